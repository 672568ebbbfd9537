/*
 * Looks up the evaluated string in commandNames to get a name prefix, then unregisters each object
 * in the ports whose name starts with that prefix. A command without an entry does nothing, and a
 * non-string argument reports a type error. The blank formula is returned in every case.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.util.Set;

/**
 * removes all objects whose names start with the prefix of the given command
 */
public class RemoveByPrefix extends ToolboxFormula {

	public RemoveByPrefix(CindyScriptCompiler context) {
		super(context);
	
	}

	public final de.telnetec.math.Expression evaluate() {
		Expression ev0;
		
			ev0 = args[0].evaluate();
			
			if (ev0.type() == 13) {
			
				
				String prefix = (String) commandNames.get(ev0.toText());
				if (prefix != null) {
					for (String s : (Set<String>)context.getPorts().objects.keySet()) {
						// startsWith is case-sensitive, and an object whose name equals the prefix
						// also matches.
						if (s.startsWith(prefix)) {
							context.getPorts().objectRegistry.unregister((ObjectRegistry.Entry) context.getPorts().objects.get(s));
						}
					}
				}
			} else reportTypeError();
		
		return BlankFormula.INSTANCE;
	}
}
