/*
 * Turns a status code into a combo label by indexing a fixed array, and turns the label back by
 * reading its leading digit. The forward call records the runtime class of the entity value, and
 * the reverse call builds the code in that class, so each converter instance should serve a single
 * binding.
 */
package br.gov.pi.tce.sagres.utils;

import org.jdesktop.beansbinding.Converter;

/**
 * Converts ElencoConta.statusSaldo (code 0, 1 or 2) to the item of the balance nature combo
 * ("0 - Devedor", "1 - Credor", "2 - Misto") and back. The code returned by the reverse conversion
 * has the same type as the last value read from the entity (Short if none was read yet).
 */
public class SaldoStatusConverter extends Converter<Object, Object> {

    private static final String[] ITENS = {"0 - Devedor", "1 - Credor", "2 - Misto"};

    /**
     * This state is shared between the two directions. It stays Short until a non-null forward
     * value is seen.
     */
    private Class<?> tipoCodigo = Short.class;

    @Override
    public Object convertForward(Object value) {
        if (value == null) {
            return null;
        }
        tipoCodigo = value.getClass();
        // Numbers go through intValue, so 1.9 reads as 1. Strings are trimmed and parsed, so " 2"
        // gives "2 - Misto", and non-numeric text throws NumberFormatException.
        int codigo = (value instanceof Number) ? ((Number) value).intValue()
                : Integer.parseInt(value.toString().trim());
        if (codigo < 0 || codigo >= ITENS.length) {
            throw new IllegalArgumentException("Status de saldo inválido: " + value);
        }
        return ITENS[codigo];
    }

    @Override
    public Object convertReverse(Object value) {
        if (value == null) {
            return null;
        }
        String texto = value.toString().trim();
        // Only the first character matters, so "1 - Credor" and "1" both give code 1, and empty or
        // letter-first text is rejected.
        if (texto.isEmpty() || !Character.isDigit(texto.charAt(0))) {
            throw new IllegalArgumentException("Natureza do saldo inválida: " + value);
        }
        int codigo = Character.digit(texto.charAt(0), 10);
        if (tipoCodigo == Integer.class) {
            return Integer.valueOf(codigo);
        } else if (tipoCodigo == Long.class) {
            return Long.valueOf(codigo);
        } else if (tipoCodigo == Byte.class) {
            return Byte.valueOf((byte) codigo);
        } else if (tipoCodigo == String.class) {
            return String.valueOf(codigo);
        } else if (tipoCodigo == Character.class) {
            // For Character the digit character itself is returned, '1' rather than the number 1.
            return Character.valueOf(texto.charAt(0));
        }
        // Short covers both the Short type itself and any class not listed above, such as
        // BigDecimal.
        return Short.valueOf((short) codigo);
    }
}
