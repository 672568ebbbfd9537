/*
 * Wraps a JTree over the script model with single selection, a hidden root and every node
 * expanded. It keeps its own selection key and script, which start at NOTHING_KEY and null, and
 * setSelection passes each change to all registered TreeScriptSelection listeners with both the
 * old and the new values. A listener added later first receives the current selection, so every
 * listener starts in step with the tree.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

class ScriptTree {

    // this is a key for selecting "nothing"
    public final static String NOTHING_KEY = "nothing";
    // this is a key for selecting the shell
    public final static String SHELL_KEY = "shell";

    static final Color GRAY = Color.gray;
    static final Color RED = new Color(200, 80, 100);
    static final Color GREEN = new Color(80, 200, 100);

    private static final Logger LOGGER = Logger.getLogger(ScriptTree.class);

    private JTree tree;

    /**
     * NOTHING_KEY is the state reported to listeners until a real selection is made.
     */
    private String selectionKey = NOTHING_KEY;
    private Script selectedScript = null;

    /**
     * Holds TreeScriptSelection objects; addListener keeps duplicates out.
     */
    private LinkedList listeners = new LinkedList();

    public ScriptTree(TreeModel model) {

        tree = new JTree(model);
        tree.putClientProperty(
                "JTree.style",
                "sideBar");

        TreeSelectionModel tsm = tree
                .getSelectionModel();
        tsm
                .setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree
                .addTreeSelectionListener(new ScriptTreeSelectionListener(
                        this));

        // The root is still visible at this point, so row 1 is the root's first child. The
        // selection listener is already attached, so this selection is reported.
        tree.setSelectionInterval(1, 1);

        tree.setScrollsOnExpand(true);
        tree.setExpandsSelectedPaths(true);

        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        tree.putClientProperty("JTree.lineStyle",
                "Horizontal");

        tree.setCellRenderer(new ScriptTreeCellRenderer(this));

        // Runs last so that the whole model, starting from the root, is shown expanded.
        expandAll();

    }

    /**
     * selects a tree path
     * 
     * @param pathToSelect path to select
     */
    public void selectPath(TreePath pathToSelect) {
        tree.setSelectionPath(pathToSelect);
    }

    /**
     * add new listener to TreeScriptSelection; if a listener is already there
     * it is not added again
     * 
     * @param ts TreeScriptSelection
     */
    public void addListener(TreeScriptSelection ts) {
        // A new listener is brought up to date at once, reported as moving from NOTHING_KEY with
        // no script to the current selection.
        if (!this.listeners.contains(ts)) {
            listeners.add(ts);
            ts.updateSelection(NOTHING_KEY, null, selectionKey,
                    selectedScript);
        }
    }

    public void removeListener(TreeScriptSelection ts) {
        this.listeners.remove(ts);
    }

    public void setSelection(String selKey, Script selScript) {

        // The script is compared by identity and the key with equals; an unchanged selection
        // notifies no one.
        if (selScript == this.selectedScript
                && this.selectionKey.equals(selKey)) {
            LOGGER
                    .debug("new selection equal to old seleciton, returning");
            return;
        }

        if (LOGGER.isDebugEnabled()) {
            String ss = "" + this.selectedScript;
            ss = abbreviate(ss);
            String ns = "" + selScript;
            ns = abbreviate(ns);
            LOGGER
                    .debug("old selkey= "
                            + this.selectionKey
                            + "; old script=" + ss
                            + "; new selkey = " + selKey
                            + "; new script = " + ns);
        }

        // Listeners run before the fields change, so during their callbacks getSelectionKey and
        // getSelectedScript still return the old values; the new ones come in as arguments.
        for (Iterator it = listeners.iterator(); it
                .hasNext();) {
            TreeScriptSelection li = (TreeScriptSelection) it.next();
            li.updateSelection(selectionKey, selectedScript,
                    selKey, selScript);
        }

        this.selectionKey = selKey;
        this.selectedScript = selScript;
    }

    /**
     * Newlines become spaces and the text is cut to 20 characters for log lines. Example: a
     * 30-character script text keeps its first 20 characters.
     */
    private String abbreviate(String ss) {
        ss = ss.replace('\n', ' ');
        if (ss.length() > 20) {
            ss = ss.substring(0, 20);
        }
        return ss;
    }

    public void expandAll() {
        TreeModel model = tree.getModel();
        expandRecursively(tree, model, model
                .getRoot(), new ArrayList());
    }

    // param tree maybe this can be removed
    private void expandRecursively(JTree tree,
            TreeModel model, Object node,
            ArrayList path) {
        // One shared list is used as a path stack: the node is pushed, its path is expanded, its
        // children are visited, and the node is popped so the caller's path is restored.
        path.add(node);
        tree.expandPath(new TreePath(path
                .toArray()));

        for (int i = 0; i < model
                .getChildCount(node); i++) {
            expandRecursively(tree, model, model
                    .getChild(node, i), path);
        }

        path.remove(node);
    }

    // get the whole tree component
    public JComponent getTreeComponent() {
        return tree;
    }

    public String getSelectionKey() {
        return selectionKey;
    }

    public Script getSelectedScript() {
        return selectedScript;
    }

    // expands the given path and selects it
    public void expandAndSelect(TreePath path) {
        // Expanding before selecting shows the path's node before it becomes the selection.
        tree.expandPath(path);
        tree.setSelectionPath(path);
    }

    public TreeModel getModel() {
        return tree.getModel();
    }

}
