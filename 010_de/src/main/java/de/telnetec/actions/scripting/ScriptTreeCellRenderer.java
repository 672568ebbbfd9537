package de.telnetec.actions.scripting;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import de.telnetec.api.scripting.Script;

class ScriptTreeCellRenderer extends DefaultTreeCellRenderer {

	private ScriptTree owner;

	public ScriptTreeCellRenderer(ScriptTree owner) {
		this.owner = owner;
	}

	/**
	 * @see de.telnetec.actions.scripting.ScriptTree#NOT_COMPILED
	 * @see de.telnetec.actions.scripting.ScriptTree#DOES_NOT_COMPILE
	 * @see de.telnetec.actions.scripting.ScriptTree#DOES_COMPILE
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Scripts are drawn by display name. The selected script is gray even if it failed to
		// compile. Other scripts without compiled code get DOES_NOT_COMPILE, the rest DOES_COMPILE.
		if (value instanceof Script) {
			Script script = (Script) value;
			super.getTreeCellRendererComponent(tree, script.getDisplayName(), selected, expanded, leaf, row, hasFocus);

			if (script == owner.getCurrentScript()) {
				setForeground(ScriptTree.NOT_COMPILED);
			} else if (script.getCompiledCode() == null) {
				setForeground(ScriptTree.DOES_NOT_COMPILE);
			} else {
				setForeground(ScriptTree.DOES_COMPILE);
			}

		} else {
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
		return this;
	}
}
