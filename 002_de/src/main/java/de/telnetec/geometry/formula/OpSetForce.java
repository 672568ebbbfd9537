package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.math.Vec2;

/**
 * setforce(point, [fx, fy]): replaces the force on the mass of the point, unlike addforce, which
 * adds to it.
 */
public class OpSetForce extends OpAddForce{

	public OpSetForce(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	/** As in addforce, the y component is stored negated. */
	@Override
	protected void applyForce(Mass m, Vec2 f) {
		m.fx = f.xr;
		m.fy = -f.yr;
	}

}
