/*
 * Builds a curved edge between two points as a chain of dependent kernel elements: a midpoint, the
 * joining line, a circle around the midpoint, the perpendicular through the midpoint, and their
 * intersection. That intersection becomes the middle point of an arc from start to end. The arc is
 * colored, has no label and stores the intersection's name, and it becomes the task's result.
 */
package de.telnetec.api.visage;

import de.telnetec.algorithms.Arc;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.api.Task;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;

final class ArcConstructionTask
        extends Task {
    final Dispatcher kernel;

    final PGElement start;

    final PGElement end;

    final Color color;

    ArcConstructionTask(Dispatcher kernel, PGElement start, PGElement end,
            Color color) {
        this.kernel = kernel;
        this.start = start;
        this.end = end;
        this.color = color;
    }

    @Override
    public void execute() {
        PGElement mp = kernel.createElement(new Mid(), new PGElement[] { start, end },
                false);
        // The shared static counter gives each hidden helper a unique name across tasks, and it is
        // incremented again for the intersection point.
        mp.setElementName("hidden_mp" + (AnimatedAlgorithm.threadCount++));
        mp.appearance.setLabelVisible(false);

        PGElement join1 = kernel.createElement(new Join(), new PGElement[] {
                start, end }, false);

        // Both endpoints must be PGPoint instances, or the casts throw ClassCastException.
        Vec v1 = ((PGPoint) start).coords;
        Vec v2 = ((PGPoint) end).coords;
        Complex c = new Complex(1.0);
        // The metric writes into c, which is then square-rooted and divided by 8, so a value of 64
        // gives a radius of 1.
        de.telnetec.geometry.Metric.DEFAULT.distance(v1, v2, c);
        c.sqrt();

        // the arc bends through a point on the perpendicular bisector,
        // an eighth of the distance away from the midpoint
        CircleByFixedRadius cr = new CircleByFixedRadius();
        cr.setRadius(new Complex().assign(c.divide(8.0)));
        PGElement ca = kernel.createElement(cr, new PGElement[] { mp },
                false);
        // The update computes the circle before the perpendicular and the intersection are created
        // from it.
        ca.algorithm.update();

        PGElement ortho = kernel.createElement(new Orthogonal(), new PGElement[] {
                join1, mp }, false);
        PGElement centra = kernel.createElement(new IntersectionConicLine(),
                new PGElement[] { ca, ortho }, true);
        // Size 0 and a hidden label keep the helper point from showing like a vertex.
        centra.appearance.setSize(0);
        centra.appearance.setColor(Color.black);
        centra.appearance.setLabelVisible(false);
        centra.setElementName("hidden_int" + (AnimatedAlgorithm.threadCount++));
        centra.algorithm.update();
        PGElement arc = kernel.createElement(new Arc(), new PGElement[] {
                start, centra, end }, true);
        arc.appearance.setColor(color);
        arc.appearance.setLabelVisible(false);
        arc.algorithm.update();
        // Stores the hidden intersection's name on the arc so that the helper can be found from
        // the arc.
        arc.setUserAttribute("attach", centra.getElementName());
        this.result = arc;
    }
}
