/*
 * Returns a three-element list of sensor readings when animations are switched on, and a blank
 * formula otherwise. The on/off decision is made once, on the first evaluation by any instance,
 * and is then shared through the static fields.
 */
package de.telnetec.geometry.formula;

import app.Flags;
import app.export.Preferences;
import de.telnetec.animations.AmsSensor;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class AnimationValue extends FormulaOperator {

	public AnimationValue(CindyScriptCompiler f) {
		super(f);
	}

	private Complex vector1 = new Complex();

	private Complex vector2 = new Complex();

	private Complex vector3 = new Complex();

	private static boolean animationsEnabled;
	
	private static boolean initialized;

	@Override
	public Expression evaluate() {
		if (!initialized) {
		    // Because && short-circuits, AmsSensor.initialize() runs only when the flag is set and
		    // reduced mode is off.
		    animationsEnabled = Flags.enabled && !Preferences.isReduced() && AmsSensor.initialize();
			initialized = true;
		}
		final TupleList va = asList();
		if (animationsEnabled) {
			va.add(vector1);
			va.add(vector2);
			va.add(vector3);

			// The three Complex fields are reused, so each call overwrites the readings in lists
			// returned earlier.
			final int[] v = AmsSensor.readValues();

			vector1.real = v[0];
			vector2.real = v[1];
			vector3.real = v[2];

			return va;
		}
		return BlankFormula.INSTANCE;
	}
}
