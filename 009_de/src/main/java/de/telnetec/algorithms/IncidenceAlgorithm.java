/*
 * Decides whether two input elements are incident and reports the answer as localized text. The
 * answer is kept in the output point's incident flag, which createOutput sets to true and which
 * updateResult can only clear.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PointElement2;

import java.util.StringTokenizer;

public class IncidenceAlgorithm extends BooleanResultAlgorithm {

	/**
	 * The answer is final only when neither input is copyable. In that case decided latches true
	 * through the |=, and incident is ANDed with compatibility, so a false result stays false on
	 * later calls.
	 */
	public void updateResult() {
		boolean unchangeableConstellation =
			!input[0].isCopyable() && !input[1].isCopyable();
		decided |= unchangeableConstellation;
		if (unchangeableConstellation) {
			((PointElement2) output[0]).point.incident =
				((PointElement2) output[0]).point.incident
					&& input[0].isCompatibleWith(input[1]);
		}
	}

	public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new PointElement2();
		decided = false;
		output[0].algorithm = this;
		((PointElement2) output[0]).point.incident = true;
		return output;
	}

	public void setElementsFrom(de.telnetec.geometry.Selection sel) {
		setElements(sel.toArray());
	}

	/**
	 * Picks one of three message keys: unsure while undecided, otherwise incident or notincident
	 * from the flag.
	 */
	public String toString() {
		return localize(
			!decided
				? "unsureI"
				: ((PointElement2) output[0]).point.incident
				? "incident"
				: "notincident");
	}

	public boolean equals(Object obj) {
		// The comparison ignores order, so (a,b) equals (b,a). Anything that is not a
		// BooleanResultAlgorithm, including null, is not equal.
		if (!(obj instanceof BooleanResultAlgorithm))
			return false;
		BooleanResultAlgorithm al = (BooleanResultAlgorithm) obj;
		return (al.input[0].equals(input[0]) && al.input[1].equals(input[1]))
			|| (al.input[0].equals(input[1]) && al.input[1].equals(input[0]));
	}

	/**
	 * Whichever input is a PointElement fills $POINT and the other fills $LINE, so input order
	 * does not matter here.
	 */
	private String localize(String what) {
		PGElement point, line;
		if (input[0] instanceof PointElement) {
			point = input[0];
			line = input[1];
		} else {
			point = input[1];
			line = input[0];
		}
		String str = Intl.getText(what);
		// Delimiters come back as tokens, so spacing and punctuation are copied through. A
		// placeholder is replaced only when it stands as a whole token between these delimiters.
		StringTokenizer st = new StringTokenizer(str, " .,!?", true);
		int srcLen = str.length();
		StringBuffer des = new StringBuffer(srcLen + 20);
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			if (tok.equals("$POINT"))
				tok = point.toString();
			else if (tok.equals("$LINE"))
				tok = line.toString();
			des.append(tok);
		}
		return new String(des);
	}

}
