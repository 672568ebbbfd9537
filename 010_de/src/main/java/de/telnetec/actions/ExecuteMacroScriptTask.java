/*
 * Job that compiles the assembled macro script with the kernel's CindyScriptCompiler plugin and
 * runs it under the macro name. It then registers the same script text with the kernel as a macro.
 */
package de.telnetec.actions;

import matrix.StartJob;

import de.telnetec.api.scripting.Script;

class ExecuteMacroScriptTask extends StartJob {
    final StringBuffer script;
    final String name;
    final ApplyMacroListener owner;
    
    ExecuteMacroScriptTask(ApplyMacroListener owner,StringBuffer script, String name) {
        super();
        this.script=script;
        this.name=name;
        this.owner=owner;
    }

    @Override
	public void execute() {
        new Script(script.toString(),
                owner.owner.kernel.getPlugin("de.telnetec.geometry.formula.CindyScriptCompiler")).execute(name);
        owner.owner.kernel.addMacro(script.toString(),name);        
	}

}
