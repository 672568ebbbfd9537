/*
 * Draws script nodes by their display name and colors them: gray for the script currently selected
 * in the ScriptTree, the error color when the script has no compiled form, and the ok color
 * otherwise. Other nodes are drawn by the default renderer unchanged.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class ScriptTreeCellRenderer extends DefaultTreeCellRenderer
{
    private ScriptTree scriptTree;

    ScriptTreeCellRenderer(ScriptTree scriptTree) 
    {
        this.scriptTree = scriptTree;
    }

    @Override
	public final Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean sel,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus)
    {
        if(value instanceof Script){
            Script script = (Script) value;
            super.getTreeCellRendererComponent(tree, script.getDisplayName(),
	   				  sel,expanded,leaf,row,hasFocus);
            // Identity check against ScriptTree.selectedScript, so the gray applies only to that
            // exact object.
            if(script == scriptTree.selectedScript) {
                setForeground(ScriptTree.grayColor);
            } else if(script.getCompiled() == null) {
                setForeground(ScriptTree.errorColor);
            } else {
                setForeground(ScriptTree.okColor);
            }
        } else {
            super.getTreeCellRendererComponent(tree, value, sel,
			   				  expanded,leaf,row,hasFocus);
        }
        return this;
    }
}
