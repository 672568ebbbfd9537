/*
 * Directed-line mode whose lines take direction Vec.e2, set on each press.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;

public class SingleAddVerticalLine extends SingleAddDirectedLine {

	@Override
	protected void createDir() {
		tmp1.setDir(Vec.e2);
	}

}
