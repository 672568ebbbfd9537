/*
 * Renders list entries for the toolbar customizer. It reuses the default label and, for ListLabel
 * values, takes the text and foreground colour from the entry.
 */
package de.telnetec.controls;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class ToolbarItemRenderer extends DefaultListCellRenderer
{
	@Override
    public final Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)
	{
		JLabel result = (JLabel) super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);

		// A plain String keeps the default text and is only logged as an error.
		if (value instanceof String)
		{
			ToolbarCustomizer.log.error("Stringdrag value = " + value);
		} else
		{
			// Every value that is not a String must be a ListLabel, otherwise this cast throws
			// ClassCastException.
			ListLabel lab = (ListLabel) value;
			result.setText(lab.getLabel());
			result.setForeground(lab.getColor());
		}
		return result;
	}

	private ToolbarItemRenderer(ToolbarCustomizer owner)
	{
	}

	/**
	 * The byte argument only selects this package-visible constructor.
	 */
	ToolbarItemRenderer(ToolbarCustomizer owner, byte unused)
	{
		this(owner);
	}
}
