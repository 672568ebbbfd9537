/*
 * Singleton placeholder formula node: it matches any expression, has no value and a count of zero,
 * simplifies to itself, prints as underscores, and hands out one shared empty TupleList.
 */
package de.telnetec.math;

import de.telnetec.geometry.formula.FormulaNode;
import de.telnetec.geometry.formula.TupleList;

public final class BlankFormula extends FormulaNode {
  public static final BlankFormula INSTANCE = new BlankFormula();

  private static final TupleList emptyFormula = new TupleList();

  private BlankFormula() {
    super(null);
    // The inherited result points back to the node, so the result of a blank is the blank.
    this.result = this;
  }

  @Override
  public final Expression simplify() {
    return this;
  }

  @Override
  public final boolean matches(Expression other) {
    return true;
  }

  @Override
  public final boolean hasValue() {
    return false;
  }

  @Override
  public final int count() {
    return 0;
  }

  @Override
  public final boolean isBlank() {
    return true;
  }

  @Override
  public final String toString() {
    return "___";
  }

  @Override
  public final String toDisplayString() {
    return "___";
  }

  @Override
  public final String toExpression() {
    return "_?_";
  }

  @Override
  public final TupleList getTupleList() {
    return emptyFormula;
  }
}
