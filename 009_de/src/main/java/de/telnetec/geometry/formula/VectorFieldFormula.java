/*
 * Shared setup for field-drawing formulas. configure resets the frame to defaults and begins
 * drawing on the current port. It then applies named options: colors, factor, needle size, jitter,
 * move, resolution and stream. finish ends drawing once configure has begun it. DragFormula calls
 * configure before drawing and finish after.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Location;
import de.telnetec.math.MathObject;
import de.telnetec.math.Vec;
import de.telnetec.ports.Frame2;
import de.telnetec.toolkit.ColorConverter;

import java.awt.Color;

public class VectorFieldFormula extends OperatorBase {

	Vec v1 = new Vec();
	Vec v2 = new Vec();
	Vec v3 = new Vec();
	Vec v4 = new Vec();
	Vec v5 = new Vec();

	/**
	 * Shared output location that DragFormula's field fills and returns for each point.
	 */
	Location result = new Location();
	Frame2 frame = new Frame2();

	/**
	 * Color formula from the color option, or the empty node when none is given.
	 */
	BaseFormula colorSource = EmptyNode.INSTANCE;
	
	/**
	 * True once configure has begun drawing, so that finish ends it.
	 */
	boolean pendingFinish;
	
	public VectorFieldFormula(CindyScriptCompiler c) {
		super(c);
	}

	void finish() {
		if (pendingFinish)
			compiler.currentPort().endDrawing();
	}
	
	void configure() {
		pendingFinish = false;
		
		frame.factor = 1;
		frame.needleSize = 10.0;
		frame.resolution = 10.0;
		frame.jitter = 10.0;
		frame.move = 0.1;
		frame.stream = 0;
		

		// begin starts drawing only when given false and always returns true, so pendingFinish is
		// true after configure.
		pendingFinish = begin(pendingFinish);
			
		frame.color1 = Color.red;
		frame.color2 = Color.blue;
		frame.colorByFormula = false;
		frame.colorFormula = EmptyNode.INSTANCE;
		
		colorSource = EmptyNode.INSTANCE;

		for (int i = 0; i < getAttachments().size(); i++) {
			NamedArgument nArgs = (NamedArgument) getAttachments().get(i);
			String name = nArgs.getName();
			
			MathObject expr = nArgs.args[0].execute();
			
			
			// The hash variable is reset to the empty node for each option, after that option's
			// expression is evaluated.
			compiler.variables.hash.assign(EmptyNode.INSTANCE);
			// A three-entry list sets a fixed color; any other defined expression becomes a
			// per-point color formula.
			if (name.equals("color") || name.equals("color1")) {
				if (expr.typeCode() == 14
					&& ((ComplexMatrix) expr).isTriple()) {
					frame.color1 = ColorConverter.fromFormula((ComplexMatrix) expr);
				} else {
					if (!nArgs.args[0].isUndefined()) {
						frame.colorFormula = nArgs.args[0];
						colorSource = nArgs.args[0];
						frame.colorByFormula = true;
					}
				}
			}
			if (name.equals("color2")) {
	
				// color2 accepts any list, not only triples.
				if (expr.typeCode() == 14) {
					frame.color2 = ColorConverter.fromFormula((ComplexMatrix) expr);
				}
	
			}
			if (name.equals("linecolor") 
					&& expr.typeCode() == 14) {
				compiler.currentPort().setLineColor((ComplexMatrix) expr);
	
			}			
			if (name.equals("factor")) {
				if (expr.typeCode() == 2) {
					frame.factor = ((Complex) expr).re;
				}
			}
			if (name.equals("needlesize")) {
	
				if (expr.typeCode() == 2) {
					// needlesize is halved, so an option of 10 gives 5; the default without the
					// option is 10.
					frame.needleSize = ((Complex) expr).re / 2;
				}
			}
			if (name.equals("jitter")) {
	
				if (expr.typeCode() == 2) {
					frame.jitter = ((Complex) expr).re;
				}
			}
			if (name.equals("move")) {
	
				if (expr.typeCode() == 2) {
					frame.move = ((Complex) expr).re;
				}
			}
			if (name.equals("resolution")) {
	
				if (expr.typeCode() == 2) {
					frame.resolution = ((Complex) expr).re;
				}
			}
			
			// stream accepts only booleans (type code 1) and maps them to 1 or 0.
			if (name.equals("stream")) {
				if (expr.typeCode() == 1) {
					if (((BooleanValue)expr).value) {
						frame.stream = 1;	
					} else {
						frame.stream = 0;	
					}
				}
			}
		}
	}

	boolean begin(boolean finished) {
		if (!finished)
			compiler.currentPort().beginDrawing();
		return true;
	}

}
