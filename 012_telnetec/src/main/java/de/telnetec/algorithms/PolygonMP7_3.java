package de.telnetec.algorithms;

/**
 * Polygon with 7 vertices, each edge joining a vertex to the third next one.
 */
public class PolygonMP7_3 extends PolygonMP {

	@Override
	public int getVertexCount() {
		return 7;
	}

	/**
	 * Edge i joins vertex i to vertex (i + 3) mod 7, for example 5 to 1.
	 */
	@Override
	public int getStep() {
		return 3;
	}
}
