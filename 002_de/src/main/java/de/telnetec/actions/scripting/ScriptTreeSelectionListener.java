/*
 * Maps each tree selection change to a key and a script for ScriptTree.setCurrentSelection. An
 * empty or unknown selection gives "nothing". A script group gives its own key and no script, a
 * script gives its parent group's key and the script, and the shell label gives "shell". Only the
 * new lead path is read.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ShellNameLabel;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

class ScriptTreeSelectionListener implements TreeSelectionListener {

    private static final Logger cat = Logger.getLogger("de.telnetec.actions.scripting.ScriptTreeSelectionListener");
    private ScriptTree myTree;

    public ScriptTreeSelectionListener(ScriptTree myTree) {
        this.myTree = myTree;
    }

    /**
     * called whenever the value of the selection changes.
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath newLeadSelectionPath = e.getNewLeadSelectionPath();
        if (newLeadSelectionPath == null) {
            myTree.setCurrentSelection(ScriptTree.KEY_NOTHING_SELECTED, null);
            return;
        }

        Object selection = newLeadSelectionPath.getLastPathComponent();

        if (selection instanceof Assignments.SomeScripts) {
            myTree.setCurrentSelection(((Assignments.SomeScripts)selection).getKey(), null);
        }
        else if (selection instanceof Script) {
            // Script nodes are expected directly under a group node, because the parent is cast to
            // Assignments.SomeScripts.
            Object lastPathComponent = newLeadSelectionPath.getParentPath().getLastPathComponent();
            cat.debug("lastPathComponent = " + lastPathComponent);
            myTree.setCurrentSelection(((Assignments.SomeScripts)lastPathComponent).getKey(), (Script) selection);

        }
        else if (selection instanceof ShellNameLabel) {
            myTree.setCurrentSelection(ScriptTree.KEY_SHELL, null);
        }
        else {

            cat.warn("something selected for which nothing is defined, using fallback (null,null)");
            myTree.setCurrentSelection(ScriptTree.KEY_NOTHING_SELECTED, null);
        }

    }
}
