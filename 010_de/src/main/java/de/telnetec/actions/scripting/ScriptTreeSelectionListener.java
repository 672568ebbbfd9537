/*
 * Turns each change of the tree's lead selection into a call to ScriptTree.select. No selection
 * and unknown node types map to NOTHING, with a warning logged for unknown types. A folder maps to
 * its name, a script to its parent folder's name plus the script, and a ShellNode to SHELL.
 */
package de.telnetec.actions.scripting;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptFolderNode;
import de.telnetec.api.scripting.ShellNode;

class ScriptTreeSelectionListener implements TreeSelectionListener {

	private static final Logger LOG = Logger.getLogger("de.telnetec.actions.scripting.ScriptTreeSelectionListener");
	private ScriptTree tree;

	public ScriptTreeSelectionListener(ScriptTree tree) {

		this.tree = tree;
	}

	@Override
	public void valueChanged(TreeSelectionEvent ev) {
		// Only the new lead path matters; other paths in the event are ignored.
		TreePath path = ev.getNewLeadSelectionPath();
		if (path == null) {
			tree.select(ScriptTree.NOTHING, null);
		} else

		if (path.getLastPathComponent() instanceof ScriptFolderNode) {
			tree.select(((ScriptFolderNode) path.getLastPathComponent()).getName(), null);
		} else if (path.getLastPathComponent() instanceof Script) {
			TreePath prepath = path.getParentPath();
			Object pn = prepath.getLastPathComponent();
			// A script's parent node is cast to ScriptFolderNode, so scripts must sit directly
			// inside a folder.
			tree.select(((ScriptFolderNode) pn).getName(), (Script) path.getLastPathComponent());
		} else if (path.getLastPathComponent() instanceof ShellNode) {
			tree.select(ScriptTree.SHELL, null);
		} else {
			LOG.warn("something selected for which nothing is defined, using fallback (null,null)");
			tree.select(ScriptTree.NOTHING, null);
		}

	}

}
