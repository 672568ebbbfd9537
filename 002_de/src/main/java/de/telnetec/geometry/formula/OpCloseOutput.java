/*
 * Flushes and closes a writer passed as a wrapped Java object. Non-writer objects are ignored, and
 * the result is always nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;

public class OpCloseOutput extends Term {

	public OpCloseOutput(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE;
		FormulaValue v1 = argus[0].evaluate();
		if (v1.getType()!=JAVAOBJECT) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE; 
		}			
		Object out = ((ObjectWrapper) v1).getObject();
		if (out instanceof Writer) {
			// The finally block closes the writer even if flush throws. An IOException from either
			// step is printed rather than rethrown.
			try {
				try {
					((Writer)out).flush();
				} finally {
					((Writer)out).close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		return Nada.INSTANCE;
	}

	FileOutputStream f;
	String s = "";

	Formula form;
}
