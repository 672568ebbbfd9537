/*
 * Wraps a JTree over the given model and keeps the current selection as an occasion key plus an
 * optional script, starting at the key "nothing" with no script. ScriptTreeSelectionListener turns
 * tree events into select calls, and select notifies each registered ScriptSelectionChangeListener
 * before storing the new pair, so listeners can still read the previous one. The cell renderer
 * reads selectedScript and the color constants to tint entries.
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

/**
    This JTree displays the scripts grouped by occasion
    and notifies its listeners when the selection changes.
 */
final class ScriptTree
{
	private static final Logger logger = Logger.getLogger("de.telnetec.actions.scripting.ScriptTree");
	
	private JTree tree;
    private String selectedKey; //the key of the selected occasion.
    Script selectedScript; //the Script selected.
    
    /**
     * Raw list holding ScriptSelectionChangeListener instances; select casts each element back.
     */
    private LinkedList listeners = new LinkedList();
    
    /**
     * Read by ScriptTreeCellRenderer: gray for the selected script, error color for scripts
     * without a compiled form, ok color otherwise.
     */
    static final Color grayColor = Color.gray;
    static final Color errorColor = new Color(200, 80, 100);
    static final Color okColor = new Color(80, 200, 100);

    public ScriptTree(TreeModel model)
    {
        selectedKey="nothing";
        selectedScript=null;
        tree = new JTree(model);
        
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new ScriptTreeSelectionListener(this));
        // Runs after the selection listener is attached, so it can already call select before any
        // outside listener is registered.
        tree.setSelectionInterval(1,1);
        tree.setScrollsOnExpand(true);
        tree.setExpandsSelectedPaths(true);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.putClientProperty("JTree.lineStyle", "Horizontal");
        tree.setCellRenderer(new ScriptTreeCellRenderer(this));
        
        // Expands every node the model holds at construction; nodes added later are not expanded
        // by this call.
        expandAll(tree, tree.getModel(), tree.getModel().getRoot(), new ArrayList());
    }

    public final void addListener(ScriptSelectionChangeListener listener)
    {
        // A listener is added at most once and is told the current selection at once, with
        // "nothing" and null as the old pair.
        if(listeners.contains(listener))
            return;
        listeners.add(listener);
        listener.onSelectionChanged("nothing", null, selectedKey, selectedScript);
    }
    
    /**
     * Calls the Listeners to this selection first, then updates 
     * the selected key and script. This allows those listeners
     * to evaluate the previous selection.
     * @param key
     * @param script
     */
    public final void select(String key, Script script)
    {
        if ((script==this.selectedScript)
            && selectedKey.equals(key) ) {//nothing changed
            logger.debug("new selection equal to old seleciton, returning");
            return;
        }
        
        if(logger.isDebugEnabled()) {            
            String oldS = selectedScript+"";
            String newS = script+"";
            logger.debug("old selkey= "+selectedKey+"; old script="+shorten(oldS)
                         +"; new selkey = "+key+"; new script = "+shorten(newS));
        }

        
        Iterator iter = listeners.iterator();
        while (iter.hasNext())
        {
            ScriptSelectionChangeListener listener = (ScriptSelectionChangeListener) iter.next();
            listener.onSelectionChanged(selectedKey, selectedScript, key, script);
        }
        selectedKey = key;
        selectedScript = script;
    }

    /**
     * Replaces newlines with spaces and keeps at most the first 20 characters for log output; for
     * example "a\nb" becomes "a b".
     */
    private static String shorten(String s)
    {
    	String shorten;
    	shorten = s.replace('\n',' ');
    	if(shorten.length()>20)
    		shorten=shorten.substring(0,20);
		return shorten;
	}

	/**
	 * Depth-first walk that keeps the path from the root to node in list, expands each path on the
	 * way down and removes the node again on return.
	 */
	private void expandAll(JTree tree, TreeModel model, Object node, ArrayList list)
    {
        list.add(node);
        tree.expandPath(new TreePath(list.toArray()));
        for (int i = 0; i < model.getChildCount(node); i++)
        {
            Object child = model.getChild(node, i);
            expandAll(tree, model, child, list);
        }
        list.remove(node);
    }

    public final JComponent getComponent()
    {
        return tree;
    }

    public final String getSelectedKey()
    {
        return selectedKey;
    }

    public final Script getSelectedScript()
    {
        return selectedScript;
    }
    
    public final void selectPath(TreePath path)
    {
        tree.expandPath(path);
        tree.setSelectionPath(path);
    }
}
