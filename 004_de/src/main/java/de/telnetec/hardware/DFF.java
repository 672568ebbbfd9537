package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/** D-flip flop. */
public class DFF extends FlipFlop {
    private boolean state = false;
    private boolean clockLevel = false;
    private boolean prevClock = false;
    private boolean changed = false;
    private boolean dataSample = false;
    private boolean dataLevel = false;

    /** The definition is in Gate.java. */
    @Override
    public final boolean update() {
        changed = false;
        clockLevel =
            ((Pin) inputs.elementAt(1)).getAttachedValue().isHigh();

        // D is sampled on the edge opposite the active one, e.g. on the falling edge in
        // rising-edge mode, so the stored value is fixed before the active edge uses it.
        if (
            (risingEdge && !clockLevel && prevClock)
                || (fallingEdge && clockLevel && !prevClock)) {
            dataSample =
                ((Pin) inputs.elementAt(0)).getAttachedValue().isLow();
            dataLevel =
                ((Pin) inputs.elementAt(0)).getAttachedValue().isHigh();
        }

        // On the active edge the state flips only if it differs from the sample: low becomes high
        // when D was not low, and high becomes low when D was not high.
        if (
            (risingEdge && clockLevel && !prevClock)
                || (fallingEdge && !clockLevel && prevClock)) {
            // Before any sample is taken both flags are false, so a first active edge sets a low
            // state high.
            if (
                (!state && !dataSample) || (state && !dataLevel)
            ) {
                changed = true;
                state = !state;
                ((Pin) outputs.elementAt(0)).setBoolValue(state);
                ((Pin) outputs.elementAt(1)).setBoolValue(!state);
            }
        }
        // Edges are detected only between consecutive updates, so a pulse that starts and ends
        // between two calls is missed.
        prevClock = clockLevel;
        return changed;
    }

    /** The definition is in Gate.java. */
    @Override
    public final Image createOnImage(Color col) {
        Graphics g = createGraphics(col, 45, 60);
        drawClockEdge(g, risingEdge);

        g.drawLine(0, 15, 7, 15);
        g.drawLine(0, 45, 7, 45);

        g.drawLine(37, 15, 45, 15);
        g.drawLine(37, 45, 45, 45);

        g.drawString("D", 9, 18);
        drawSmallLed(g, 22, 20, Color.yellow);
        return buffer;
    }

    /** The definition is in Gate.java. */
    @Override
    public final void initialize(Color col, int X, int Y) {
        onImage = createOnImage(col);
        offImage = createOffImage(col);
        preview = true;
        setSize(45, 60);
        setPosition(X, Y);
        name = "DFF";

        addInput("D", 0, 15);
        addInput("T", 0, 45);

        addOutput("Q", 45, 15);
        addOutput("NQ", 45, 45);
        stateIndex = 0;
    }
}
