/*
 * Callback notified when temporary or final points and other elements are added during creation.
 */
package de.telnetec.modes;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

public interface PointCreationCallback {
	
	public void tmpPointAdded(PGPoint p);

	public void pointAdded(PGElement p);
	
	public void tmpElementAdded(PGElement a, int el);
}
