package br.gov.pi.tce.sagres.chave;

/**
 * Dados de uma chave de validação emitida pelo TCE (todos como texto).
 */
public interface IChave {

    /** Código da unidade gestora a que a chave se destina. */
    String getUg();

    /** Ano de referência. */
    String getAno();

    /** Mês da competência atual autorizada ("01" a "12"). */
    String getMesCompetencia();

    /** Mês para o qual o retorno de competência é autorizado. */
    String getMesRetorno();

    /** Tipo da chave; "02" é retorno de competência. */
    String getTipoChave();
}
