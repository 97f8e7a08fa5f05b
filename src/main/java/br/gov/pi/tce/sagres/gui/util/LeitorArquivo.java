/*
 * Reads a text file line by line in a given charset, holding at most one line read ahead.
 * temProximaLinha fetches a line only when none is buffered and reports whether one exists;
 * proximaLinha hands that line out and empties the buffer. The counter grows only when a line is
 * returned, so after the first proximaLinha it is 1.
 */
package br.gov.pi.tce.sagres.gui.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Line-by-line reader of the import files, reading one line ahead to
 * answer {@link #temProximaLinha()}.
 */
public class LeitorArquivo {

    private final BufferedReader leitor;

    private String proxima;

    private boolean proximaLida;

    private int numeroLinha;

    /**
     * @param arquivo file to read
     * @param charset character set name, for example "ISO8859-1"
     */
    public LeitorArquivo(File arquivo, String charset) throws FileNotFoundException {
        // An unknown or malformed charset name throws before the file is opened.
        Charset cs = Charset.forName(charset);
        this.leitor = new BufferedReader(new InputStreamReader(new FileInputStream(arquivo), cs));
    }

    /** Tells whether there is still a line to read. */
    public boolean temProximaLinha() throws IOException {
        // Repeated calls without proximaLinha give the same answer and consume no further line.
        if (!proximaLida) {
            proxima = leitor.readLine();
            proximaLida = true;
        }
        return proxima != null;
    }

    /** Returns the next line (null at the end of the file) and advances the line counter. */
    public String proximaLinha() throws IOException {
        if (!temProximaLinha()) {
            return null;
        }
        String linha = proxima;
        // Resetting the flag makes the next temProximaLinha read a fresh line.
        proxima = null;
        proximaLida = false;
        numeroLinha++;
        return linha;
    }

    /** Number of lines already returned by {@link #proximaLinha()}. */
    public int getNumeroLinha() {
        return numeroLinha;
    }

    public void fechar() throws IOException {
        leitor.close();
    }
}
