/*
 * A GraphListener whose rename, clear and remove callbacks all do nothing.
 */
package de.telnetec.geometry;

public class NullListener implements GraphListener {

    public void elementRenamed(Construction c, PGElement e, String what) {
    }

    public void graphCleared(Construction c) {
    }

    public void elementRemoved(Construction c, PGElement e) {
    }
}
