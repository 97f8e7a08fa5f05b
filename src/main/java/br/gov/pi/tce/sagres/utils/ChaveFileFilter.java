/*
 * Filters a Swing file chooser by extension. addExtension stores extensions in lower case without
 * a leading dot. accept compares the text after a file's last dot against that list, and
 * getDescription appends the patterns to the description.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.swing.filechooser.FileFilter;

/**
 * JFileChooser filter that accepts directories and files with the given extensions
 * (case-insensitive comparison).
 */
public class ChaveFileFilter extends FileFilter {

    /**
     * Stored lower-case and dotless; duplicates are kept and would appear twice in the
     * description.
     */
    private final List<String> extensoes = new ArrayList<String>();

    private String descricao = "";

    public void addExtension(String extensao) {
        String e = extensao.toLowerCase(Locale.ROOT);
        // Both "PEM" and ".pem" are stored as "pem".
        if (e.startsWith(".")) {
            e = e.substring(1);
        }
        extensoes.add(e);
    }

    public void setDescription(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        // Directories pass so the chooser can still navigate into them.
        if (f.isDirectory()) {
            return true;
        }
        String nome = f.getName();
        int ponto = nome.lastIndexOf('.');
        // No dot, or a dot in last position as in "nome.", means no extension and the file is
        // rejected; "arq.tar.GZ" is tested as "gz".
        if (ponto < 0 || ponto == nome.length() - 1) {
            return false;
        }
        return extensoes.contains(nome.substring(ponto + 1).toLowerCase(Locale.ROOT));
    }

    @Override
    public String getDescription() {
        if (extensoes.isEmpty()) {
            return descricao;
        }
        // For example, description "Chaves" with "key" and ".PEM" added gives "Chaves (*.key,
        // *.pem)".
        StringBuilder sb = new StringBuilder(descricao).append(" (");
        for (int i = 0; i < extensoes.size(); i++) {
            sb.append(i == 0 ? "*." : ", *.").append(extensoes.get(i));
        }
        return sb.append(')').toString();
    }
}
