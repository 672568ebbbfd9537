/*
 * Creates one PGLine owned by this algorithm and gives it random coordinates. After that nothing
 * changes it, because recalc does nothing and getDefinition returns an empty string.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

@Load
public class RandomLine extends Algorithm {
    private PGLine line;

    @Override
    public void recalc() {
    }

    @Override
    public PGElement[] createElements(AlgorithmPort world) {
        this.elements = new PGElement[]{new PGLine(world)};
        this.line = (PGLine) this.elements[0];
        this.line.algorithm = this;

        // Each of the six values comes from its own Math.random call, so each lies in [0, 1)
        // independently of the others.
        this.line.coords.set(Math.random(), Math.random(), Math.random(), Math.random(), Math.random(), Math.random());
        return this.elements;
    }

    @Override
    public String getDefinition(ElementStyle style) {
        return "";
    }
}
