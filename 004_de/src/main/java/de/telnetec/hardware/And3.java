package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/** AND gate with three inputs. */
public class And3 extends Gate {
    private boolean output = false;
    private boolean changed = false;

    /** The definition is in Gate.java. */
    @Override
    public final boolean update() {
        boolean oldOutput = output;
        changed = false;
        // The output is low as soon as any of the three inputs is low; an input that is not low
        // counts as high. All three pins are read.
        output =
            !(
                ((Pin) inputs.elementAt(0)).getAttachedValue().isLow()
                    | ((Pin) inputs.elementAt(1)).getAttachedValue().isLow()
                    | ((Pin) inputs.elementAt(2)).getAttachedValue().isLow()
            );
        // The output pin is written only on a change, and the return value reports that change.
        if (output != oldOutput) {
            changed = true;
            ((Pin) outputs.elementAt(0)).setBoolValue(output);
        }
        return changed;
    }

    /** The definition is in Gate.java. */
    @Override
    public final Image createOnImage(Color col) {
        Graphics g = createGraphics(col, 45, 60);
        drawAndShape(g);

        g.drawLine(0, 15, 10, 15);
        g.drawLine(0, 30, 10, 30);
        g.drawLine(0, 45, 10, 45);

        g.drawLine(35, 30, 45, 30);

        drawSmallLed(g, 22, 30, Color.yellow);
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
        name = "And2";

        // Inputs at y 15, 30 and 45 line up with the three stubs drawn in createOnImage.
        addInput("In1", 0, 15);
        addInput("In2", 0, 30);
        addInput("In3", 0, 45);

        addOutput("Out1", 45, 30);
        stateIndex = 0;
    }
}
