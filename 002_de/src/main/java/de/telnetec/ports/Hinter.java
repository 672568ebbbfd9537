/*
 * Hook for drawing hints into a viewport, before and after its own drawing.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public interface Hinter{
    public void drawPreHint(Graphics2D g, ViewPort p);
    public void drawPostHint(Graphics2D g, ViewPort p);
}
