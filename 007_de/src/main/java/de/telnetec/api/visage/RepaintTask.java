/*
 * Blocking job whose only work is to ask the algorithm's dispatcher to repaint.
 */
package de.telnetec.api.visage;

import de.telnetec.api.BlockingJob;

class RepaintTask
        extends BlockingJob {
    final AnimatedAlgorithm algorithm;

    RepaintTask(AnimatedAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void executeBlocking() {
        algorithm.dispatcher.repaint();
    }
}
