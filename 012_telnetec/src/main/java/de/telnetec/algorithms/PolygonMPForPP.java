/*
 * Builds a polygon by applying the rotation to the first vertex again and again, then joins
 * vertices a fixed step apart into edge lines and segments. The update method runs prepare()
 * first, then fills vertices, then edges and segments, then the angle, and each stage reads the
 * one before. Vertex i ends up as the first vertex turned i times. The order is saved and loaded
 * as the real part of one Complex, and describeInputs adds it after the superclass description.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArgumentList;
import de.telnetec.geometry.ElementIndex;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Collection;
import java.util.Vector;

/**
 * Polygon whose vertices are made by applying the rotation again and again,
 * starting from the first vertex.
 */
public class PolygonMPForPP extends PolygonMP implements Definable, Segmented, Addable {
	Complex complex = new Complex();

	@Override
	public void update() {
		prepare();
		// Slot 0 holds the firstVertex object itself, so the loop below starts from its current
		// coordinates.
		vertices[0] = firstVertex;

		for (int i = 1; i < vertices.length; i++) {
			Vec v = vertices[i];
			v.assign(vertices[i - 1]);
			v.transform(rotation).setState(center.state | firstVertex.state);
		}
		for (int i = 0; i < edges.length; i++) {
			Vec v = edges[i];

			// Indices wrap around the vertex count: with 5 vertices and step 2, edge 4 joins
			// vertex 4 to vertex 6 % 5 = 1.
			int p1 = i % getVertexCount();
			int p2 = (i + getStep()) % getVertexCount();
			v.cross(vertices[p1], vertices[p2]);

			v.setState(center.state | firstVertex.state);
			// The segments are given the vertex Vec objects themselves, so later changes to a
			// vertex also show in its segments.
			segments[i].startCoords = vertices[p1];
			segments[i].endCoords = vertices[p2];

			if (container instanceof FlatGeometry) {
				((Euclidean) container).measure(segments[i].startCoords, segments[i].endCoords, segments[i].delta);
				segments[i].delta.unitize();
			} else {
				work.assign(vertices[p2]).normalize();
				container.project(v, center, segments[i].delta);
				segments[i].delta.orient(v);
				segments[i].delta.unitize();
				segments[i].delta.assign(vertices[p1]).normalize().subtract(work).unitize();
			}

		}
		// This reads edges[getStep()], so there must be more edges than the step.
		container.measure(edges[getStep()], edges[0], angle);
		angle.scale(6.283185307179586).reduce();
	}

	@Override
	public boolean isPolygon() {
		return true;
	}

	@Override
	public int getArity() {
		return 1;
	}

	@Override
	public void loadState(Vector v) {
		complex.assign((Complex) v.elementAt(0));
		// The order is the real part, cut down to an int.
		setOrder((int) complex.real);
	}

	@Override
	public void saveState(Collection v) {
		complex.set((double) order);
		v.add(complex);
	}

	@Override
	public String describeInputs(ElementIndex index) {
		StringBuffer buf = new StringBuffer();
		complex.set((double) order);
		buf.append(super.describeInputs(index));
		buf.append(";");
		buf.append(complex.format());
		return buf.toString();
	}

	@Override
	public void setArguments(ArgumentList args) {
		setInputs(new PGElement[] { args.pointAt(0), args.pointAt(1), args.extraAt(0),
				args.extraAt(1) });
	}
}
