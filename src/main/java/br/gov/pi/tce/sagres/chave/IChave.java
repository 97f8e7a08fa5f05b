package br.gov.pi.tce.sagres.chave;

/**
 * Data of a validation key issued by the TCE (all as text).
 */
public interface IChave {

    /** Code of the unidade gestora the key is meant for. */
    String getUg();

    /** Reference year. */
    String getAno();

    /** Month of the current authorized competência ("01" to "12"). */
    String getMesCompetencia();

    /** Month to which the return of competência is authorized. */
    String getMesRetorno();

    /** Key type; "02" is return of competência. */
    String getTipoChave();
}
