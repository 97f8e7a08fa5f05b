package br.gov.pi.tce.sagres.utils;

import org.jdesktop.beansbinding.Converter;

/**
 * Limita o texto gravado na entidade a um número máximo de caracteres; o excedente é descartado.
 * O construtor sem argumentos usa o limite de 8 caracteres (número do lançamento contábil).
 */
public class LengthLimitConverter extends Converter<String, String> {

    private static final int LIMITE_PADRAO = 8;

    private final int tamanhoMaximo;

    public LengthLimitConverter() {
        this(LIMITE_PADRAO);
    }

    public LengthLimitConverter(int tamanhoMaximo) {
        this.tamanhoMaximo = tamanhoMaximo;
    }

    @Override
    public String convertForward(String value) {
        return value;
    }

    @Override
    public String convertReverse(String value) {
        if (value != null && value.length() > tamanhoMaximo) {
            return value.substring(0, tamanhoMaximo);
        }
        return value;
    }
}
