/*
 * A script that keeps its output in memory and tells the table model to refresh its own row
 * whenever that output changes.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptCompiler;

public class SimpleScript extends Script{

    private String myOut;
    private SimpleScriptTableModel simpleScript;
    private int index;

    public SimpleScript(String source, ScriptCompiler currentCompiler, SimpleScriptTableModel simpleScript, int index) {
        super(source, currentCompiler);
        this.simpleScript = simpleScript;
        this.index = index;
    }

    @Override
    public void setOutput(String s) {
        // Equal output triggers no refresh. The string must not be null, because equals is called
        // on it.
        if (!s.equals(myOut)) {
            myOut = s;
            simpleScript.fireTableChanged(index);
        }
    }

    @Override
    public String getOutput() {
        return myOut;
    }
}
