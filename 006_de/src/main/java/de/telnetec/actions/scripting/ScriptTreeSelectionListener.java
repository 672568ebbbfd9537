/*
 * Turns tree selection events into ScriptTree.select calls by the kind of node at the lead of the
 * selection: an occasion group selects its occasion with no script, a script selects itself under
 * its parent group's occasion, the shell label selects "shell", and an empty or unknown selection
 * selects "nothing".
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.OccasionGroup;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ShellLabel;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * This class is used for handling user interaction 
 * with an {@link ScriptTree}
 */
final class ScriptTreeSelectionListener implements TreeSelectionListener
{
	private static final Logger logger = Logger.getLogger("de.telnetec.actions.scripting.ScriptTreeSelectionListener");
	
	private ScriptTree tree;

    public ScriptTreeSelectionListener(ScriptTree tree)
    {
        this.tree = tree;
    }
    
    /**
     * The User has selected a <code>TreeNode</code>.
     * 
     * @param e The User's TreeSelection Event
     */
    @Override
	public final void valueChanged(TreeSelectionEvent e)
    {
        TreePath newLeadSelectionPath = e.getNewLeadSelectionPath();
        if (newLeadSelectionPath == null)
        {
        	// the user unselected tree items
            tree.select("nothing", null);
            return;
        }

        Object lastPathComponent = newLeadSelectionPath.getLastPathComponent();
        if(lastPathComponent instanceof OccasionGroup)
        {
                // A group passes a null script, which ShowScriptRunnable shows as a prompt to
                // enter a script.
                tree.select( ( (OccasionGroup) lastPathComponent).getOccasion(), null);
        } 
        else  if(lastPathComponent instanceof Script)
        {
                 // A script node's parent must be an OccasionGroup for the cast below to succeed.
                 Object occGroup = newLeadSelectionPath.getParentPath().getLastPathComponent();
                 logger.debug("lastPathComponent = "+occGroup);
                 
          		tree.select( ( (OccasionGroup) occGroup).getOccasion(), (Script)lastPathComponent);
        } 
        else if (lastPathComponent instanceof ShellLabel)
        {
        		tree.select("shell", null);
        }
        else
        {
        	logger.warn("something selected for which nothing is defined, using fallback (null,null)");
            tree.select("nothing", null);
        }
    }
}
