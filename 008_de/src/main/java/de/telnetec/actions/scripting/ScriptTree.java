package de.telnetec.actions.scripting;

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

import de.telnetec.api.scripting.ScriptEntry;

/**
 * Components of a scripting frame : The script tree shows the overall structure
 * of dynamic behavior.
 * 
 * <p>
 * The active selection can be requested using {@link #getSelectedKey()} or
 * {@link #getSelectedScript()}.
 * 
 * If the user clicks on another script, everybody who registered himself as an
 * observer will be notified.
 */
class ScriptTree {
    private static final Logger LOG = Logger.getLogger(ScriptTree.class.getName());

    private JTree tree;

    /**
     * Starts as "nothing". setSelection calls equals on it, so it must not become null.
     */
    private String selectedKey;

    ScriptEntry selectedScript;

    /**
     * Holds ScriptSelectionObserver instances, notified in the order they were added.
     */
    private LinkedList observers = new LinkedList();

    // The color used to display the text of the selected script.
    static final Color GRAY = Color.gray;

    // The color used to display the text of a script which was not
    // compiled yet
    static final Color RED = new Color(200, 80, 100);

    // The color used to display the text of a compiled script
    static final Color GREEN = new Color(80, 200, 100);

    public ScriptTree(TreeModel model) {
        selectedKey = "nothing";
        selectedScript = null;

        tree = new JTree(model);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Registered before the initial selection of row 1, so that selection already goes through
        // setSelection.
        tree.addTreeSelectionListener(new ScriptTreeSelectionListener(this));
        tree.setSelectionInterval(1, 1);
        tree.setScrollsOnExpand(true);
        tree.setExpandsSelectedPaths(true);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.putClientProperty("JTree.lineStyle", "Horizontal");
        tree.setCellRenderer(new ScriptTreeCellRenderer(this));
        refresh();
    }

    public void addObserver(ScriptSelectionObserver observer) {
        // Each observer is added only once. On adding, it receives the current selection with
        // "nothing" as the old key, so it starts in sync.
        if(!observers.contains(observer)) {
        	observers.add(observer);
        	observer.onSelectionChanged("nothing", null, selectedKey, selectedScript);
        }
    }

    public void setSelection(String key, ScriptEntry newSelectedScript) {
        // The script is compared by identity, not equals. The same instance with an equal key
        // sends no notification.
        if (newSelectedScript == selectedScript && selectedKey.equals(key)) {
            LOG.debug("new selection equal to old seleciton, returning");
            return;
        }
        if (LOG.isDebugEnabled()) {
            // Concatenating with "" turns a null script into "null" instead of throwing.
            String oldScript = truncate(""+selectedScript);
            String newScript = truncate(""+newSelectedScript);
            LOG.debug("old selkey= " + selectedKey + "; old script=" + oldScript + "; new selkey = " + key
                    + "; new script = " + newScript);
        }
        // notify all observers about the changed selection
        for (Iterator i = observers.iterator(); i.hasNext();) {
            // Observers run before the fields are updated, so during the callback getSelectedKey
            // still returns the old key.
            ScriptSelectionObserver observer = (ScriptSelectionObserver) i.next();
            observer.onSelectionChanged(selectedKey, selectedScript, key, newSelectedScript);
        }
        selectedKey = key;
        selectedScript = newSelectedScript;
    }

    /**
     * Newlines become spaces and the result is cut to 20 characters; a 30-character text keeps its
     * first 20.
     */
    private String truncate(String string) {
        String result = string.replace('\n', ' ');
        if (result.length() > 20) {
            result = result.substring(0, 20);
        }
        return result;
    }

    /**
     * Expands every node, from the root down.
     */
    public void refresh() {
    	TreeModel model = tree.getModel();
    	expandRecursive(tree, model, model.getRoot(), new ArrayList());
    }
   
    
	/**
	 * path is shared by all calls. Each call pushes its node, expands that path, then removes the
	 * node, so path is unchanged on return.
	 */
	private void expandRecursive(JTree tree, TreeModel model, Object root,
			ArrayList path) {
		path.add(root);
		tree.expandPath(new TreePath(path.toArray()));
		for (int i=0; i<model.getChildCount(root); i++) {
			Object child=model.getChild(root, i);
			expandRecursive(tree,model,child,path);
		}
		path.remove(root);
	}

	public JComponent getComponent() {
        return tree;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    public ScriptEntry getSelectedScript() {
        return selectedScript;
    }

	/**
	 * Expands first so the target row exists and is visible when it is selected.
	 */
	public void selectPath(TreePath path) {
		tree.expandPath(path);
		tree.setSelectionPath(path);
	}
}
