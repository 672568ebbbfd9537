package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/** D-flip flop with reset input. */
public class DRFF extends FlipFlop {
    private boolean state = false;
    private boolean clockLevel = false;
    private boolean prevClock = false;
    private boolean changed = false;
    private boolean dataSample = false;
    private boolean dataLevel = false;
    private boolean prevState = false;

    /** The definition is in Gate.java. */
    @Override
    public final boolean update() {
        changed = false;
        clockLevel =
            ((Pin) inputs.elementAt(1)).getAttachedValue().isHigh();
        boolean r = ((Pin) inputs.elementAt(2)).getAttachedValue().isHigh();
        // Reset is level-triggered and overrides the clock, so no sampling or toggling happens
        // while it is high. prevClock still follows the clock, so no edge is seen when reset is
        // released.
        if (r) {
            state = false;
        } else {

            if (
                (risingEdge && !clockLevel && prevClock)
                    || (fallingEdge && clockLevel && !prevClock)) {
                dataSample =
                    ((Pin) inputs.elementAt(0)).getAttachedValue().isLow();
                dataLevel =
                    ((Pin) inputs.elementAt(0)).getAttachedValue().isHigh();
            }

            if (
                (risingEdge && clockLevel && !prevClock)
                    || (fallingEdge && !clockLevel && prevClock)) {
                // This is the same toggle rule as in DFF: flip only when the state differs from
                // the sampled D.
                if (
                    (!state && !dataSample) || (state && !dataLevel)
                ) {
                    state = !state ? true : false;
                }
            }
        }
        ((Pin) outputs.elementAt(0)).setBoolValue(state);
        ((Pin) outputs.elementAt(1)).setBoolValue(!state);
        prevClock = clockLevel;
        // Unlike DFF, the outputs are written on every call. A change is reported only against the
        // previous update's state, so a reset that finds the state already false returns false.
        changed = state != prevState;
        prevState = state;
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

        g.drawLine(30, 50, 30, 60);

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
        name = "DRFF";

        addInput("D", 0, 15);
        addInput("T", 0, 45);
        // The R pin at (30, 60) matches the vertical stub drawn in createOnImage.
        addInput("R", 30, 60);

        addOutput("Q", 45, 15);
        addOutput("NQ", 45, 45);
        stateIndex = 0;
    }
}
