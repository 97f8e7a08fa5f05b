package br.gov.pi.tce.sagres.utilssagres;

/**
 * Constantes do sistema.
 */
public final class Constantes {

    /** Número do tipo de empenho "reforço" (TipoEmpenho.numero é Short). */
    public static final Short TIPO_REFORCO = Short.valueOf((short) 4);

    private Constantes() {
    }
}
