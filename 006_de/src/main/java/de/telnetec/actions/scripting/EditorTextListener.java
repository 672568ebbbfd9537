/*
 * Copies entered text into the name of the tree's current script, storing an empty string as a
 * null name and ignoring input when no script is current.
 */
package de.telnetec.actions.scripting;

final class EditorTextListener implements StringCallback
{
    private OpenScriptFrame frame;
    
    EditorTextListener(OpenScriptFrame frame) 
    {
        this.frame = frame;
    }
    
    @Override
	public final void accept(String name)
    {
        if (frame.tree.getCurrentScript() == null)
            return;
        if (name.isEmpty())
        {
            frame.tree.getCurrentScript().setName(null);
        }
        else
        {
            frame.tree.getCurrentScript().setName(name);
        }
    }
}
