/*
 * When the script input gains focus, it prepares the input pane for the current tree selection.
 * For the shell it clears the shell placeholder text once, binds shift-up and shift-down to the
 * "up" and "down" actions, and disables the name field. For any other selection it removes those
 * bindings if this listener added them, and when no script is selected it creates an empty script
 * under the selected occasion and selects its tree path.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Messages;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

final class ScriptFocusListener implements FocusListener
{
    /**
     * Tracks whether this listener put the shift-arrow bindings into the frame's input map, so
     * they are removed only once.
     */
    private boolean shortcutsAdded;
    private OpenScriptFrame frame;
    
    ScriptFocusListener(OpenScriptFrame frame)
    {
        this.frame = frame;
    }

    @Override
	public final void focusGained(FocusEvent e)
    {
        OpenScriptFrame.logger.debug("focus gained. curKey = " + frame.scriptList.getSelectedKey() + "; script = " + frame.scriptList.getSelectedScript());
        if (frame.scriptList.getSelectedKey().equals("shell"))
        {
            if(frame.inputPane.textPane.getText().equals(Messages.getString("scripts.shell"))){
                frame.inputPane.setText("");
                frame.inputMap.put(KeyStroke.getKeyStroke("shift UP"),"up");
                frame.inputMap.put(KeyStroke.getKeyStroke("shift DOWN"),"down");
                shortcutsAdded=true;
            }
            frame.inputPane.setInputEnabled(false);
            return;
        }
        
        if(shortcutsAdded){
            frame.inputMap.remove(KeyStroke.getKeyStroke("shift UP"));
            frame.inputMap.remove(KeyStroke.getKeyStroke("shift DOWN"));
            shortcutsAdded=false;
        }

        if (frame.scriptList.getSelectedScript() == null){
            frame.inputPane.setInputEnabled(true);

        	TreePath path = null;        	
        	// The customActionScripts occasion always gets a script for the compiler named by
        	// class, whatever engine is chosen; other occasions use the language of the frame's
        	// current engine.
        	boolean newCinderellaScript = frame.scriptList.getSelectedKey().equals("customActionScripts");
        	
            if (newCinderellaScript)
                path=frame.scripts.createScript("de.telnetec.parser.CdyCompiler",
                        null,
                        frame.scriptList.getSelectedKey(),
                        "");
            else
            	path=frame.scripts.createScript(frame.compiler.getLanguage(), 
            			null,
                        frame.scriptList.getSelectedKey(),
                        "");

            frame.scriptList.selectPath(path);
        }
    }

    @Override
	public final void focusLost(FocusEvent e)
    {
    }
}
