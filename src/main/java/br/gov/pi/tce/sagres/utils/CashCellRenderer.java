/*
 * Shows numeric table cells as Brazilian currency text, aligned right; other values appear through
 * toString and null as an empty cell.
 */
package br.gov.pi.tce.sagres.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;
import javax.swing.SwingConstants;

/**
 * Renderer of money values: BigDecimal (or another Number) in pt-BR format,
 * for example "R$ 1.234,50", right-aligned.
 */
public class CashCellRenderer extends MergeCellRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * Built once per renderer and reused for every cell it paints.
     */
    private final NumberFormat formato = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    public CashCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        // Any Number passes the second test, so an Integer 5 is formatted as currency just like a
        // BigDecimal.
        if (value instanceof BigDecimal || value instanceof Number) {
            setText(formato.format(value));
        } else {
            setText(value == null ? "" : value.toString());
        }
    }
}
