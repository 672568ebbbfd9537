/*
 * Handles OK by first running the caller's OK action with the same button event, and only then
 * hiding the dialog.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkButtonListener implements ActionListener
{
	private ToolbarEditorDialog editor;

    OkButtonListener(ToolbarEditorDialog editor)
	{
		this.editor = editor;
	}

	@Override
    public final void actionPerformed(ActionEvent e)
	{
		editor.okAction.actionPerformed(e);
		editor.dialog.setVisible(false);
	}
}
