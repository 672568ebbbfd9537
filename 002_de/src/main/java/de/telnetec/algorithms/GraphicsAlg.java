/*
 * Algorithm with one PGDockableGraphics output whose info string starts empty; recalc is empty, so
 * nothing about the output is recomputed from inputs.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGDockableGraphics;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGGraphics;
import de.telnetec.ports.Dispatcher;

public class GraphicsAlg extends AbstractAlgorithm {

    private PGGraphics pgGraphics;

    public PGElement[] createOutput(Dispatcher create) {

        pgGraphics = new PGDockableGraphics(create);
        output = new PGElement[1];
        output[0] = pgGraphics;


            pgGraphics.setInfoString("");
        output[0].algorithm = this;
    return output;
	}

    public void recalc() {
    }
}
