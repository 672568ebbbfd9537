package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/** AND gate with two inputs. */
public class And extends GraphicHardware {
    private boolean output = false;
    private boolean changed = false;

    /** The definition is in HardwareElement.java. */
    @Override
    public final boolean update() {
        boolean oldOutput = output;
        changed = false;
        // Only isLow is tested, so any input that is not low counts toward a high output. The
        // non-short-circuit | reads both pins.
        output =
            !(
                ((Pin) ins.elementAt(0)).getBValue().isZero()
                    | ((Pin) ins.elementAt(1)).getBValue().isZero()
            );
        // The output pin is written only when the level flips, and the return value tells the
        // caller whether it did.
        if (output != oldOutput) {
            changed = true;
            ((Pin) outs.elementAt(0)).setValue(output);
        }
        return changed;
    }

    /** The definition is in HardwareElement.java. */
    @Override
    public final Image createOnPic(Color col) {
        Graphics g = createBoxInBuffer(col, 45, 60);
        mediumGate(g);

        g.drawLine(0, 15, 10, 15);
        g.drawLine(0, 45, 10, 45);

        g.drawLine(35, 30, 45, 30);

        mediumLamp(g, 22, 30, Color.yellow);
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
        setName("And");

        // Pin offsets match the stubs drawn in createOnPic: inputs at y 15 and 45, output at y
        // 30.
        addIn("In1", 0, 15);
        addIn("In2", 0, 45);

        addOut("Out1", 45, 30);
        setImageMaster(0);
    }
}
