/*
 * Selectable stroke type of a scribble mode, drawn through a render context and offered as an
 * inspector toggle.
 */
package de.telnetec.strokes;

import cinderella.files.Inspectable;

import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.PortView;

import java.awt.Graphics2D;

public interface ScribbleStroke extends Inspectable {

    public void setContext(RenderContext rc);
    /**
     * The highest order wins in selectLastElement.
     */
    public int getOrder();
    public void draw(Graphics2D g2, int cx, int cy, int cw, int ch);
    public void update(ConstructionPort view, PortView panel);
    public ToolAction[] getActions();

    public String getName();
    public void setView(ConstructionPort view);

    /**
     * Matched against inspector item ids.
     */
    public int getType();
}
