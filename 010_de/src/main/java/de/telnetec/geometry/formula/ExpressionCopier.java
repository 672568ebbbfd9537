/*
 * Records a map from original variables to fresh copies, so later lookups can swap an original for
 * its copy.
 */
package de.telnetec.geometry.formula;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates copies of variables and remembers which copy belongs to which
 * original.
 */
class ExpressionCopier {

	private Map<VariableNode, VariableNode> copies = new HashMap<VariableNode, VariableNode>();

  /**
   * The copy gets a new ValueNode for the original's symbol and the same engine; duplicating a
   * variable again replaces its earlier mapping.
   */
  public VariableNode duplicate(VariableNode var) {

    ValueNode valNode = new ValueNode(var.getSymbol());
    VariableNode copy = new VariableNode(var.engine, valNode);
		copies.put(var, copy);
		return copy;
	}

	public VariableNode getMapped(VariableNode var) {
		VariableNode mapped = copies.get(var);
		// A variable with no copy comes back unchanged.
		if (mapped == null)
			return var;
		return mapped;
	}
}
