/*
 * Type code 14 marks a list; it is set as the sink's polyline only in an enabled context but
 * returned regardless. Other types report an error and give the empty node.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptContext;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;

/**
 * Passes a list argument to the drawing sink and returns it.
 */
public class ListEcho extends OperatorBase {

	Vec scratch = new Vec();

	public ListEcho(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		if (args[0].isUndefined())
			return EmptyNode.INSTANCE;
		Value value = args[0].evaluate();
		if (value.typeCode() == 14) {
			if (((ScriptContext) compiler).enabled)
				compiler.getSink().setPolyline((ComplexMatrix) value);
			return value;
		} else
			reportError();
		return EmptyNode.INSTANCE;
	}

}
