/*
 * Applies a compiler chosen by index: it fetches that engine from the dispatcher's compiler list,
 * stores it on the frame and asks the frame to select a script for it.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptEngine;

final class CompilerSelectionListener implements IndexCallback
{
    private OpenScriptFrame frame;
    
    CompilerSelectionListener(OpenScriptFrame frame) 
    {
        this.frame = frame;
    }

    @Override
	public final void selectIndex(int i)
    {
        System.out.println("new Compiler" + i);
        ScriptEngine compiler = (ScriptEngine)frame.port.getCompilers().get(i);
        
        // Only a script already loaded in the input pane has its engine swapped; with none loaded,
        // just the frame's choice changes.
        if(frame.inputPane.getScript() != null) {
            
            System.out.println("editor.getCurrentScript() = "+
		frame.inputPane.getScript().getDisplayName());
            frame.inputPane.getScript().setEngine( compiler );
        }
        frame.compiler = compiler;
        frame.selectScript(compiler);
    }
}
