/*
 * Puts the editor's table back to the functions found for the editor's default ident and then
 * repaints the dialog. It reaches the editor through the listener that created it.
 */
package de.telnetec.controls;

import analyzer.AbstractTask;

final class ResetTask extends AbstractTask
{
	private ResetButtonListener owner;

	ResetTask(ResetButtonListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void perform()
	{
		owner.editor.toolbarModel.setFunctions(owner.editor.port.menuLoader.findFunctions(
				owner.editor.defaultIdent, false));
		owner.editor.dialog.repaint();
	}
}
