/*
 * Shows a 50-by-30 button whose bottom-left corner is the view position, painted by the element's
 * Drawable algorithm, and passes clicks on to the element. refresh must run before drawing, since
 * it fetches that algorithm.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Drawable;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class PortButton extends ElementView {

    private static final Logger log = Logger.getLogger("de.telnetec.ports.PortButton");

    private static final int BUTTON_WIDTH = 50;
    private static final int BUTTON_HEIGHT = 30;
    private Drawable algorithm;


    public PortButton(PGElement pgel, ActionContext ac) {
        super(pgel, ac);
        log.debug("new portbutton; pgel = " + pgel.getClass());
    }

    @Override
    public void refresh() {
        super.refresh();
        // Throws ClassCastException if the element's algorithm is not a Drawable.
        algorithm = (Drawable) element.algorithm;

    }

    @Override
    public void drawBackground(Graphics2D g) {
    }

    @Override
    public void drawForeground(Graphics2D g) {

        int x = (int) position.x();
        // The box extends upward from the position: position (100, 200) gives x from 100 to 150
        // and y from 170 to 200.
        int y = (int) position.y() - BUTTON_HEIGHT;

        g.setColor(context.palette.fillColor(0.1));
        g.fillRect(x, y, BUTTON_WIDTH, BUTTON_HEIGHT);

        g.drawRect(x, y, BUTTON_WIDTH, BUTTON_HEIGHT);
        g.drawRect(x - 1, y - 1, BUTTON_WIDTH + 2, BUTTON_HEIGHT + 2);

        g.setColor(context.palette.fillColor(0.1));
        g.fillRect(x, y, BUTTON_WIDTH, BUTTON_HEIGHT);

        if (isSelected())
            g.setColor(context.palette.selectionColor());
        else
            g.setColor(context.palette.selectionColor(0.3));

        g.drawRect(x, y, BUTTON_WIDTH, BUTTON_HEIGHT);
        g.drawRect(x - 1, y - 1, BUTTON_WIDTH + 2, BUTTON_HEIGHT + 2);

        algorithm.draw(g, x, y, context);
    }

    @Override
    public boolean contains(int x, int y) {
        int x1 = (int) position.x();
        int y1 = (int) position.y() - BUTTON_HEIGHT;

        // Strict comparisons exclude the edges, so with the box above x must lie between 101 and
        // 149.
        return (x > x1 && x < (x1 + BUTTON_WIDTH) && y > y1 && y < (y1 + BUTTON_HEIGHT));
    }

    @Override
    int height() {
        return BUTTON_HEIGHT;
    }

    @Override
    int width() {
        return BUTTON_WIDTH;
    }

    @Override
    public boolean click(Port port, int x, int y) {
        // Offsets are taken from the position, not the box's top-left corner: a click at (110,
        // 190) arrives as (10, -10).
        return element.click((int) (x - position.x()), (int) (y - position.y()));
    }

}
