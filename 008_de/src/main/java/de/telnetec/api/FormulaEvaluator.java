package de.telnetec.api;

import de.telnetec.api.scripting.CompiledScript;
import de.telnetec.api.scripting.ScriptCompilerBase;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

/**
 * Kernel task that evaluates an expression with the named script compiler and stores the formatted
 * value in result. result should be read only once done is true.
 */
public class FormulaEvaluator extends KernelTask
{
    /**
     * The string to evaluate
     */
    private final String expression;

    /**
     * The result String. This is guaranteed to be valid only once {@link #done}
     * is true
     */
    public String result;

    private View viewport;
    private Dispatcher app;
    private String scriptSource;

    public volatile boolean done;

    /**
     * Construct a new FormulaEvaluator given an expression to evaluate.
     *
     * @param expression the expression to evaluate.
     */
    public FormulaEvaluator(String expression, Dispatcher app,
                            View viewport, String scriptSource)
    {
        this.expression = expression;
        this.app = app;
        this.viewport = viewport;
        this.scriptSource = scriptSource;
    }

    @Override
    public void runTask()
    {
        ScriptCompilerBase compiler = app
                .getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");

        CompiledScript script = compiler.compile(expression, scriptSource);

        compiler.setView(viewport);

        MathValue bounds = script.evaluate();

        // A null value gives an empty result string, never null.
        if (bounds != null)
        {
            result = bounds.format(app.elementContext);
        }
        else
        {
            result = "";
        }

        // done is set only after result has been assigned. Layer 3 is then redrawn and the kernel
        // refreshed.
        done = true;
        app.renderLayer(3);
        app.refreshKernel();
    }
}
