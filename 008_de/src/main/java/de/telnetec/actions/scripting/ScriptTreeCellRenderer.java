package de.telnetec.actions.scripting;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import de.telnetec.api.scripting.ScriptEntry;

class ScriptTreeCellRenderer extends DefaultTreeCellRenderer {
	final ScriptTree owner;

	ScriptTreeCellRenderer(ScriptTree owner) {
		super();
		this.owner = owner;
	}

	// colors the text depending on the state of the script - gray if it is
	// selected, red if it has not been compiled and green if it has already
	// been compiled.
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		if (value instanceof ScriptEntry) {
			ScriptEntry se = (ScriptEntry) value;
			// Passes the display name as the value, so the label shows it instead of the entry's
			// toString().
			super.getTreeCellRendererComponent(tree, se.getDisplayName(),
					selected, expanded, leaf, row, hasFocus);
			// Identity check against the tree's selected script; gray takes precedence over the
			// compiled state.
			if (se == owner.selectedScript)
				setForeground(ScriptTree.GRAY);
			else if (se.getCompiled() == null)
				setForeground(ScriptTree.RED);
			else
				setForeground(ScriptTree.GREEN);
		} else {
			super.getTreeCellRendererComponent(tree, value, selected, expanded,
					leaf, row, hasFocus);
		}
		// The same component is returned and reused for every cell.
		return this;
	}
}
