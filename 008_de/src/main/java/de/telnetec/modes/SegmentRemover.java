package de.telnetec.modes;

import editor.Command;

import de.telnetec.algorithms.StrokeAlgorithm;
import de.telnetec.geometry.PGElement;

/**
 * Removes the stroke algorithm of an element from the construction of a
 * ScribbleJ mode and refreshes the views.
 */
class SegmentRemover implements Command {
    final PGElement element;
    final ScribbleJ sketch;

    SegmentRemover(ScribbleJ sketch, PGElement element) {
        this.sketch = sketch;
        this.element = element;
    }

    public boolean execute() {
        if (element.algorithm instanceof StrokeAlgorithm) {
            sketch.sketch.construction.removeAlgorithm( (StrokeAlgorithm) element.algorithm);
            sketch.sketch.portList.update();
            sketch.sketch.construction.cleanUp();
            sketch.sketch.construction.reindex();
            sketch.sketch.construction.recompute();
            sketch.sketch.portList.update();
            sketch.sketch.repaint();
        }
        return true;
    }
}
