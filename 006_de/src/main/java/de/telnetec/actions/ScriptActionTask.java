/*
 * Compiles the script text with the port's CindyScript compiler into a named Script. It stores the
 * text as a customActionScripts assignment under the macro name, then refreshes the application.
 */
package de.telnetec.actions;

import analyzer.AbstractTask;

import de.telnetec.Application;
import de.telnetec.api.scripting.Script;

final class ScriptActionTask extends AbstractTask {
    
    ScriptActionTask(ConfirmButtonListener parent, StringBuffer script, String name) { 
        this.parent = parent; 
        this.script = script;
        this.name = name;
    }
    public final void execute() {
        
    	Script scr = new Script(script.toString(), parent.owner.port.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler") );
        scr.setName(name);    	
    	
        // The port is reached through the listener's owner, so this task depends on the
        // ConfirmButtonListener that created it.
        parent.owner.port.getAssignments()
        .setAssignment(
                "de.telnetec.parser.CdyCompiler",                
                name,
                "customActionScripts",
                script.toString()
        );
        Application.getInstance().refreshAll();
    }
    
    
    private ConfirmButtonListener	parent;
    private StringBuffer script;
    private String     	name;
    
}
