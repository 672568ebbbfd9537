package de.telnetec.geometry;

/**
 * GraphListener that ignores every event, for places that need a listener but no reaction.
 */
public class NullListener implements GraphListener {

    public void onEvent(Construction c, PGElement e, String what) {
    }

    public void onEvent(Construction c) {
    }

    public void onEvent(Construction c, PGElement e) {
    }
}
