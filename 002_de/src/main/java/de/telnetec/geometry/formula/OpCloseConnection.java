/*
 * Closes a connection bundle passed as a wrapped Java object. The writer is flushed and closed,
 * then the reader is closed, then the bundle itself. Other wrapped objects are ignored, and
 * non-objects report a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.CommBundle;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpCloseConnection extends Term {

	public OpCloseConnection(CindyScriptCompiler dispatcher) {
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
		if (out instanceof CommBundle) {
			CommBundle cb = (CommBundle) out;
			cb.getWriter().flush();
			cb.getWriter().close();

			// Only a failure while closing the reader is caught here. It is reported as a warning
			// and on standard error, and the bundle is still closed afterwards.
			try {
				cb.getReader().close();
			} catch (Exception exc) {
				warning("CLOSING CONNECTION FAILED in closeconnection(): "
						+ exc.getMessage());
				System.err.println(exc);
			}
			cb.close();
		} 
		return Nada.INSTANCE;
	}

}
