/*
 * Handles the Reset button by giving a new ResetTask to the application dispatcher instead of
 * resetting inside the listener.
 */
package de.telnetec.controls;

import analyzer.Task;

import de.telnetec.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetButtonListener implements ActionListener
{
	/**
	 * Package-visible so that ResetTask can reach the editor through this listener.
	 */
	final ToolbarEditorDialog editor;

	ResetButtonListener(ToolbarEditorDialog editor)
	{
		this.editor = editor;
	}

	@Override
    public final void actionPerformed(ActionEvent e)
	{
		Task t = new ResetTask(this);
		Application.dispatcher.execute(t);
	}
}
