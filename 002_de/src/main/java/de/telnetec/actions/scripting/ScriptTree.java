/*
 * Wraps a single-selection JTree over a given model of script groups, scripts and a shell label,
 * with the root hidden and every path expanded at the start. It tracks the current selection as a
 * key string plus an optional Script. ScriptTreeSelectionListener turns tree events into
 * setCurrentSelection calls. Those calls pass the old and new pair to each registered
 * SelectionChangeListener before the new pair is stored. Script nodes are drawn by display name,
 * colored by whether they are the current script and whether they have compiled code.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

class ScriptTree {

    private static final Logger cat = Logger.getLogger("de.telnetec.actions.scripting.ScriptTree");
    private JTree tree;
    private String currentSelection;
    private Script currentScript;
    /**
     * The elements are SelectionChangeListener instances, and addSelectionChangeListener keeps out
     * duplicates.
     */
    private LinkedList listeners;
    public static final String KEY_NOTHING_SELECTED = "nothing";
    final static Color NOT_COMPILED = Color.gray;
    final static Color DOES_NOT_COMPILE = new Color(200, 80, 100);
    final static Color DOES_COMPILE = new Color(80, 200, 100);
    public static final String KEY_SHELL = "shell";


    public ScriptTree(TreeModel model) {
        listeners = new LinkedList();
        // Until a selection arrives, the state is "nothing" with no script.
        currentSelection = KEY_NOTHING_SELECTED;
        currentScript = null;
        tree = new JTree(model);

        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The listener is attached before the initial selection of row 1, so that selection
        // already goes through setCurrentSelection.
        tree.addTreeSelectionListener(new ScriptTreeSelectionListener(this));
        tree.setSelectionInterval(1, 1);
        tree.setScrollsOnExpand(true);
        tree.setExpandsSelectedPaths(true);
        tree.setRootVisible(false);

        tree.setShowsRootHandles(true);
        tree.putClientProperty("JTree.lineStyle", "Horizontal");
        tree.setCellRenderer(new MyCellRenderer());

        expandAll();
    }


    public void addSelectionChangeListener(SelectionChangeListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
            // A new listener is told the current state at once, with "nothing" and null as the old
            // pair, so it can start up without waiting for a change.
            l.selectionChanged(KEY_NOTHING_SELECTED, null, currentSelection, currentScript);
        }
    }

    public void removeSelectionChangeListener(SelectionChangeListener l) {
        listeners.remove(l);
    }

    public void setCurrentSelection(String currentSelectionKey, Script currentScript) {
        // Scripts are compared by reference and keys by equals, so selecting the same script in
        // the same group again notifies no one.
        if (currentScript == this.currentScript && currentSelection.equals(currentSelectionKey)) {
            cat.debug("new selection equal to old seleciton, returning");
            return;
        }

        if (cat.isDebugEnabled()) {
            String olds = fixfordebug("" + this.currentScript);
            String news = fixfordebug("" + currentScript);
            cat.debug("old selkey= " + currentSelection + "; old script=" + olds + "; new selkey = " + currentSelectionKey + "; new script = " + news);
        }
        // Listeners run before the fields are updated, so during a callback the getters still
        // return the old pair and the new pair comes only through the arguments.
        for (Object listener1 : listeners) {
            SelectionChangeListener listener = (SelectionChangeListener) listener1;
            listener.selectionChanged(currentSelection, this.currentScript, currentSelectionKey, currentScript);
        }
        currentSelection = currentSelectionKey;
        this.currentScript = currentScript;
    }


    /**
     * Newlines become spaces and the text is cut to 20 characters. For example, a 30-character
     * description keeps its first 20.
     */
    private String fixfordebug(String olds) {
        olds = olds.replace('\n', ' ');
        if (olds.length() > 20) {
            olds = olds.substring(0, 20);
        }
        return olds;
    }


    public void expandAll() {
        TreeModel model = tree.getModel();
        expandAll(tree, model, model.getRoot(), new ArrayList());

    }


    /**
     * This is a depth-first walk that shares one path list. Each node is appended before its path
     * is expanded and removed after its children, so every call sees the path from the root down
     * to its node.
     */
    private void expandAll(JTree tree, TreeModel model, Object node, ArrayList path) {
        path.add(node);
        tree.expandPath(new TreePath(path.toArray()));
        for (int i = 0; i < model.getChildCount(node); i++) {
            Object child = model.getChild(node, i);
            expandAll(tree, model, child, path);
        }
        path.remove(node);
    }


    public JComponent getComponent() {
        return tree;
    }

    /**
     * Script nodes are rendered with their display name and a state color, and all other nodes use
     * the default rendering.
     */
    private class MyCellRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree,
                Object value,
                boolean selected,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus) {


            if (value instanceof Script) {
                Script sz = (Script) value;
                super.getTreeCellRendererComponent(tree, sz.getDisplayName(), selected, expanded, leaf, row, hasFocus);
                // The current script is gray, a script with no compiled code gets the red tone,
                // and any other script gets the green tone.
                if (sz == currentScript) {
                    setForeground(NOT_COMPILED);

                }
                else if (sz.getCompiledCode() == null) {
                    // gerade nicht compiliert
                    setForeground(DOES_NOT_COMPILE);

                }
                else {
                    setForeground(DOES_COMPILE);
                }

            }
            else {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            }

            return this;
        }
    }

    public String getCurrentSelectionKey() {
        return currentSelection;
    }

    public Script getCurrentScript() {
        return currentScript;
    }

    public void updatePath(TreePath tp) {
        // Setting the selection path fires the tree selection listener, which updates the current
        // selection and notifies the listeners.
        tree.expandPath(tp);
        tree.setSelectionPath(tp);
    }
}
