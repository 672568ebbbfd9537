/*
 * A view layer with no background that draws the inspector's flow menu centered on the stored
 * press position.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.View;
import de.telnetec.ports.ViewLayer;

import java.awt.Graphics2D;

class MenuPainter implements ViewLayer {
    

    public void drawBackground(Graphics2D g, View view) {
        //NOOP
    }

    public int mouseX;
    public int mouseY;

    MenuPainter(FlowMenuInspector flowMenuInspector) {
        inspector = flowMenuInspector;
    }
    final FlowMenuInspector inspector;

    public void drawMenu(Graphics2D g, View view) {
        // `inspector.menu` must be non-null while this layer is on a view.
        inspector.menu.draw(view, g, mouseX, mouseY);
    }
}
