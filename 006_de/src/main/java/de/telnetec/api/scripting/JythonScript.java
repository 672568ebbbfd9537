/*
 * Wraps precompiled Jython code as an Evaluable: the constructor routes the interpreter's output
 * and error streams to compiler.a, and each getResult call runs the code again.
 */
package de.telnetec.api.scripting;

import org.python.core.PyCode;
import org.python.util.PythonInterpreter;

import de.telnetec.math.MathValue;

public final class JythonScript
implements Evaluable {
	private PythonInterpreter interpreter;
	private PyCode code;
	
	public JythonScript(PythonInterpreter interp, String scriptlet, JythonCompiler compiler, PyCode code) {
		interpreter = interp;
		this.code = code;
		interp.setOut(compiler.a);
		interp.setErr(compiler.a);
	}

	@Override
	public final MathValue getResult() {
		try {
			interpreter.exec(this.code);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return new StringValue("<Jython>");
	}

	@Override
	public final boolean isDone() {
		// Always false, so runAllScripts never casts this object to a ScriptToken.
		return false;
	}
}
