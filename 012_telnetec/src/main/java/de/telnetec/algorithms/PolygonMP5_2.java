package de.telnetec.algorithms;

/**
 * Polygon with 5 vertices, each edge joining a vertex to the second next one.
 */
public class PolygonMP5_2 extends PolygonMP {

	@Override
	public int getVertexCount() {
		return 5;
	}

	/**
	 * Edge i joins vertex i to vertex (i + 2) mod 5, for example 4 to 1.
	 */
	@Override
	public int getStep() {
		return 2;
	}
}
