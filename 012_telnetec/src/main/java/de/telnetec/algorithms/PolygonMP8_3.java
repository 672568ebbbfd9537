package de.telnetec.algorithms;

/**
 * Polygon with 8 vertices, each edge joining a vertex to the third next one.
 */
public class PolygonMP8_3 extends PolygonMP {

	@Override
	public int getVertexCount() {
		return 8;
	}

	/**
	 * Edge i joins vertex i to vertex (i + 3) mod 8, for example 6 to 1.
	 */
	@Override
	public int getStep() {
		return 3;
	}
}
