/*
 * Pairs display text with an optional construction element, null when built from text only;
 * toString returns just the text.
 */
package de.telnetec.geometry;

public class StringPGPair {
    public PGElement pge;

    public String s;

    public StringPGPair(String s) {
        this.s = s;
    }

    public StringPGPair(String s, PGElement pge) {
        this.s = s;
        this.pge = pge;
    }

    public void setPGElement(PGElement e) {
        this.pge = e;
    }

    public String toString() {
        return s;
    }

    public void setString(String s) {
        this.s = s;
    }
}
