/*
 * Clocked sampling stage: V is read at the end of every update and held, and when C goes to one
 * that held value is copied to the output S. S therefore shows V as it stood one update before the
 * clock edge. counting marks whether the stage is armed; it is cleared on capture and set again
 * once C reads zero.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/** Sampling delay. */
public class Delay extends GraphicHardware {
    private boolean sampledInput;
    private boolean storedOutput;
    private boolean counting = true;


    /** The definition is in HardwareElement.java. */
    @Override
    public final boolean update() {
        boolean changed = false;
        if (counting) {
            if (
                ((Pin) ins.elementAt(1)).getBValue().isOne()) {
                changed = true;
                counting = false;
                // The capture returns true even when the stored value does not change.
                storedOutput = sampledInput;
            }
        } else {
            if (((Pin) ins.elementAt(1)).getBValue().isZero()) {
                counting = true;
            }
        }
        ((Pin) outs.elementAt(0)).setValue(storedOutput);

        // Read after the output is set, so a capture in the next update uses this value rather
        // than the one present at the edge.
        sampledInput =
            ((Pin) ins.elementAt(0)).getBValue().isOne();
        return changed;
    }

    /** The definition is in HardwareElement.java. */
    @Override
    public final Image createOnPic(Color col) {
        Graphics g = createBoxInBuffer(col, 60, 45);
        g.setColor(Color.black);

        g.drawLine(0, 15, 7, 15);
        g.drawLine(53, 15, 60, 15);

        g.drawLine(30, 38, 30, 45);

        g.setColor(Color.lightGray);
        g.fillRect(7, 7, 45, 30);
        g.setColor(Color.green);

        g.drawLine(30, 7, 30, 38);
        g.setColor(Color.black);
        g.drawRect(7, 7, 46, 31);
        return buffer;
    }

    /** The definition is in HardwareElement.java. */
    @Override
    public final void create(Color col, int X, int Y) {
        setOnImage(createOnPic(col));
        // With no off image of its own, the on image is shown whatever the output.
        setOffImage(getOnImage());
        setPrototype(true);
        setSize(60, 45);
        setGridPosxy(X, Y);
        setName("Delay");

        addIn("V", 0, 15);
        addIn("C", 30, 45);

        addOut("S", 60, 15);
        setImageMaster(-1);
    }

    /** The definition is in HardwareElement.java. */
    @Override
    public final void draw(Graphics g, Component drawHere) {
        // Over the base image, V's present value is drawn in blue on the left and the output value
        // in red on the right; only the font is restored afterwards.
        super.draw(g, drawHere);
        boolean val =
            ((Pin) ins.elementAt(0)).getBValue().isOne();
        Font f = g.getFont();
        g.setFont(Counter.labelFont);
        g.setColor(Color.blue);
        g.drawString(val ? "1" : "0", getPosx() + 12, getPosy() + 30);

        val = ((Pin) outs.elementAt(0)).getBValue().isOne();
        g.setFont(Counter.labelFont);
        g.setColor(Color.red);
        g.drawString(val ? "1" : "0", getPosx() + 37, getPosy() + 30);

        g.setFont(f);
    }

}
