/*
 * Re-packs and repaints the editor's dialog whenever the toolbar table model reports a change, so
 * the window stays sized to its rows.
 */
package de.telnetec.controls;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeListener implements TableModelListener
{
	private ToolbarEditorDialog editor;

    TableChangeListener(ToolbarEditorDialog editor)
	{
		this.editor = editor;
	}

	@Override
    public final void tableChanged(TableModelEvent e)
	{
		editor.dialog.pack();
		editor.dialog.repaint();
	} // tableChanged
}
