package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/** Sampling delay. */
public class Delay extends Gate {
    private boolean sampledInput;
    private boolean storedOutput;
    private boolean counting = true;


    /** The definition is in Gate.java. */
    @Override
    public final boolean update() {
        boolean changed = false;
        // While counting, the first update with C high latches the value and stops counting. C
        // must go low again before the next latch, so there is one latch per high pulse of C.
        if (counting) {
            if (
                ((Pin) inputs.elementAt(1)).getAttachedValue().isHigh()) {
                changed = true;
                counting = false;
                // sampledInput is refreshed only after this step, so the latched value is V from
                // the previous update. The output therefore lags V by at least one update.
                storedOutput = sampledInput;
            }
        } else {
            if (((Pin) inputs.elementAt(1)).getAttachedValue().isLow()) {
                counting = true;
            }
        }
        ((Pin) outputs.elementAt(0)).setBoolValue(storedOutput);

        // The output pin is written on every call. Before the first sample, sampledInput is false.
        sampledInput =
            ((Pin) inputs.elementAt(0)).getAttachedValue().isHigh();
        // Every latch reports a change, even when the latched value equals the old output.
        return changed;
    }

    /** The definition is in Gate.java. */
    @Override
    public final Image createOnImage(Color col) {
        Graphics g = createGraphics(col, 60, 45);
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

    /** The definition is in Gate.java. */
    @Override
    public final void initialize(Color col, int X, int Y) {
        onImage = createOnImage(col);
        preview = true;
        setSize(60, 45);
        setPosition(X, Y);
        name = "Delay";

        addInput("V", 0, 15);
        addInput("C", 30, 45);

        addOutput("S", 60, 15);
        stateIndex = -1;
    }

    /** The definition is in Gate.java. */
    @Override
    public final void paint(Graphics g, Component drawHere) {
        // The current V level is drawn at the left in blue, and the output level at the right in
        // red.
        super.paint(g, drawHere);
        boolean val =
            ((Pin) inputs.elementAt(0)).getAttachedValue().isHigh();
        Font f = g.getFont();
        g.setFont(Counter.labelFont);
        g.setColor(Color.blue);
        g.drawString(val ? "1" : "0", posX + 12, posY + 30);

        val = ((Pin) outputs.elementAt(0)).getAttachedValue().isHigh();
        g.setFont(Counter.labelFont);
        g.setColor(Color.red);
        g.drawString(val ? "1" : "0", posX + 37, posY + 30);

        g.setFont(f);
    }

}
