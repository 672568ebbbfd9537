/*
 * Element style whose isSticky always returns true.
 */
package de.telnetec.ports;

public final class StickyDrawable extends ElementStyle {
    @Override
    public final boolean isSticky() {
        return true;
    }
}
