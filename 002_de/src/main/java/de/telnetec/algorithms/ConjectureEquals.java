/*
 * Tests whether two elements coincide projectively and renders the verdict as a localized
 * sentence.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGBoolean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.ports.Dispatcher;

import java.util.StringTokenizer;

public class ConjectureEquals extends Conjecture {

  /**
   * The verdict starts true in createOutput and is only ever ANDed, so a single valid mismatch
   * keeps it false for good. sure turns true after the first call in which both inputs had valid
   * coordinates.
   */
  public void recalc() {
    boolean valid =
      !input[0].isInvalidCoord()
      && !input[1].isInvalidCoord();

    sure = sure || valid;
    if (valid) {
      ((PGBoolean) output[0]).bool.b = 
	((PGBoolean) output[0]).bool.b
	&& input[0].almostProjEquals(input[1]);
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
    locus = o.locus(0);
  }

  public boolean valid(PGSet o) {
    return o.size() == 2;
  }

  public String toString() {
    return intlmessage(
		       !sure ? "unsure" :
		       ((output[0] != null && !((PGBoolean) output[0]).bool.b)? "differs" :
			(input[0].label != null && input[1].label != null) ? "equals" : "known"
			)
		       );
  }

  /**
   * Puts a labelled element in $A when possible: if input[0] has no label, the two inputs are
   * swapped. Delimiters are returned as tokens, so spacing and punctuation survive, and only the
   * whole tokens $A and $B are replaced.
   */
  private String intlmessage(String msgid) {
    int xx = (input[0].label != null) ? 0 : 1;

    PGElement a = input[0 + xx];
    PGElement b = input[1 - xx];

    String txt = Intl.getString(msgid);
    StringTokenizer st = new StringTokenizer(txt, " .,!?", true);
    StringBuffer sb = new StringBuffer(txt.length() + 20);
    while (st.hasMoreTokens()) {
      String str = st.nextToken();
      if (str.equals("$A"))
	str = a.toString();
      else if (str.equals("$B"))
	str = b.toString();
      sb.append(str);
    }
    return sb.toString();
  }

}
