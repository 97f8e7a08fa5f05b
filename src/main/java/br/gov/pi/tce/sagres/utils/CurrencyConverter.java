package br.gov.pi.tce.sagres.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import org.jdesktop.beansbinding.Converter;

/**
 * Converte um valor BigDecimal da entidade para o texto do campo (formato pt-BR, "1.234,56")
 * e de volta. Texto inválido lança IllegalArgumentException, que o binding trata como falha de
 * conversão (o valor da entidade não é alterado).
 */
public class CurrencyConverter extends Converter<BigDecimal, String> {

    private static final Locale PT_BR = new Locale("pt", "BR");

    @Override
    public String convertForward(BigDecimal value) {
        if (value == null) {
            return "";
        }
        DecimalFormat formato = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(PT_BR));
        return formato.format(value);
    }

    @Override
    public BigDecimal convertReverse(String value) {
        if (value == null) {
            return null;
        }
        String texto = value.replace("R$", "").replace("\u00a0", "").replace(" ", "").trim();
        if (texto.isEmpty()) {
            return null;
        }
        if (texto.indexOf(',') >= 0) {
            // formato pt-BR: ponto separa milhares, vírgula separa decimais
            texto = texto.replace(".", "").replace(',', '.');
        } else {
            int ponto = texto.indexOf('.');
            // sem vírgula, um único ponto seguido de até 2 dígitos é tomado como separador decimal
            boolean pontoDecimal = ponto >= 0 && ponto == texto.lastIndexOf('.') && texto.length() - ponto - 1 <= 2;
            if (!pontoDecimal) {
                texto = texto.replace(".", "");
            }
        }
        try {
            return new BigDecimal(texto).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Valor monetário inválido: " + value, e);
        }
    }
}
