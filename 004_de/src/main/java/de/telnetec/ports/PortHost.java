/*
 * Exposes an indexed point list with its count, a Port, an animator setter and an enabled flag.
 */
package de.telnetec.ports;

import de.telnetec.math.Point2D2;

public interface PortHost {

	public Point2D2 getPoint(int i);

	public int getPointCount();

	public Port getPort();

	public void setAnimator(Animator animator);

	public boolean isEnabled();
}
