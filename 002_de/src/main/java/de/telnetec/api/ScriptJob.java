/*
 * Runs a script on a dispatcher as a blocking job and keeps its printed result in value. done is
 * set once value has been assigned.
 */
package de.telnetec.api;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

public class ScriptJob extends BlockingJob {
    public boolean done;
    private ViewPort vp;
    private final String script;
    private Dispatcher dispatcher;
    public String value;
    private String context;

    public ScriptJob(String script, Dispatcher dispatcher, ViewPort p, String context) {
        this.script = script;
        this.dispatcher = dispatcher;
        this.vp = p;
        this.context = context;
    }

    /**
     * Gets the compiler under the given class name and compiles the script in its context. It sets
     * the current port before evaluating. A null result becomes an empty string. After that, the
     * scripts for the move occasion run and the view is repainted.
     */
    public void executeBlocking() {
        ScriptCompiler compiler = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
        CompiledCode result = compiler.condenseAndAnalyse(script, context);
        compiler.setCurrentPort(vp);
        FormulaValue data = result.evaluate();

        if (data != null) {
            value = data.nicePrint(dispatcher.formatter);
        } else {
            value = "";
        }
        done = true;
        dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
        dispatcher.repaint();
    }

}
