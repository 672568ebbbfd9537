/*
 * Tests whether two points coincide and publishes the answer as a boolean result element.
 * createElements must run first: it makes the single output, sets its result to true and clears
 * decided. Each update in which both points are determined ANDs their coincidence into the result,
 * so one mismatch keeps it false until createElements runs again, and marks the test decided.
 * toString turns that state into a translated sentence.
 */
package de.telnetec.algorithms;

import app.export.MenuKeys;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ResultElement;
import de.telnetec.ports.CindyController;

import java.util.StringTokenizer;

public final class PointEqualityTest extends PropertyAlgorithm {

    @Override
    public final void update() {
        boolean decide = (!this.inputs[0].isUndetermined() && !this.inputs[1].isUndetermined());
        this.decided = this.decided || decide;
        if (decide) {
            ((ResultElement) this.outputs[0]).result.value = ((ResultElement) this.outputs[0]).result.value && this.inputs[0].coincides(this.inputs[1]);
        }
    }

    @Override
    public final PGElement[] createElements(CindyController controller) {
        this.outputs = new PGElement[]{new ResultElement(controller)};
        this.decided = false;
        this.outputs[0].algorithm = this;
        ((ResultElement) this.outputs[0]).result.value = true;
        return this.outputs;
    }

    /**
     * Initialize this test from the given element list.
     */
    public final void load(ElementList list) {
        this.updateFrom(list.toArray());
        // The conic at index 0 of the list is kept as reference.
        this.reference = list.getConic(0);
    }

    @Override
    public final String toString() {
        // Message keys: "unsure" before any determined update, "differs" after a mismatch,
        // otherwise "equals", or "known" when either input lacks a label.
        String Ausdruck = !this.decided ? "unsure" : (this.outputs[0] == null || ((ResultElement) this.outputs[0]).result.value) ? ((this.inputs[0].label == null || this.inputs[1].label == null) ? "known" : "equals") : "differs";
        PointEqualityTest f_ = this;
        // $A names a labelled input: the first if it has a label, otherwise the second, with $B
        // the other one.
        int three = f_.inputs[0].label != null ? 0 : 1;
        PGElement el = f_.inputs[0 + three];
        PGElement other = f_.inputs[1 - three];
        String st = MenuKeys.translate(Ausdruck);
        // Delimiters come back as tokens, so punctuation is kept and only whole tokens $A and $B
        // are replaced.
        StringTokenizer s = new StringTokenizer(st, " .,!?", true);
        StringBuffer b = new StringBuffer(st.length() + 20);
        while (s.hasMoreTokens()) {
            String m = s.nextToken();
            if (m.equals("$A")) {
                m = el.toString();
            } else if (m.equals("$B")) {
                m = other.toString();
            }
            b.append(m);
        }
        return b.toString();
    }

}
