/*
 * Flushes the writer of a ClientConnection wrapped in an object value. Any other wrapped object is
 * ignored and yields blank. A value that is not a wrapped object stores a result and yields blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.ClientConnection;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class FlushFormula extends CompoundFormula {
	public FlushFormula(CindyScriptCompiler cp) {
		super(cp);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull())
			return BlankFormula.INSTANCE;
		Expression value = args[0].evaluate();
		// expects a wrapped java object (15)
		if (value.count() == 15) {
			Object object = ((ObjectValue) value).getWrapped();
			if (object instanceof ClientConnection) {
				ClientConnection client = (ClientConnection) object;
				client.getWriter().flush();
			}
			return BlankFormula.INSTANCE;
		} else {
			storeResult();
			return BlankFormula.INSTANCE;
		}
	}
}
