package de.telnetec.api.visage;

import de.telnetec.api.Task;

class RepaintTask
        extends Task {
    final AnimatedAlgorithm algorithm;

    RepaintTask(AnimatedAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void execute() {
        // Repaints the whole construction.
        algorithm.kernel.construction.repaint();
    }
}
