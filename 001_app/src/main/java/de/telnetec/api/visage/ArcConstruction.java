/*
 * Builds an arc between two given points as a task on the construction port. It places the arc's
 * middle point as a helper element on the perpendicular through the midpoint of the two points.
 * That helper is the intersection of the perpendicular with a circle around the midpoint whose
 * radius is one eighth of their distance. The hidden helper names take numbers from the runner's
 * shared counter. The finished arc is kept as the task's payload and carries the helper's name as
 * a user attribute.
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
import de.telnetec.geometry.metric.Metric;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.JobPort;

import java.awt.Color;

/**
 * An arc is given by its two end points and a point on the arc. This task
 * constructs that point as a hidden helper element and then the arc itself.
 */
final class ArcConstruction extends Task {
	private JobPort construction;

	private PGElement startPoint;

	private PGElement endPoint;

	private Color arcColor;

	ArcConstruction(JobPort construction, PGElement startPoint,
			PGElement endPoint, Color arcColor) {
		this.construction = construction;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.arcColor = arcColor;
	}

	@Override
	public final void perform() {
		PGElement midpoint = this.construction.addElement(new Mid(),
				new PGElement[] { this.startPoint, this.endPoint }, false);

		// The post-increment gives each hidden helper a new suffix as long as nothing else lowers
		// the shared counter.
		midpoint.setName(new StringBuilder("hidden_mp").append(
				VisageRunner.counter++).toString());

		midpoint.appearance.setLabelVisible(false);

		PGElement join = this.construction
				.addElement(new Join(), new PGElement[] { this.startPoint,
						this.endPoint }, false);

		Vec startVector = ((PGPoint) this.startPoint).coordinates;

		Vec endVector = ((PGPoint) this.endPoint).coordinates;

		Complex complex = new Complex(1.0D);

		// squaredDistance fills complex with the squared distance and sqrt turns it into the
		// distance. For points 16 apart the radius becomes 16 / 8 = 2.
		Metric.squaredDistance(startVector, endVector, complex);

		complex.sqrt();

		CircleByFixedRadius radius;

		(radius = new CircleByFixedRadius())
				.setRadius(new Complex().assign(complex.divide(8.0D)));

		PGElement circle = this.construction.addElement(radius,
				new PGElement[] { midpoint }, false);

		// The circle is updated before it becomes an input of the intersection below.
		circle.algorithm.update();

		PGElement perpendicular = this.construction.addElement(new Orthogonal(),
				new PGElement[] { join, midpoint }, false);

		PGElement intersection = this.construction.addElement(
				new IntersectionConicLine(), new PGElement[] { circle,
						perpendicular }, true);

		intersection.appearance.setLayer(0);

		intersection.appearance.setColor(Color.black);

		intersection.appearance.setLabelVisible(false);

		intersection.setName(new StringBuilder("hidden_int").append(
				VisageRunner.counter++).toString());

		intersection.algorithm.update();

		PGElement arc;

		(arc = this.construction.addElement(new Arc(), new PGElement[] {
				this.startPoint, intersection, this.endPoint }, true))
				.appearance.setColor(this.arcColor);

		arc.appearance.setLabelVisible(false);

		arc.algorithm.update();

		// The arc records its middle point by name under the attribute attach.
		arc.setUserAttribute("attach", intersection.getName());

		this.payload = arc;
	}
}
