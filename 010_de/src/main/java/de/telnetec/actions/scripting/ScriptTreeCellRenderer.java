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
	 * @see de.telnetec.actions.scripting.ScriptTree#GRAY
	 * @see de.telnetec.actions.scripting.ScriptTree#ERROR_COLOR
	 * @see de.telnetec.actions.scripting.ScriptTree#OK_COLOR
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Scripts are drawn by display name. The selected script is gray even if it failed to
		// compile. Other scripts without compiled code get ERROR_COLOR, the rest OK_COLOR.
		if (value instanceof Script) {
			Script script = (Script) value;
			super.getTreeCellRendererComponent(tree, script.getDisplayName(), selected, expanded, leaf, row, hasFocus);

			if (script == owner.getSelectedScript()) {
				setForeground(ScriptTree.GRAY);
			} else if (script.getCompiledCode() == null) {
				setForeground(ScriptTree.ERROR_COLOR);
			} else {
				setForeground(ScriptTree.OK_COLOR);
			}

		} else {
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
		return this;
	}
}
