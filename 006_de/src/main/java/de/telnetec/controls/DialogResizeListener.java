/*
 * Re-packs and repaints the editor's dialog on any action event, so the window's size follows
 * changes reported by the drag list it is attached to.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogResizeListener implements ActionListener
{
	private ToolbarEditorDialog editor;

    DialogResizeListener(ToolbarEditorDialog editor)
	{
		this.editor = editor;
	}

	@Override
    public final void actionPerformed(ActionEvent e)
	{
		editor.dialog.pack();
		editor.dialog.repaint();
	}
}
