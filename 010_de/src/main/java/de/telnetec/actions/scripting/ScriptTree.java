/*
 * Wraps a single-selection JTree over a script model and tracks the selected folder key and
 * script. ScriptTreeSelectionListener turns tree selection events into calls to select. select
 * notifies each registered ScriptSelectionObserver with the old and new values before it stores
 * the new ones. ScriptTreeCellRenderer gets this object as its owner.
 */
package de.telnetec.actions.scripting;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

import de.telnetec.api.scripting.Script;

public class ScriptTree {

	/**
	 * Key used when nothing or an unknown node is selected; it is also the start value of
	 * selectedKey.
	 */
	public static final String NOTHING = "nothing";
	/**
	 * Key used when a ShellNode is selected.
	 */
	public static final String SHELL = "shell";
	static final Color GRAY = Color.gray;
	final static Color ERROR_COLOR = new Color(200, 80, 100);
	final static Color OK_COLOR = new Color(80, 200, 100);

	private static final Logger LOG = Logger.getLogger("de.telnetec.actions.scripting.ScriptTree");

	private JTree tree;
	private String selectedKey;
	private Script selectedScript;

	/**
	 * Holds ScriptSelectionObserver objects; addListener keeps out duplicates.
	 */
	private LinkedList listeners = new LinkedList();

	public ScriptTree(TreeModel model) {
		selectedKey = NOTHING;
		selectedScript = null;

		tree = new JTree(model);
		tree.putClientProperty("JTree.style", "sideBar");
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Added before the initial selection below, so that selection already reaches select.
		tree.addTreeSelectionListener(new ScriptTreeSelectionListener(this));
		tree.setSelectionInterval(1, 1);
		tree.setScrollsOnExpand(true);
		tree.setExpandsSelectedPaths(true);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.putClientProperty("JTree.lineStyle", "Horizontal");
		tree.setCellRenderer(new ScriptTreeCellRenderer(this));
		// Run last, once the model and renderer are in place, so every branch starts expanded.
		expandAll();
	}

	public void selectPath(TreePath path) {
		tree.setSelectionPath(path);
	}

	public void addListener(ScriptSelectionObserver l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
			// A new observer at once gets the current selection, reported as a change from
			// NOTHING; adding the same observer twice gives no second call.
			l.selectionChanged(NOTHING, null, selectedKey, selectedScript);
		}
	}

	public void removeListener(ScriptSelectionObserver l) {
		listeners.remove(l);
	}

	public void select(String key, Script script) {
		// Scripts are compared by identity and keys with equals; an unchanged selection notifies
		// no one.
		if ((script == selectedScript) && selectedKey.equals(key)) {
			LOG.debug("new selection equal to old selection, returning");
			return;
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("old selkey= " + selectedKey + "; old script=" + selectedScript + "; new selkey = " + key + "; new script = " + script);
			}
		}
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			ScriptSelectionObserver l = (ScriptSelectionObserver) it.next();
			l.selectionChanged(selectedKey, selectedScript, key, script);
		}
		// Stored only after all observers ran, so during their callbacks getSelectedKey and
		// getSelectedScript still return the old selection.
		selectedKey = key;
		selectedScript = script;
	}

	public void expandAll() {
		TreeModel model = tree.getModel();
		// Starts the recursion at the root with an empty path list that expandNode fills and
		// empties again.
		expandNode(tree, model, model.getRoot(), new ArrayList());

	}

	/**
	 * Expands the path to branch and then recursively the paths to all of its
	 * descendants; p holds the path from the root to branch.
	 */
	private void expandNode(JTree tree, TreeModel model, Object branch, ArrayList p) {
		p.add(branch);
		tree.expandPath(new TreePath(p.toArray()));
		for (int i = 0; i < model.getChildCount(branch); i++) {
			expandNode(tree, model, model.getChild(branch, i), p);
		}
		// Taking branch off again restores p to the parent's path before the next sibling is
		// visited.
		p.remove(branch);

	}

	/**
	 * @return the tree
	 */
	public JTree getTree() {
		return tree;
	}

	/**
	 * @return the selectedKey
	 */
	public String getSelectedKey() {
		return selectedKey;
	}

	/**
	 * @return the selectedScript
	 */
	public Script getSelectedScript() {
		return selectedScript;
	}

	public void expandAndSelect(TreePath path) {
		// Expands the path first, then selects it.
		tree.expandPath(path);
		tree.setSelectionPath(path);
	}

	public TreeModel getModel() {
		return tree.getModel();
	}

	public TreePath getLeadPath() {
		return tree.getLeadSelectionPath();
	}
}
