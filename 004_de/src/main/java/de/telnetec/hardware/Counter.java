/*
 * Up/down event counter with no outputs: update counts rising edges on the Up and Down pins, Reset
 * forces the count to zero, and draw paints the value over the stored image. The previous Up and
 * Down levels are kept between updates, so a held input counts only once.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/** Counter. */
public class Counter extends GraphicHardware {
    private boolean enabledFlag = false;
    private boolean upPressed = false;
    private boolean prevUp = false;
    private boolean downPressed = false;
    private boolean prevDown = false;
    private boolean changed = false;
    private int count = 0;
    private boolean enabled = true;
    private boolean spare = false;
    /**
     * Shared with Delay, which draws its digits in this font.
     */
    final static Font labelFont = new Font("sansserif", Font.BOLD, 16);
    private static Color negativeColor = new Color(100, 0, 0);
    private static Color positiveColor = new Color(0, 100, 0);

    /** The definition is in HardwareElement.java. */
    @Override
    public final boolean update() {
        int oldCount = count;
        changed = false;
        upPressed =
            ((Pin) ins.elementAt(0)).getBValue().isOne();
        downPressed =
            ((Pin) ins.elementAt(1)).getBValue().isOne();
        boolean resetPressed =
            ((Pin) ins.elementAt(2)).getBValue().isOne();

        // Both edges can arrive in the same update, which leaves the count unchanged.
        if (enabled && upPressed && !prevUp) {
            count++;
        }
        if (enabled && downPressed && !prevDown) {
            count--;
        }
        // Reset is applied after the edges, so while it is held the count stays 0 whatever Up and
        // Down do.
        if (resetPressed) {
            count = 0;
        }
        // The previous levels are stored on every update whatever the enabled flag says, so an
        // edge seen while disabled is not counted later.
        prevUp = upPressed;
        prevDown = downPressed;
        changed = (oldCount != count);
        return changed;
    }

    /** The definition is in HardwareElement.java. */
    @Override
    public final Image createOnPic(Color col) {
        Graphics g = createBoxInBuffer(col, 75, 60);
        drawBigBox(g, 75, 60);

        g.drawLine(0, 15, 7, 15);
        g.drawLine(0, 45, 7, 45);
        g.drawLine(15, 60, 15, 55);
        g.drawString("Up", 9, 18);
        g.drawString("Down", 9, 48);

        return buffer;
    }

    /** The definition is in HardwareElement.java. */
    @Override
    public final void create(Color col, int X, int Y) {
        setOnImage(createOnPic(col));
        setPrototype(true);
        setSize(75, 60);
        setGridPosxy(X, Y);
        setName("Counter");

        addIn("Up", 0, 15);
        addIn("Down", 0, 45);
        addIn("Reset", 15, 60);

        // The counter has no outputs and no off image; draw paints the count over onImage.
        setImageMaster(0);
    }

    /** The definition is in HardwareElement.java. */
    @Override
    public final void draw(Graphics g, Component drawHere) {
        drawSelected(g);
        g.drawImage(getOnImage(), getPosx(), getPosy(), drawHere);
        Font f = g.getFont();
        g.setFont(labelFont);
        FontMetrics fm = g.getFontMetrics();
        String txt = count + "";
        int w = fm.stringWidth(txt);
        if (count >= 0) {
            g.setColor(positiveColor);
        } else {
            g.setColor(negativeColor);
        }
        // The text is right-aligned to end at x + 60; for example, "-12" starts w pixels left of
        // that edge and is drawn in the dark red colour.
        g.drawString(txt, getPosx() + 60 - w, getPosy() + 35);
        g.setFont(f);
        // The saved font is restored, and the colour is left black.
        g.setColor(Color.black);
    }
}
