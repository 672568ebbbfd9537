/*
 * Slider contract under inspector control, configured with an id, maximum and color, plus a second
 * color.
 */
package de.telnetec.toolkit;

import de.telnetec.inspector.InspectorController;

import java.awt.Color;

public interface CSlider extends CComponent, InspectorController {
    public void setParameter(int id, int max, Color col);
    public void setSecondColor(Color col);
    public void splitColor();
}
