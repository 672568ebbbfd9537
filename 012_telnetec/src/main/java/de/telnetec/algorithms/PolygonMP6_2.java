package de.telnetec.algorithms;

/**
 * Polygon with 6 vertices, each edge joining a vertex to the second next one.
 */
public class PolygonMP6_2 extends PolygonMP {

	@Override
	public int getVertexCount() {
		return 6;
	}

	/**
	 * Edge i joins vertex i to vertex (i + 2) mod 6, for example 5 to 1.
	 */
	@Override
	public int getStep() {
		return 2;
	}
}
