/*
 * On every item state change, passes the combo box's current selection, one of the editor's three
 * label objects, to the toolbar model as its filter.
 */
package de.telnetec.controls;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

final class ToolsetComboListener implements ItemListener
{
	private JComboBox combo;
	private ToolbarEditorDialog editor;

	ToolsetComboListener(ToolbarEditorDialog owner, JComboBox owner2)
	{
		editor = owner;
		combo = owner2;
	}

	@Override
    public final void itemStateChanged(ItemEvent e)
	{
		// The combo box fires for both deselection and selection, so setFilter can run twice for
		// one change with the same current item.
		editor.toolbarModel.setFilter(combo.getSelectedItem());
	}
}
