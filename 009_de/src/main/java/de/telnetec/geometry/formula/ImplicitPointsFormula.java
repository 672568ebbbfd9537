/*
 * Samples an implicit curve into a list of affine coordinate pairs. The curve fills a preallocated
 * buffer, and points whose homogeneous coordinate is zero are dropped. The remaining points are
 * divided by that coordinate, with y negated. The named options delta and maxpoints tune the
 * sampling and keep their values across calls.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptContext;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ImplicitCurve;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathObject;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class ImplicitPointsFormula extends OperatorBase {

	/**
	 * Holds 1000 vectors created once and reused on each call; computePoints writes into them and
	 * returns how many are valid.
	 */
	Vec[] buffer = new Vec[1000];
	
	Vec cursor = new Vec();
	Vec2 p = new Vec2();
	Complex work = new Complex();
	
	double delta = 0.02;
	int maxpoints = 1000;

	public ImplicitPointsFormula(CindyScriptCompiler c) {
		super(c);
		for (int i = 0; i < buffer.length; i++) buffer[i] = new Vec();
	}

	public Value execute() {
	
		if (args[0].isUndefined()) return EmptyNode.INSTANCE;

		MathObject e0 = args[0].execute();
		
		Construction c = compiler.construction();
		
		ComplexMatrix l = newList();
		// A value that is not an implicit curve, or a disabled context, gives an empty list rather
		// than the empty node.
		if (((ScriptContext) compiler).enabled && e0.typeCode() == 11 && e0 instanceof ImplicitCurve) {
			
			readOptions();
			
			int len = ((ImplicitCurve)e0).computePoints(maxpoints, delta, buffer, c);
			for (int i = 0; i < len; i++) {
				cursor.copyFrom(buffer[i]);

				// skip points whose homogeneous coordinate is zero
				work.set(cursor.zr, cursor.zi);
				if (work.isZero()) continue;

				// Complex division computes x/z and -y/z; for example, homogeneous (2, 4, 2) gives
				// (1, -2).
				work.set(cursor.xr, cursor.xi);
				work.divide(cursor.zr, cursor.zi);
				
				p.xr = work.getReal();
				p.xi = work.getImag();
				
				
				work.set(-cursor.yr, -cursor.yi);
				work.divide(cursor.zr, cursor.zi);

				p.yr = work.getReal();
				p.yi= work.getImag();
				
				l.add(p.toList());
			}
		}
		
		return l;

	}
	

	/**
	 * An option overwrites delta or maxpoints only when its value is a number, otherwise the value
	 * from an earlier call stays. maxpoints takes the real part truncated.
	 */
	protected void readOptions() {
		for (int i = 0; i < getAttachments().size(); i++) {
			NamedArgument nArgs = (NamedArgument) getAttachments().get(i);
			String name = nArgs.getName();

			MathObject expr = nArgs.args[0].execute();

			if (name.equals("delta")) {
				if (expr.typeCode() == 2) {
					delta = ((Complex) expr).re;
				}
			}
			if (name.equals("maxpoints")) {
				if (expr.typeCode() == 2) {
					maxpoints = (int) ((Complex) expr).re;
				}
			}
		}
	}
	
}
