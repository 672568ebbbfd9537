/*
 * Runnable that reports one inserted script node to every listener in the model's treeListeners,
 * using a TreeModelEvent for the parent path with a single child index and node.
 */
package de.telnetec.api.scripting;

import java.util.Iterator;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

final class NodeInsertedNotifier
implements Runnable {
	
	private TreePath path;
	private ScriptTreeModel model;

	NodeInsertedNotifier(ScriptTreeModel tree, TreePath path2) {
		model = tree;
		path = path2;
	}

	@Override
	public final void run() {
		TreePath pathToParent = path.getParentPath();
		// The index is computed when run, not when created, so it reflects the script list at that
		// moment.
		int[] is = {model.getIndexOfChild(pathToParent.getLastPathComponent(), path.getLastPathComponent())};
		Object[] os = {path.getLastPathComponent()};
		TreeModelEvent e = new TreeModelEvent(this, pathToParent, is, os);
		Iterator e2 = model.treeListeners.iterator();
		while (e2.hasNext()) {
			TreeModelListener l = (TreeModelListener) e2.next();
			l.treeNodesInserted(e);
		}
	}
}
