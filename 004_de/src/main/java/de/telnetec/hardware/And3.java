/*
 * Three-input AND gate element: update recomputes the output from the input pins and writes the
 * output pin only when the result changes. create builds the images and registers pins at offsets
 * matching the stubs that createOnPic draws.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/** AND gate with three inputs. */
public class And3 extends GraphicHardware {
    private boolean output = false;
    private boolean changed = false;

    /** The definition is in HardwareElement.java. */
    @Override
    public final boolean update() {
        boolean oldOutput = output;
        changed = false;
        // Only isZero is tested, so the output is high unless some input reads zero; the
        // non-short-circuit | reads all three pins every time.
        output =
            !(
                ((Pin) ins.elementAt(0)).getBValue().isZero()
                    | ((Pin) ins.elementAt(1)).getBValue().isZero()
                    | ((Pin) ins.elementAt(2)).getBValue().isZero()
            );
        // The return value reports a change of output, so a caller sees true only when the output
        // flips.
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
        g.drawLine(0, 30, 10, 30);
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
        setName("And3");

        addIn("In1", 0, 15);
        addIn("In2", 0, 30);
        addIn("In3", 0, 45);

        addOut("Out1", 45, 30);
        setImageMaster(0);
    }
}
