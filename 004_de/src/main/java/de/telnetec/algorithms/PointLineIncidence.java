/*
 * Tests whether a point lies on a line and reports it through one boolean result element.
 * createElements sets the result to true and decided to false; each update with both inputs
 * determined ANDs in the incidence check, so a single failure sticks until createElements runs
 * again, and marks the test decided. toString and equals accept the two inputs in either order.
 */
package de.telnetec.algorithms;

import app.export.MenuKeys;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ResultElement;
import de.telnetec.ports.CindyController;

import java.util.StringTokenizer;

public final class PointLineIncidence extends PropertyAlgorithm {

    @Override
    public final void update() {
        boolean decide = (!this.inputs[0].isUndetermined() && !this.inputs[1].isUndetermined());
        this.decided = this.decided || decide;
        if (decide) {
            ((ResultElement)this.outputs[0]).result.value = ((ResultElement)this.outputs[0]).result.value && this.inputs[0].isIncidentWith(this.inputs[1]);
        }
    }

    @Override
    public final PGElement[] createElements(CindyController controller)  {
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
        // Unlike PointEqualityTest.load, no reference is set here.
        this.updateFrom(list.toArray());
    }

    @Override
    public final String toString() {
        // Keys: "unsureI" until decided, then "incident" or "notincident"; outputs must exist.
        String Ausdruck = !this.decided ? "unsureI" : (((ResultElement)this.outputs[0]).result.value) ? "incident" : "notincident";
        PointLineIncidence g_ = this;
        PGElement el;
        PGElement other;
        // $POINT takes the first input when it is a GeometricObject, otherwise the second; $LINE
        // takes the other one.
        if (this.inputs[0] instanceof GeometricObject) {
            el = g_.inputs[0];
            other = g_.inputs[1];
        } else {
            el = g_.inputs[1];
            other = g_.inputs[0];
        }
        String st = MenuKeys.translate(Ausdruck);
        // Delimiters come back as tokens, so punctuation is kept and only whole tokens $POINT and
        // $LINE are replaced.
        StringTokenizer s = new StringTokenizer(st, " .,!?", true);
        StringBuffer b = new StringBuffer(st.length() + 20);
        while (s.hasMoreTokens()) {
            String m = s.nextToken();
            if (m.equals("$POINT")) {
                m = el.toString();
            } else if (m.equals("$LINE")) {
                m = other.toString();
            }
            b.append(m);
        }
        return b.toString();
    }

    @Override
    public final boolean equals(Object arg) {
        // Two tests are equal when their first two inputs match in the same or swapped order, so
        // (P,g) equals (g,P); arg must be a PropertyAlgorithm.
        PropertyAlgorithm i_ = (PropertyAlgorithm) arg;
        if ((i_.inputs[0].equals(this.inputs[0]) && i_.inputs[1].equals(
                this.inputs[1]))
                || (i_.inputs[0].equals(this.inputs[1]) && i_.inputs[1].equals(
                this.inputs[0]))) {
            return true;
        }
        return false;
    }
}
