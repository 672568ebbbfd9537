/*
 * Wraps a delegate table renderer: unselected rows get a white background, and rows within the
 * table's count get a 14-point plain sans-serif font.
 */
package de.telnetec.ports;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class MediaCellRenderer implements TableCellRenderer {

    private TableCellRenderer r;

    MediaCellRenderer(MediaBrowser t, TableCellRenderer r) {
	this.r = r;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable t, Object obj,
	    boolean param, boolean hasFocus, int row, int column) {
	Component c =
	    r.getTableCellRendererComponent(t, obj, param,
		hasFocus, row, column);
	if (row < t.getRowCount()) {
	    // param is the selected state, so selected cells keep the delegate's selection colour.
	    if (!param)
		c.setBackground(Color.WHITE);
	    c.setFont(new Font("SansSerif", Font.PLAIN, 14));
	}
	return c;
    }
}
