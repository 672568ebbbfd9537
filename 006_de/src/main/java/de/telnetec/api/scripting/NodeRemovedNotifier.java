/*
 * Runnable that reports one removed node to every tree listener; unlike the insert notifier it
 * takes the child index from its creator, because the removed node can no longer be found in the
 * model.
 */
package de.telnetec.api.scripting;

import java.util.Iterator;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

final class NodeRemovedNotifier
implements Runnable {
	private TreePath path;
	private int index;
	private ScriptTreeModel model;

	NodeRemovedNotifier(ScriptTreeModel tree, TreePath path2, int childIndex) {
		model = tree;
		path = path2;
		// Must be the position the node had before it was removed.
		index = childIndex;
	}

	@Override
	public final void run() {
		TreePath pathToParent = path.getParentPath();
		int[] is = {index};
		Object[] os = {path.getLastPathComponent()};
		TreeModelEvent e = new TreeModelEvent(this, pathToParent, is, os);
		Iterator e2 = model.treeListeners.iterator();
		while (e2.hasNext()) {
			TreeModelListener l = (TreeModelListener) e2.next();
			l.treeNodesRemoved(e);
		}
	}
}
