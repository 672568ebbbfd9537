/*
 * Background step started by showDialog. It fills the editor's items from the initial list or,
 * when none was given, from CustomizeToolbar.getFunctions for the port, and then builds the real
 * dialog.
 */
package de.telnetec.controls;

import de.telnetec.actions.CustomizeToolbar;

final class ToolsetLoadTask implements Runnable
{
	private ToolbarEditorDialog editor;

	private ToolsetLoadTask(ToolbarEditorDialog owner)
	{
		editor = owner;
	}

	@Override
    public final void run()
	{
		if (editor.initialItems != null)
			editor.items = editor.initialItems;
		else
			editor.items = CustomizeToolbar.getFunctions(editor.port);
		// items must be set first, because buildDialog creates the table model from them.
		editor.buildDialog();
	}

	ToolsetLoadTask(ToolbarEditorDialog owner, byte unused)
	{
		this(owner);
	}
}
