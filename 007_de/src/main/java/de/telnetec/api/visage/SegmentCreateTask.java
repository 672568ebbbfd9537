/*
 * Task that draws an arrow in the given color between the elements of two vertices, registers it
 * as a temporary element of the algorithm and sets its arrow style. The arrow, wrapped in a
 * CindyObject, becomes the result.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.api.Task;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ArrowSettings;

import java.awt.Color;

class SegmentCreateTask
        extends Task {
    final Vertex v1;

    final Vertex v2;

    final Color color;

    final AnimatedAlgorithm algorithm;

    SegmentCreateTask(AnimatedAlgorithm algorithm, Vertex v1, Vertex v2,
            Color color) {
        this.algorithm = algorithm;
        this.v1 = v1;
        this.v2 = v2;
        this.color = color;
    }

    @Override
    public void execute() {
        PGElement segment = AnimatedAlgorithm
                .createArrow(v1.getCindyObject().getElement(), v2
                        .getCindyObject().getElement(), color, algorithm.kernel);
        // Adding it to tempElements lets ClearElementsTask delete the arrow later.
        algorithm.tempElements.add(segment);
        ArrowSettings sa = segment.getArrowSettings();
        sa.setArrowType(1);
        sa.setArrowShape(3);
        sa.setArrowPosition(100);
        sa.setArrowSize(5);

        // The update after the arrow settings change applies them before the result is returned.
        segment.algorithm.update();
        result = new CindyObject(algorithm.kernel, segment);
    }

}
