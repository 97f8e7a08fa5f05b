package br.gov.pi.tce.sagres.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Funções estáticas de data (formato dd/MM/yyyy) e a validação de CPF.
 */
public final class DateUtils {

    private static final String FORMATO_TELA = "dd/MM/yyyy";
    private static final String FORMATO_BANCO = "yyyy-MM-dd";

    private DateUtils() {
    }

    /**
     * Converte um texto dd/MM/yyyy (estrito, sem sobras) em Date; devolve null se o texto não for
     * uma data válida.
     */
    public static Date parseDate(String texto) {
        if (texto == null) {
            return null;
        }
        String valor = texto.trim();
        SimpleDateFormat formato = new SimpleDateFormat(FORMATO_TELA);
        formato.setLenient(false);
        ParsePosition posicao = new ParsePosition(0);
        Date data = formato.parse(valor, posicao);
        if (data == null || posicao.getIndex() != valor.length()) {
            return null;
        }
        return data;
    }

    /** Início do dia da data (00:00:00.000); null se a data for null. */
    public static Date startOfDay(Date data) {
        if (data == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Fim do dia da data (23:59:59.999); null se a data for null. */
    public static Date endOfDay(Date data) {
        if (data == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    /** Indica se o texto é uma data válida no formato dd/MM/yyyy. */
    public static boolean isValidDate(String texto) {
        return parseDate(texto) != null;
    }

    /** Mesmo que {@link #isValidDate(String)}. */
    public static boolean isDataValida(String texto) {
        return parseDate(texto) != null;
    }

    /**
     * Converte dd/MM/yyyy para yyyy-MM-dd, para uso em consultas. Lança IllegalArgumentException se
     * o texto não for uma data válida.
     */
    public static String toQueryDate(String texto) {
        Date data = parseDate(texto);
        if (data == null) {
            throw new IllegalArgumentException("Data inválida: " + texto);
        }
        return new SimpleDateFormat(FORMATO_BANCO).format(data);
    }

    /** Mesmo que {@link #toQueryDate(String)}. */
    public static String formatarParaBanco(String texto) {
        return toQueryDate(texto);
    }

    /**
     * Valida um CPF pelos dois dígitos verificadores (módulo 11). Aceita o número com ou sem
     * pontuação; exige 11 dígitos e rejeita sequências de um só dígito repetido.
     */
    public static boolean isValidCpf(String cpf) {
        if (cpf == null) {
            return false;
        }
        String numeros = cpf.replaceAll("[.\\-\\s]", "");
        if (!numeros.matches("\\d{11}")) {
            return false;
        }
        boolean todosIguais = true;
        for (int i = 1; i < 11; i++) {
            if (numeros.charAt(i) != numeros.charAt(0)) {
                todosIguais = false;
                break;
            }
        }
        if (todosIguais) {
            return false;
        }
        return digitoVerificador(numeros, 9) == numeros.charAt(9) - '0'
                && digitoVerificador(numeros, 10) == numeros.charAt(10) - '0';
    }

    /** Dígito verificador calculado sobre os primeiros {@code quantidade} dígitos. */
    private static int digitoVerificador(String numeros, int quantidade) {
        int soma = 0;
        int peso = quantidade + 1;
        for (int i = 0; i < quantidade; i++) {
            soma += (numeros.charAt(i) - '0') * peso--;
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
