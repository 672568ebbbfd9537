/*
 * Handles Cancel by hiding the editor's dialog without calling the OK action passed to showDialog.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener
{
	private ToolbarEditorDialog editor;

    CancelButtonListener(ToolbarEditorDialog editor)
	{
		this.editor = editor;
	}

	@Override
    public final void actionPerformed(ActionEvent e)
	{
		editor.dialog.setVisible(false);
	}
}
