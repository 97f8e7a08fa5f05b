/*
 * Beans-binding converter between a BigDecimal amount and its pt-BR text. The forward direction
 * formats with grouping and exactly two decimals. The reverse direction strips a currency prefix
 * and spaces, decides which character is the decimal separator, then rounds to two places half up,
 * and blank text maps back to null.
 */
package br.gov.pi.tce.sagres.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import org.jdesktop.beansbinding.Converter;

/**
 * Converts an entity BigDecimal value to the field's text (pt-BR format, "1.234,56")
 * and back. Invalid text throws IllegalArgumentException, which the binding treats as a
 * conversion failure (the entity value is not changed).
 */
public class CurrencyConverter extends Converter<BigDecimal, String> {

    private static final Locale PT_BR = new Locale("pt", "BR");

    @Override
    public String convertForward(BigDecimal value) {
        if (value == null) {
            return "";
        }
        // Example: 1234.5 becomes "1.234,50", and 0.005 becomes "0,01" because DecimalFormat
        // rounds half-even only at ties such as 0.125, which gives "0,12".
        DecimalFormat formato = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(PT_BR));
        return formato.format(value);
    }

    @Override
    public BigDecimal convertReverse(String value) {
        if (value == null) {
            return null;
        }
        // Removes the "R$" prefix and both plain and non-breaking spaces, so "R$ 1.234,56" reaches
        // the parser as "1.234,56".
        String texto = value.replace("R$", "").replace("\u00a0", "").replace(" ", "").trim();
        if (texto.isEmpty()) {
            return null;
        }
        if (texto.indexOf(',') >= 0) {
            // pt-BR format: a dot separates thousands, a comma separates decimals
            texto = texto.replace(".", "").replace(',', '.');
        } else {
            // Examples: "12.5" and "12.50" keep the dot as decimal, while "1.234" (three digits
            // after the dot) and "1.234.567" (two dots) lose their dots and read as 1234 and
            // 1234567.
            int ponto = texto.indexOf('.');
            // without a comma, a single dot followed by up to 2 digits is taken as the decimal separator
            boolean pontoDecimal = ponto >= 0 && ponto == texto.lastIndexOf('.') && texto.length() - ponto - 1 <= 2;
            if (!pontoDecimal) {
                texto = texto.replace(".", "");
            }
        }
        try {
            // "12,345" becomes 12.345 and rounds to 12.35, while "1,2,3" becomes "1.2.3" and fails
            // here.
            return new BigDecimal(texto).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Valor monetário inválido: " + value, e);
        }
    }
}
