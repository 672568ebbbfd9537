/*
 * Runs one Python code object made by the Jython compiler, in the interpreter that compiler held
 * at compile time. The interpreter's standard output and error are sent to the compiler's error
 * writer, so script prints reach the script output.
 */
package de.telnetec.api.scripting;

import org.python.core.PyCode;
import org.python.util.PythonInterpreter;

import de.telnetec.math.Value;

/**
 * A compiled script in Python language, in correspondence
 * to a {@link JythonCompiler}. 
 * 
 */
public class JythonCompiledScript implements CompiledScript {
    private PythonInterpreter interpreter;
    private PyCode code;
    private String source;
    private ScriptCompiler compiler;
	
    public JythonCompiledScript(
        PythonInterpreter interpreter,
        String source,
        JythonCompiler compiler,
        PyCode code
    ) {
        this.interpreter = interpreter;
        this.code = code;
        interpreter.setOut(compiler.errorWriter);
        interpreter.setErr(compiler.errorWriter);
        this.source = source;
        this.compiler = compiler;		
    }

    public boolean isDeferred() {
        return false;
    }

    /**
     * Exceptions from the script are printed and swallowed, and the same placeholder string value
     * is returned whether or not the run succeeded.
     */
    public Value execute() {
        try {
            interpreter.exec(code);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new StringValue("<Jython>");
    }

}
