/*
 * Closes a client connection passed in as an object value: it flushes and closes the output
 * stream, then closes the socket, and finally marks the connection closed.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.ClientConnection;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class CloseConnectionFormula extends CompoundFormula {

	public CloseConnectionFormula(CindyScriptCompiler ec) {
		super(ec);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isUndefined()) {
			return BlankFormula.INSTANCE;
		}

		Expression arg = args[0].evaluate();

		if (arg.getType() == 15) {
			Object obj = ((ObjectValue) arg).getObject();

			// An object that is not a ClientConnection is left untouched and still returns blank
			// without calling storeResult.
			if (obj instanceof ClientConnection) {
				ClientConnection conn = (ClientConnection) obj;
				conn.getOutput().flush();
				conn.getOutput().close();
				// Only the socket close is guarded; a failure there is logged and printed, and
				// markClosed still runs afterwards.
				try {
					conn.getSocket().close();
				} catch (Exception e) {
					log("CLOSING CONNECTION FAILED in closeconnection(): "
							.concat(e.getMessage()));
					System.err.println(e);
				}
				conn.markClosed();
			}
			return BlankFormula.INSTANCE;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}
