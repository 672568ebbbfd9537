/*
 * Fills the arrays animator and quoteChar with one value pair per Location in points, using the
 * formula of the branch that matches getMode(). Any other mode leaves the arrays as they were, or
 * all zeros right after reallocation.
 */
package de.telnetec.ports;

import de.telnetec.math.Location;

public class CurveWeights extends CurveHandler {

	public java.util.Vector points;

	@Override
	public void recompute() {

		// The context's port must be an EuclideanPort; its view scale is used only by mode 4.
		double dp=((EuclideanPort)((HandleListener) this).context.getPort()).view.scale;

		closeBrackets = points.size();

		// Arrays are reallocated only when the point count changes.
		if (bracketPairs != closeBrackets) {
			bracketPairs = closeBrackets;
			animationController = bracketPairs;
			animator = new double[animationController];
			quoteChar = new double[animationController];
			newlineChar = new double[animationController];
			mainMenu = new double[animationController];

			openBrackets = new int[animationController];
			pendingNodes = new int[animationController];
		}

		Style s = ((HandleListener) this).context.getStyle();
		double width = s.size / 15;

		double a, b, x, y, s2, lastX, lastY;

		// Relative to the last point L, animator is one minus the projection onto L and quoteChar
		// the scaled perpendicular part. With L = (2,0) and point (1,1), s2 = 4, animator = 0.5
		// and quoteChar = 0.5 * width; L itself gives 0 and 0. An empty points Vector makes
		// lastElement throw.
		if (getMode() == 3) {
			width = s.size / 15;
			lastX =
				((Location) points.lastElement()).getX();
			lastY =
				((Location) points.lastElement()).getY();
			s2 = lastX * lastX + lastY * lastY;
			for (int i = 0; i < animationController; i++) {
				x =
					((Location) points.elementAt(i))
					.getX();
				y =
					((Location) points.elementAt(i))
					.getY();
				animator[i] =
					1
						- (x
							* lastX
							+ y
							* lastY)
						/ s2;
				quoteChar[i] =
					(-x
						* lastY
						+ y
						* lastX)
						/ s2
						* width;
				// Screen-scaled contexts divide by the length of L instead of s2 and multiply by 2
				// * s.size, replacing the value just computed.
				if (((HandleListener) this).context.isScreenScaled())
					quoteChar[i] =
						(-x
							* lastY
							+ y
							* lastX)
							/ Math.sqrt(s2)
							* 2
							* s.size;
			}
		}
		if (getMode() == 4) {
			for (int i = 0; i < animationController; i++) {
				a =
					((Location) points.elementAt(i))
					.getX();
				b =
					((Location) points.elementAt(i))
					.getY();
				animator[i] = a*dp;
				quoteChar[i] = b*dp;
			}
		}
		// x is mapped linearly onto 1 - width .. 1, so with width 0.2, x = 0.5 gives 0.9; y is
		// copied as it is.
		if (getMode() == 5) {
			width = s.size / 15;
			for (int i = 0; i < animationController; i++) {
				a =
					((Location) points.elementAt(i))
					.getX();
				animator[i] = a;
				animator[i] =
					1 - width + width * animator[i];
				quoteChar[i] =((Location) points.elementAt(i)).getY();
			}
			return;
		}

	}
}
