package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.util.ArrayList;

/**
 * Velocity Refresh operator. <br>
 * <br>
 * Updates a geometric element together with the points of its velocity, if it
 * is a mass.
 */
public class MassVelocityRefresh extends FormulaOperator {

	/**
	 * Creates new MassVelocityRefresh operator
	 * 
	 * @param comp
	 *            calling compiler
	 */
	public MassVelocityRefresh(final CindyScriptCompiler comp) {
		super(comp);
	}

	/** {@inheritDoc} */
	@Override
	public final Expression evaluate() {
		Expression blank = BlankFormula.INSTANCE;
		if (args[0].isNull())
			return blank;

		 // While the flag is false, as during an update started here, the call does nothing.
		 if (context.getPorts().updatesEnabled) {
			Expression arg = args[0].evaluate();
			if (arg.count() == 11) {

				ArrayList r = new ArrayList(1);
				// The element goes first, then the velocity point and target, but only for a Mass
				// whose velocity is not null.
				r.add((PGElement)arg);

				if (((PGElement)arg).getBehavior() instanceof Mass) {
					Velocity vel = ((Mass)((PGElement)arg).getBehavior()).velocity;
					if (vel != null) {
						r.add(vel.point);
						r.add(vel.target);
					}
				}

				// the flag is cleared while updating to prevent re-entry
				context.getPorts().updatesEnabled = false;
				context.getPorts().update(r);
				context.getPorts().updatesEnabled = true;
			}

			return blank;
		}

		return blank;
	}

}
