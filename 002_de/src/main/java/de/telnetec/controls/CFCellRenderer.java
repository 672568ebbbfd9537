package de.telnetec.controls;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a CindyFunction in a table cell by its toolbar icon, centred, with its instance string
 * as tooltip. A function without an icon is shown by its menu name.
 */
public class CFCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        setHorizontalAlignment(JLabel.CENTER);
        setIcon(null);
        setText("");
        setToolTipText(null);
        if (value instanceof CindyFunction) {
            CindyFunction cf = (CindyFunction) value;
            Image icon = cf.getIcon(true);
            if (icon != null)
                setIcon(new ImageIcon(icon));
            else
                setText(cf.getMenuName());
            setToolTipText(cf.getInstanceString());
        }
        return this;
    }
}
