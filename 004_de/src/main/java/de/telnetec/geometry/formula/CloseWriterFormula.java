/*
 * Flushes and closes a java.io.Writer passed as an object value, printing the stack trace of any
 * IOException instead of passing it on.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.io.IOException;
import java.io.Writer;

public class CloseWriterFormula extends CompoundFormula {

	public CloseWriterFormula(CindyScriptCompiler ec) {
		super(ec);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isUndefined()) {
			return BlankFormula.INSTANCE;
		}

		Expression arg = args[0].evaluate();

		// Type code 15 is cast to ObjectValue; any other type goes to storeResult, while a wrapped
		// object that is not a Writer is ignored but still yields blank.
		if (arg.getType() == 15) {
			Object obj = ((ObjectValue) arg).getObject();

			if (obj instanceof Writer) {
				Writer wr = (Writer) obj;
				try {
					// Close runs in a finally block, so it is reached even if flush throws.
					try {
						wr.flush();
					} finally {
						wr.close();
					}
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			return BlankFormula.INSTANCE;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}
