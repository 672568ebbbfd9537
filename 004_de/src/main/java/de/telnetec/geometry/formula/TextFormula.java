/*
 * Draws a text value at a position list, with offsets, alignment, font and color taken from
 * modifiers. A two-element position is mapped with a fixed third component of 1; otherwise a
 * three-element position is dehomogenized and used as the transform. The package-visible
 * transform, offsets and align fields are shared with a table-drawing subclass. Those fields keep
 * their values between calls, because modifiers only overwrite them when present.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

public class TextFormula extends FormulaOperator {

	Vec transform = new Vec(0, 0, 0);
	int offsetX;
	int offsetY;
	int align;
	private boolean bold = false;
	private boolean italics = false;
	private String fontFamily = "SansSerif";

	public TextFormula(CindyScriptCompiler s) {
		super(s);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isNull() || args[1].isNull()) {
			return BlankFormula.INSTANCE;
		}

		Expression position = evaluateArg(args[0]);
		Expression text = args[1].evaluate();

		// type 14 is a list
		if (position.getType() == 14) {

			// The two-element form is tried first. The three-element form is used only when toVec2
			// returns null.
			Vec2 v2 = ((TupleList) position).toVec2();
			if (v2 != null) {

				applyProperties();
				// The second component is negated before being passed to the view as its
				// transform.
				transform.setComponents(v2.re1, v2.im1, -v2.re2, -v2.im2, 1, 0);
				context.getView().setTransform(transform);
				context.getView().drawText(text.toText(this.context.getPorts().format), offsetX, offsetY, align, bold, italics, fontFamily);
				this.deactivate();
				return BlankFormula.INSTANCE;
			}
			Vec v = ((TupleList) position).toVec();
			if (v != null) {
				applyProperties();
				transform.set(v);
				transform.dehomogenize();
				context.getView().setTransform(transform);
				context.getView().drawText(text.toText(this.context.getPorts().format), offsetX, offsetY, align, bold, italics, fontFamily);
				this.deactivate();
				return BlankFormula.INSTANCE;
			}

		} else {
			storeResult();
		}
		// If the position list fits neither form, nothing is drawn.
		return BlankFormula.INSTANCE;

	}

	/**
	 * Reads every modifier through evaluateArg and sends each one matching a key and type to the
	 * view or to a field. Keys with the wrong value type are ignored. Size, alpha, color and font
	 * settings call activate, but offsets and align do not.
	 */
	void applyProperties() {
		for (FormulaElement fe : (ArrayList<FormulaElement>) this.getArgList()) {
			String param = fe.key;
			Expression e1 = evaluateArg(fe.args[0]);

			if (e1.getType() == 2) {
				if (param.equals("size")) {
					this.activate();
					context.getView().setTextSize(e1.realValue());
				}
				if (param.equals("x_offset")) {
					offsetX = (int) ((Complex) e1).re;
				}
				if (param.equals("y_offset")) {
					offsetY = (int) ((Complex) e1).re;
				}
				if (param.equals("alpha")) {
					this.activate();
					context.getView().setAlpha(e1.realValue());
				}
			}

			if (e1.getType() == 14) {
				// For example, an offset of (5.7, -3) gives offsetX 5 and offsetY -3; the real
				// parts are truncated.
				if (param.equals("offset")) {
					Vec2 v2 = ((TupleList) e1).toVec2();
					if (v2 != null) {
						offsetX = (int) v2.re1;
						offsetY = (int) v2.re2;
					}
				}
			}
			if (e1.getType() == 14) {
				if (param.equals("color")) {
					this.activate();
					context.getView().setColor((TupleList) e1);
				}
			}
			if (e1.getType() == 1) {
				if (param.equals("bold")) {
					this.activate();
					bold = e1.boolValue();
				}
			}
			if (e1.getType() == 1) {
				if (param.equals("italics")) {
					this.activate();
					italics = e1.boolValue();
				}
			}
			if (e1.getType() == 13) {
				if (param.equals("family") || param.equals("font")) {
					this.activate();
					fontFamily = ((StringValue) e1).text;
				}
			}

			if (e1.getType() == 13) {
				if (param.equals("align")) {
					// Any string other than left, right, mid or center leaves the alignment
					// unchanged.
					String s = ((StringValue) e1).text;
					// 0 = left, 1 = centered, 2 = right
					if (s.equals("left")) {
						align = 0;
					}
					if (s.equals("right")) {
						align = 2;
					}
					if (s.equals("mid") || s.equals("center")) {
						align = 1;
					}
				}
			}
		}
	}

	/**
	 * Ends a drawing pass by deactivating the operator.
	 */
	final void endDraw() {

		this.deactivate();
	}

}
