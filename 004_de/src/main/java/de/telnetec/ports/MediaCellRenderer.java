/*
 * Wraps the table's default String renderer and restyles the component it returns, so rows get a
 * white background against the gray table background and grid that MediaBrowser sets.
 */
package de.telnetec.ports;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class MediaCellRenderer
        implements TableCellRenderer {
    private TableCellRenderer delegate;

    MediaCellRenderer(MediaBrowser browser, TableCellRenderer delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        // The delegate does the base rendering, so text and selection colors come from the default
        // renderer before the font and background are changed.
        Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Rows within the row count get 14-point SansSerif, and a white background unless selected.
        // The delegate's component is returned either way.
        if (row < table.getRowCount()) {
            if (!isSelected) {
                c.setBackground(Color.WHITE);
            }
            c.setFont(new Font("SansSerif", Font.PLAIN, 14));
        }
        return c;
    }
}
