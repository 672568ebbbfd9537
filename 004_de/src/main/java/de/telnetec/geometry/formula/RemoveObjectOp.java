/*
 * Removes one port resource by name. The string argument is looked up in the ports, and the
 * resource is removed if it is found. A missing argument, a non-string value or an unknown name
 * leaves everything as it is, and the blank formula is returned in every case.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.ports.ImageResource;

/**
 * removes the object with the given name
 */
public class RemoveObjectOp extends FormulaOperator {

	public RemoveObjectOp(CindyScriptCompiler context) {
		super(context);

	}

	public final de.telnetec.math.Expression evaluate() {
		if (args[0].isNull()) return BlankFormula.INSTANCE;
		Expression ev0;
		
			ev0 = args[0].evaluate();
			
			if (ev0.type() == 13) {
			
				
				String oid = ((StringValue)ev0).value;
				ImageResource iw = (ImageResource) context.getPorts().lookup(oid);
				if (iw != null) context.getPorts().remove(iw);
			}
		
		return BlankFormula.INSTANCE;
	}
}
