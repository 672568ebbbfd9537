/*
 * Setter contract for building an operator node from its symbols, child nodes and operator string.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;

public interface OperatorNode {

    public void setSymbols(ArrayList<FormulaSymbol> symbols);
    public void setChildren(ArrayList<ScriptValue> children);
    public void setOperator(String c);
    public void markExplicit(boolean keepIt);

}
