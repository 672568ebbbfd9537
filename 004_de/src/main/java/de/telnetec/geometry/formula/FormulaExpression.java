/*
 * Lets callers collect names and nodes, set a label and choose expanded form.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;

public interface FormulaExpression {
	void collectNames(ArrayList ts);

	void setExpanded(boolean b);

	void setLabel(String b);

	void collectNodes(ArrayList ts);
}
