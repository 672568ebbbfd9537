/*
 * Runs precompiled Jython code in an interpreter shared with its compiler. The constructor points
 * the interpreter's stdout and stderr at the compiler's appendingWriter, so every later print goes
 * there. evaluate returns the same placeholder string whether or not exec threw.
 */
package de.telnetec.api.scripting;

import de.telnetec.math.FormulaValue;

import org.python.core.PyCode;
import org.python.util.PythonInterpreter;

public class JythonCode implements CompiledCode {

	private PythonInterpreter py;
	private PyCode code;
	private String exprin;
	private ScriptCompiler compiler;

	public JythonCode(PythonInterpreter py, String exprin,
			JythonCompiler jythoncompiler, PyCode code) {
		this.py = py;
		this.code = code;
		
		py.setOut(jythoncompiler.appendingWriter);
		py.setErr(jythoncompiler.appendingWriter);
		
		this.exprin = exprin;
		this.compiler = jythoncompiler;
	}

	public FormulaValue evaluate() {
		try {
			py.exec(code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new FormulaString2("<Jython>");
	}

	public boolean isErrorMessage() {
		return false;
	}

	public ScriptCompiler getScriptCompiler() {
		return compiler;
	}
}
