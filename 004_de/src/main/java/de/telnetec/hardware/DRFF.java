/*
 * D flip-flop like DFF with an added reset pin: while R reads one, the state is held low and
 * neither sampling nor clocking takes place. Otherwise D is sampled on one clock edge and applied
 * on the opposite one, chosen by the inherited up and down flags. Both outputs are driven on every
 * update, and the return value compares the state with the previous update's.
 */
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

    /** The definition is in HardwareElement.java. */
    @Override
    public final boolean update() {
        changed = false;
        clockLevel =
            ((Pin) ins.elementAt(1)).getBValue().isOne();
        boolean r = ((Pin) ins.elementAt(2)).getBValue().isOne();
        if (r) {
            state = false;
        } else {

            if (
                (up && !clockLevel && prevClock)
                    || (down && clockLevel && !prevClock)) {
                dataSample =
                    ((Pin) ins.elementAt(0)).getBValue().isZero();
                dataLevel =
                    ((Pin) ins.elementAt(0)).getBValue().isOne();
            }

            if (
                (up && clockLevel && !prevClock)
                    || (down && !clockLevel && prevClock)) {
                if (
                    (!state && !dataSample) || (state && !dataLevel)
                ) {
                    // Toggles the state, which amounts to taking the sampled D value, since this
                    // runs only when state and sample differ.
                    state = !state ? true : false;
                }
            }
        }
        ((Pin) outs.elementAt(0)).setValue(state);
        ((Pin) outs.elementAt(1)).setValue(!state);
        // prevClock is tracked during reset too, so releasing R while the clock is high does not
        // count as an edge.
        prevClock = clockLevel;
        // changed is true for a reset that clears a high state as well as for a clocked change.
        changed = state != prevState;
        prevState = state;
        return changed;
    }

    /** The definition is in HardwareElement.java. */
    @Override
    public final Image createOnPic(Color col) {
        Graphics g = createBoxInBuffer(col, 45, 60);
        flipflopd(g, up);

        g.drawLine(0, 15, 7, 15);
        g.drawLine(0, 45, 7, 45);

        g.drawLine(37, 15, 45, 15);
        g.drawLine(37, 45, 45, 45);

        g.drawLine(30, 50, 30, 60);

        g.drawString("D", 9, 18);
        mediumLamp(g, 22, 20, Color.yellow);
        return buffer;
    }

    /** The definition is in HardwareElement.java. */
    @Override
    public final void create(Color col, int X, int Y) {
        setOnImage(createOnPic(col));
        setOffImage(createOffPic(col));
        setPrototype(true);
        setSize(45, 60);
        setGridPosxy(X, Y);
        setName("DRFF");

        addIn("D", 0, 15);
        addIn("T", 0, 45);
        addIn("R", 30, 60);

        addOut("Q", 45, 15);
        addOut("NQ", 45, 45);
        setImageMaster(0);
    }
}
