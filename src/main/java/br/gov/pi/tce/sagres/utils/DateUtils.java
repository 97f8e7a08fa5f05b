/*
 * Converts screen date text to Date and to the year-first text used in queries, with every date
 * method going through parseDate. Parsing is strict: no lenient rollover and no leftover
 * characters. startOfDay and endOfDay move a Date to its day's first and last millisecond in the
 * default time zone. The file also holds a CPF check-digit validator, which has nothing to do with
 * dates.
 */
package br.gov.pi.tce.sagres.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static date functions (dd/MM/yyyy format) and the CPF validation.
 */
public final class DateUtils {

    private static final String FORMATO_TELA = "dd/MM/yyyy";
    private static final String FORMATO_BANCO = "yyyy-MM-dd";

    private DateUtils() {
    }

    /**
     * Converts a dd/MM/yyyy text (strict, nothing left over) to a Date; returns null if the text is not
     * a valid date.
     */
    public static Date parseDate(String texto) {
        if (texto == null) {
            return null;
        }
        String valor = texto.trim();
        // Created on each call because SimpleDateFormat keeps mutable parse state and is not
        // thread-safe.
        SimpleDateFormat formato = new SimpleDateFormat(FORMATO_TELA);
        // Non-lenient mode rejects impossible fields, so day 31 in February fails instead of
        // rolling into March.
        formato.setLenient(false);
        ParsePosition posicao = new ParsePosition(0);
        Date data = formato.parse(valor, posicao);
        // parse succeeds even when it stops early, so comparing the position with the length
        // rejects a valid date followed by extra characters. Surrounding whitespace has already
        // been trimmed.
        if (data == null || posicao.getIndex() != valor.length()) {
            return null;
        }
        return data;
    }

    /** Start of the date's day (00:00:00.000); null if the date is null. */
    public static Date startOfDay(Date data) {
        if (data == null) {
            return null;
        }
        // Calendar.getInstance uses the default time zone, so the day boundaries are those of the
        // machine running the code.
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** End of the date's day (23:59:59.999); null if the date is null. */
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

    /** Tells whether the text is a valid date in dd/MM/yyyy format. */
    public static boolean isValidDate(String texto) {
        return parseDate(texto) != null;
    }

    /** Same as {@link #isValidDate(String)}. */
    public static boolean isDataValida(String texto) {
        return parseDate(texto) != null;
    }

    /**
     * Converts dd/MM/yyyy to yyyy-MM-dd, for use in queries. Throws IllegalArgumentException if
     * the text is not a valid date.
     */
    public static String toQueryDate(String texto) {
        Date data = parseDate(texto);
        if (data == null) {
            throw new IllegalArgumentException("Data inválida: " + texto);
        }
        // Example: screen text 05/03/YYYY becomes YYYY-03-05.
        return new SimpleDateFormat(FORMATO_BANCO).format(data);
    }

    /** Same as {@link #toQueryDate(String)}. */
    public static String formatarParaBanco(String texto) {
        return toQueryDate(texto);
    }

    /**
     * Validates a CPF by its two check digits (modulo 11). Accepts the number with or without
     * punctuation; requires 11 digits and rejects sequences of a single repeated digit.
     */
    public static boolean isValidCpf(String cpf) {
        if (cpf == null) {
            return false;
        }
        // Only dots, hyphens and whitespace are stripped, so any other character, such as a slash,
        // makes the 11-digit match fail.
        String numeros = cpf.replaceAll("[.\\-\\s]", "");
        if (!numeros.matches("\\d{11}")) {
            return false;
        }
        // A run of eleven equal digits passes the modulo-11 check, since 111.111.111-11 computes
        // check digits 1 and 1, so such runs are rejected here.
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
        // The first check digit is computed over nine digits and compared with the tenth. The
        // second is computed over ten digits, including the first check digit, and compared with
        // the eleventh.
        return digitoVerificador(numeros, 9) == numeros.charAt(9) - '0'
                && digitoVerificador(numeros, 10) == numeros.charAt(10) - '0';
    }

    /** Check digit computed over the first {@code quantidade} digits. */
    private static int digitoVerificador(String numeros, int quantidade) {
        // Weights run from quantidade+1 down to 2, so 10..2 for nine digits and 11..2 for ten. A
        // remainder of 0 or 1 gives digit 0, otherwise the digit is 11 minus the remainder; for
        // example, a sum of 54 leaves 10 and gives 1.
        int soma = 0;
        int peso = quantidade + 1;
        for (int i = 0; i < quantidade; i++) {
            soma += (numeros.charAt(i) - '0') * peso--;
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
