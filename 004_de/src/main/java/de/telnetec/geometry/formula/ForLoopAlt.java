/*
 * Counted loop whose second argument is the loop variable and whose third is the body. bindArgs
 * rebinds those positions, and the inherited evaluate does the rest, including the start/step/stop
 * modifiers. evaluate needs all three arguments. Dependency collection and argument preparation
 * both remove the explicit loop variable from the node list, so it is not treated as an outside
 * input.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

/**
 * loop with an explicit loop variable: count, variable, body
 */
public class ForLoopAlt extends ForLoop2 {


	public ForLoopAlt(CindyScriptCompiler context) {
		super(context);
		new Vec2();
		
	
		new Complex();
	}

	final void bindArgs() {
		super.variable = super.args[0].evaluate();
	super.	body = super.args[2];
	super.	target = super.args[1];
	}


	public final de.telnetec.math.Expression evaluate() {
		if (super.args[0].isNull() || super.args[1].isNull() || super.args[2].isNull()) {
			return BlankFormula.INSTANCE;
		}
	// The superclass checks only args[0] and args[1], so the extra check on args[2] above is what
	// protects the body.
	return super.evaluate();
	}
		


	final public ArrayList expandArgsInto(ArrayList nodes,ArrayList cptempLx) {
		super.expandArgsInto(nodes,cptempLx);
		if (super.args[1] instanceof Variable) {
			nodes.remove(super.args[1]);
		}
		return nodes;
	}

	
	final public ArrayList prepareArgs(ArrayList nodes) {
		super.prepareArgs(nodes);
	
		if (super.args[1] instanceof Variable) {
			nodes.remove(super.args[1]);
		}
		return nodes;
	}



}
