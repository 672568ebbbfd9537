/*
 * Lowers the mesh of the view, which must be a EuclideanPort.
 */
package de.telnetec.actions;

import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.View;

public class LessMesh extends Action {
	
	public void perform(View view, boolean byMenu) {
		((EuclideanPort) view).decreaseMesh();
	}

}
