/*
 * Extends the default Swing renderer, which reuses one label for every cell it paints, and colors
 * that label by row parity.
 */
package br.gov.pi.tce.sagres.utils;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Generic renderer of the register tables: plain text with the unselected rows
 * in alternating (merged) colors. One instance may be shared by all columns.
 */
public class MergeCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private static final Color COR_LINHA_PAR = Color.WHITE;
    private static final Color COR_LINHA_IMPAR = new Color(235, 240, 248);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // super sets the text, font and selection colors, and the override then replaces only the
        // colors of unselected cells, so the selection highlight stays as the table defines it.
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected) {
            // JTable passes the view row, so the stripes follow the displayed order after sorting.
            // Row 0 is white, row 1 light blue-grey, and so on.
            c.setBackground(row % 2 == 0 ? COR_LINHA_PAR : COR_LINHA_IMPAR);
            c.setForeground(table.getForeground());
        }
        return c;
    }
}
