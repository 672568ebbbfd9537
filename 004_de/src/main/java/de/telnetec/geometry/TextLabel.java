/*
 * A dockable label whose text is set directly and returned unchanged by getText, whatever
 * construction context is passed; accept hands it to the port factory for drawing.
 */
package de.telnetec.geometry;

import de.telnetec.api.Renderer;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.PortFactory;
import de.telnetec.ports.DrawableElement;

/**A textlabel
 */
public final class TextLabel extends AbstractDockablePG {
    /**
     * Empty until setText is called.
     */
    private String text = "";

    public Renderer renderer = new Renderer();

    public TextLabel(CindyController ctrl) {
        super(ctrl);
    }

    public final void setText(String t) {
        text = t;
    }

    @Override
    public final String getText(ConstructionContext cc) {
        return text;
    }

    @Override
    public final DrawableElement accept(PortFactory p) {
		return p.createPort(this);
    }


}
