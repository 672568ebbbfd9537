/*
 * Runs one line typed into the command-line panel as a task. In script mode the text is added to
 * the "Commandline" Draw script and every script is recompiled; otherwise it is compiled with the
 * CindyScript compiler, evaluated at once, and its value or error printed through the kernel's
 * script manager. Both paths end by marking the kernel dirty and updating it.
 */
package de.telnetec.actions;

import inspector.Task;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JTextField;

class CommandLineAction extends Task
{
    final CommandLinePanel owner;
	final KeyEvent event;

    CommandLineAction(final CommandLinePanel owner, final KeyEvent event)
    {
        this.owner = owner;
		this.event = event;
    }

    @Override
    public void execute()
    {
		JTextField field = owner.commandLine.getField();
		de.telnetec.api.scripting.ScriptCompiler compiler = this.owner.action.kernel.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");

		String text = field.getText();
        // the entered text stays in the field while Shift is held
        if ((event.getModifiers() & 1) == 0) {
            field.setText("");
		}
		if(owner.commandLine.isScriptMode()) {
            de.telnetec.api.scripting.ScriptManager script = this.owner.action.kernel.getScripts();
            ArrayList commands = script.getScriptsFor("Draw");
            // Only the last Draw script is checked: if it is the command-line script the text is
            // joined to its code with ";\n", so successive entries build up one script; an empty
            // list or any other last script gets a new "Commandline" script.
            if ((commands != null) && (commands.size() > 0)) {
                de.telnetec.api.scripting.Script command = (de.telnetec.api.scripting.Script)commands.get(commands.size() - 1);
                if ("Commandline".equals(command.getName())) {
                    command.setCode(command.getCode().concat(";\n").concat(text));
                } else {
                    script.addScript(text, "Commandline", "Draw", "de.telnetec.geometry.formula.CindyScriptCompiler");
                }
            } else {
                script.addScript(text, "Commandline", "Draw", "de.telnetec.geometry.formula.CindyScriptCompiler");
            }
            this.owner.action.kernel.getScripts().compileAll();
		} else {
	        de.telnetec.api.scripting.ScriptTerm result = compiler.compile(text, "CommandLine");
		
    		// A null compile result prints nothing; an error term is reported with its error text
    		// and the term itself.
    		if (result != null) {
        		if (!result.isError()) {
				    de.telnetec.math.Value value = result.evaluate();
        		    this.owner.action.kernel.getScripts().print(value.toDisplayString());
        		} else {
        		    this.owner.action.kernel.getScripts().printError(((de.telnetec.api.scripting.ErrorTerm)result).getErrorText() + " in " + result.toString());
        		}
            }
		}
        // The kernel is marked dirty and updated on both branches, also after a compile error.
        this.owner.action.kernel.dirty = true;
        this.owner.action.kernel.update();
    }
}
