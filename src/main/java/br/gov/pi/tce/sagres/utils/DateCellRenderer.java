/*
 * Table renderer that keeps the alternating row colors of MergeCellRenderer and changes only how a
 * cell value becomes text.
 */
package br.gov.pi.tce.sagres.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.SwingConstants;

/**
 * Renderer of dates in dd/MM/yyyy format, centered.
 */
public class DateCellRenderer extends MergeCellRenderer {

    private static final long serialVersionUID = 1L;

    private final SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

    public DateCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * The base renderer calls this for each cell. A Date shows as zero-padded day/month/year, any
     * other value shows its toString, and null shows empty text.
     */
    @Override
    protected void setValue(Object value) {
        if (value instanceof Date) {
            setText(formato.format((Date) value));
        } else {
            setText(value == null ? "" : value.toString());
        }
    }
}
