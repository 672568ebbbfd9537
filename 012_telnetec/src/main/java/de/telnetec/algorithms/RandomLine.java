/*
 * Creates a single line element with six coordinates, each taken from Math.random() in [0, 1). The
 * update method does nothing, so the line keeps the values it was first given. It has no inputs,
 * so describeInputs returns an empty string.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementIndex;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Kernel;

/**
 * Element with random coordinates.
 */
public class RandomLine extends AbstractAlgorithm {

	private LineElement element;

	public void update() {
	}

	public PGElement[] createElements(Kernel kernel) {
		elements = new PGElement[1];
		elements[0] = new LineElement(kernel);
		element = (LineElement) elements[0];
		element.algorithm = this;
		element.coords.setCoordinates(Math.random(), Math.random(), Math.random(),
				Math.random(), Math.random(), Math.random());
		return elements;
	}

	@Override
	public String describeInputs(ElementIndex index) {
		return "";
	}

}
