/*
 * Base for dockable elements that map points; transformPoint is the identity here. canUseAsParent
 * accepts another GeometricElement only when both transforms agree on five random points, using
 * static scratch vectors shared by all instances, and accept hands the element to a port factory.
 */
package de.telnetec.geometry;

import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.PortFactory;

public abstract class GeometricElement extends AbstractDockablePG {
	private static Vec tmp1 = new Vec(), tmp2 = new Vec(), tmp3 = new Vec();

	public Vec transformPoint(Vec k) {
		return k;
	}


	// compares the transforms of both elements on five sample points
	public boolean canUseAsParent(PGElement obj) {

		if (!(obj instanceof GeometricElement))
			return false;

		for (int i = 0; i < 5; i++) {
			tmp1.randomize();
			tmp2.assign(transformPoint(tmp1));
			tmp3.assign(((GeometricElement)obj).transformPoint(tmp1));

			if (!tmp2.isEqual(tmp3))
				return false;
		};

		return true;
	}


	public ElementPort3 accept(PortFactory k) {
		return k.createPort(this);
	};


}
