/*
 * Shared constants, and the private constructor prevents instances. TIPO_REFORCO is a boxed Short,
 * so compare it with TipoEmpenho.numero using equals.
 */
package br.gov.pi.tce.sagres.utilssagres;

/**
 * System constants.
 */
public final class Constantes {

    /** Number of the "reforço" empenho type (TipoEmpenho.numero is Short). */
    public static final Short TIPO_REFORCO = Short.valueOf((short) 4);

    private Constantes() {
    }
}
