/*
 * Tests whether two elements are almost incident, using the same accumulating verdict as the
 * equality conjecture, and reports the result in words.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGBoolean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.ports.Dispatcher;

import java.util.StringTokenizer;

public class ConjectureIncident extends Conjecture {

  /**
   * Starts from true and ANDs each valid check, so once false it stays false. sure records that at
   * least one check ran.
   */
  public void recalc() {
    boolean valid =
      !input[0].isInvalidCoord()
      && !input[1].isInvalidCoord();

    sure = sure || valid;
    if (valid) {
      ((PGBoolean) output[0]).bool.b =
	((PGBoolean) output[0]).bool.b
	  && input[0].almostIncident(input[1]);
    }
  }

  public PGElement[] createOutput(Dispatcher univ) {
    output = new PGElement[] { new PGBoolean(univ) };
    sure = false;
    output[0].algorithm = this;
    ((PGBoolean) output[0]).bool.b = true;
    return output;
  }

  public void createInput(PGSet o) {
    setInput(o.convertToArray());
  }

  public boolean valid(PGSet o) {
    return o.size() == 2;
  }

    public String toString() {
	return intlmessage(!sure ? "unsureI" :
			   (((PGBoolean) output[0]).bool.b  ?
			    "incident" : "notincident"));
  }

    /**
     * Compares inputs in either order, so (p, l) equals (l, p). An argument that is not a
     * Conjecture makes the cast throw.
     */
    public boolean equals(Object y) {
	Conjecture x = (Conjecture) y;
	return (x.input[0].equals(input[0]) && x.input[1].equals(input[1]) ||
		x.input[0].equals(input[1]) && x.input[1].equals(input[0]));
    }
    
    private String intlmessage(String msgid) {
	PGElement point, line;
	// Whichever input is a PGPoint fills $POINT, and the other fills $LINE without any check of
	// its type.
	if (input[0] instanceof PGPoint) {
	    point = input[0];
	    line = input[1];
	} else {
	    point = input[1];
	    line = input[0];
	}

	// Delimiters come back as tokens, so the text around the placeholders is kept as it is.
	String txt = Intl.getString(msgid);
	StringTokenizer st = new StringTokenizer(txt, " .,!?", true);
	StringBuffer sb = new StringBuffer(txt.length() + 20);
	while (st.hasMoreTokens()) {
	    String str = st.nextToken();
	    if (str.equals("$POINT"))
		str = point.toString();
	    else if (str.equals("$LINE"))
		str = line.toString();
	    sb.append(str);
	}
	return sb.toString();
    }

}
