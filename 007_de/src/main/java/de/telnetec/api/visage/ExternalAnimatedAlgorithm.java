/*
 * Runs an animated algorithm as a plain computation: the constructor turns its flashing off, and
 * recalc ignores the draw buffer and calls init and then runAlgorithm on the calling thread.
 */
package de.telnetec.api.visage;

import de.telnetec.api.AlgorithmBase;
import de.telnetec.api.DrawBuffer;

public class ExternalAnimatedAlgorithm extends AlgorithmBase {

    private AnimatedAlgorithm algorithm;

    public ExternalAnimatedAlgorithm(AnimatedAlgorithm algorithm) {
        this.algorithm = algorithm;
        algorithm.unsetVisualize();
    }

    @Override
    public void recalc(DrawBuffer drawBuffer) {
        algorithm.init();
        algorithm.runAlgorithm();
    }


    @Override
    public void init() {
    }
}
