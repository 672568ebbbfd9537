/*
 * Wraps a java.awt.Shape as a script value of type SHAPE. The value evaluates to itself and is not
 * treated as a math-like term. It prints as "SHAPE", is never less than another value and has
 * empty operator text.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.math.FormulaValue;

import java.awt.Shape;

public class CShape extends Term implements FormulaValue {

	Shape shape = null;

	public Shape getShape() {
		return shape;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	@Override
	public String nicePrint(CindyFormatter f) {
		return nicePrint();
	}

	public CShape(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public int getType() {
		return SHAPE;
	}

	@Override
	public boolean isTerm() {
		return false;
	}

	@Override
	public boolean isMathLike() {
		return false;
	}

	@Override
	public boolean lessthen(FormulaValue v) {
		return false;
	}

	@Override
	public String nicePrint() {
		return "SHAPE";
	}

	@Override
	public FormulaValue asKindOfVec() {
		return this;
	}

	@Override
	public FormulaValue evaluate() {
		return this;
	}

	@Override
	public String getIdentifier() {
		return "Shape";
	}

	@Override
	public FormulaValue copy() {
		return this;
	}

	@Override
	public String operText() {
		return "";
	}

}
