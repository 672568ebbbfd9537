/*
 * Text row that uses LabelPort's layout and painting without changes.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class VertexLabelPort extends LabelPort {

	public VertexLabelPort(PGElement pgel, Port port) {
		super(pgel, port);
	}

}
