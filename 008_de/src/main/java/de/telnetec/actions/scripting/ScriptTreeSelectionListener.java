/*
 * Turns a JTree selection change into a key and a script for ScriptTree.setSelection. A group node
 * gives its key with no script, and a script node gives its parent group's key and itself. The
 * shell node gives "shell", and an empty or unknown selection gives "nothing".
 */
package de.telnetec.actions.scripting;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import de.telnetec.api.scripting.ScriptEntry;
import de.telnetec.api.scripting.ScriptGroup;
import de.telnetec.api.scripting.ShellEntry;

class ScriptTreeSelectionListener implements TreeSelectionListener {

    private static final Logger LOG = Logger.getLogger(ScriptTreeSelectionListener.class.getName());
    private ScriptTree owner;

    public ScriptTreeSelectionListener(ScriptTree editor) {
        this.owner = editor;
    }

    public void valueChanged(TreeSelectionEvent e) {
        TreePath lastPath = e.getNewLeadSelectionPath();
        // A null lead path means the selection was cleared.
        if (lastPath == null) {
            owner.setSelection("nothing", null);
            return;
        }
        Object n = lastPath.getLastPathComponent();
        if (n instanceof ScriptGroup) {
            owner.setSelection(((ScriptGroup) n).getKey(), null);
        } else if (n instanceof ScriptEntry) {
            TreePath parentPath = lastPath.getParentPath();
            // The parent node of a script entry must be a ScriptGroup, otherwise the cast below
            // throws a ClassCastException.
            Object group = parentPath.getLastPathComponent();
            LOG.debug("lastPathComponent = " + group);
            owner.setSelection(((ScriptGroup) group).getKey(), (ScriptEntry) n);
        } else if (n instanceof ShellEntry) {
            owner.setSelection("shell", null);
        } else {
            LOG.warn("something selected for which nothing is defined, using fallback (null,null)");
            owner.setSelection("nothing", null);
        }
    }

}
