package de.telnetec.algorithms;

/**
 * Polygon with 6 vertices, each edge joining a vertex to the next one.
 */
public class PolygonMP6 extends PolygonMP {

	/**
	 * Returns the whole number from 4 to 15 that the value lies within 0.1 of,
	 * or 0 if there is none.
	 */
	@Override
	public int sidesForLength(double len) {
		// There is no window around 3 here, so values near 3 give 0.
		int n = 0;
		// Windows are open and 0.2 wide, so at most one matches: 4.05 gives 4, while 4.1 gives 0.
		if (len > 3.9 && len < 4.1) {
			n = 4;
		}
		if (len > 4.9 && len < 5.1) {
			n = 5;
		}
		if (len > 5.9 && len < 6.1) {
			n = 6;
		}
		if (len > 6.9 && len < 7.1) {
			n = 7;
		}
		if (len > 7.9 && len < 8.1) {
			n = 8;
		}
		if (len > 8.9 && len < 9.1) {
			n = 9;
		}
		if (len > 9.9 && len < 10.1) {
			n = 10;
		}
		if (len > 10.9 && len < 11.1) {
			n = 11;
		}
		if (len > 11.9 && len < 12.1) {
			n = 12;
		}
		if (len > 12.9 && len < 13.1) {
			n = 13;
		}
		if (len > 13.9 && len < 14.1) {
			n = 14;
		}
		if (len > 14.9 && len < 15.1) {
			n = 15;
		}
		return n;
	}

	/**
	 * Tabulated value for n; 0 where the table has no entry.
	 */
	@Override
	public double getLength(int n) {
		// The keys 4 to 15 are what sidesForLength can return. n = 3 and any other value give 0.
		switch (n) {
		case 4:
			return 1.1462158347805915;
		case 5:
			return 1.5146991200329452;
		case 6:
			return 1.762747174039086;
		case 7:
			return 1.9532356313060784;
		case 8:
			return 2.109212410130948;
		case 9:
			return 2.241909560298978;
		case 10:
			return 2.3577143827177895;
		case 11:
			return 2.4606366764822822;
		case 12:
			return 2.553373736760674;
		case 13:
			return 2.6378349247556625;
		case 14:
			return 2.7154258719497992;
		case 15:
			return 2.7872140112463795;
		default:
			return 0;
		}
	}

	/**
	 * Returns true because getLength answers from the table above.
	 */
	@Override
	public boolean usesLengthTable() {
		return true;
	}

	@Override
	public int getVertexCount() {
		return 6;
	}

	@Override
	public int getStep() {
		return 1;
	}
}
