/*
 * Edge-triggered D flip-flop: the D input is sampled on one clock edge and the stored state is
 * updated on the opposite edge, with the pair of edges chosen by the inherited up and down flags.
 * prevClock keeps the last clock level between updates, so each level change is seen once.
 */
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

    /** The definition is in HardwareElement.java. */
    @Override
    public final boolean update() {
        changed = false;
        clockLevel =
            ((Pin) ins.elementAt(1)).getBValue().isOne();

        // With up set, the sample is taken when the clock falls and the state changes when it
        // rises; with down set, the roles are swapped.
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
            // The state toggles only when it differs from the sample: low with D not zero goes
            // high, and high with D not one goes low. For example, with up set and D = 1 at the
            // falling edge, the next rising edge gives Q = 1 and NQ = 0. Before any sample,
            // dataSample is false.
            if (
                (!state && !dataSample) || (state && !dataLevel)
            ) {
                changed = true;
                state = !state;
                ((Pin) outs.elementAt(0)).setValue(state);
                ((Pin) outs.elementAt(1)).setValue(!state);
            }
        }
        prevClock = clockLevel;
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
        setName("DFF");

        addIn("D", 0, 15);
        addIn("T", 0, 45);

        addOut("Q", 45, 15);
        addOut("NQ", 45, 45);
        setImageMaster(0);
    }
}
