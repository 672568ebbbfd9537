package de.telnetec.algorithms;

/**
 * Polygon with 8 vertices, each edge joining a vertex to the second next one.
 */
public class PolygonMP8_2 extends PolygonMP {

	/**
	 * Returns 8 for values within 0.1 of 8, else 0.
	 */
	@Override
	public int sidesForLength(double len) {
		// Only values strictly between 7.9 and 8.1 give 8. Everything else, including values near
		// 3 to 7, gives 0.
		int n = 0;
		if (len > 7.9 && len < 8.1) {
			n = 8;
		}

		return n;
	}

	/**
	 * Tabulated value for n; 0 where the table has no entry.
	 */
	@Override
	public double getLength(int n) {
		// The one key, 8, is the only value sidesForLength can return here.
		switch (n) {
		case 8:
			return 1.5285709194810018;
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
		return 8;
	}

	@Override
	public int getStep() {
		return 2;
	}
}
