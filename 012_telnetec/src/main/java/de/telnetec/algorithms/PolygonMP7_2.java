package de.telnetec.algorithms;

/**
 * Polygon with 7 vertices, each edge joining a vertex to the second next one.
 */
public class PolygonMP7_2 extends PolygonMP {

	/**
	 * Returns 7 for values within 0.1 of 7, else 0.
	 */
	@Override
	public int sidesForLength(double len) {
		// Only values strictly between 6.9 and 7.1 give 7. Everything else, including values near
		// 3 to 6, gives 0.
		int n = 0;
		if (len > 6.9 && len < 7.1) {
			n = 7;
		}
		return n;
	}

	/**
	 * Tabulated value for n; 0 where the table has no entry.
	 */
	@Override
	public double getLength(int n) {
		// The one key, 7, is the only value sidesForLength can return here.
		switch (n) {
		case 7:
			return 1.0905496635070873;
		default:
			return 0;
		}
	}

	@Override
	public boolean usesLengthTable() {
		return true;
	}

	@Override
	public int getVertexCount() {
		return 7;
	}

	@Override
	public int getStep() {
		return 2;
	}
}
