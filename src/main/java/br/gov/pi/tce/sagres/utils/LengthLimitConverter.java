/*
 * Binding converter that passes entity text to the field unchanged and truncates only in the
 * direction back to the entity.
 */
package br.gov.pi.tce.sagres.utils;

import org.jdesktop.beansbinding.Converter;

/**
 * Limits the text written to the entity to a maximum number of characters; the excess is dropped.
 * The no-argument constructor uses the limit of 8 characters (lançamento contábil number).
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
        // Length counts UTF-16 chars. With the default limit, "123456789" is stored as "12345678",
        // while null and shorter text pass through unchanged. A negative limit makes substring
        // throw for any text.
        if (value != null && value.length() > tamanhoMaximo) {
            return value.substring(0, tamanhoMaximo);
        }
        return value;
    }
}
