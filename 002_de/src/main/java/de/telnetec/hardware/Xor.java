/*
 * An exclusive-or gate with two inputs and one output. update tests whether each input is zero and
 * writes the output only when the result differs from the one kept in b.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Xor extends GraphicHardware {
	
    boolean b = false;
    boolean changed = false;

    public boolean update() {
        boolean bo = b;
        changed = false;
        // Comparing isZero results gives true when exactly one input is zero. Inputs 0 and 1 give
        // true; 1 and 1, or 0 and 0, give false.
        b = ((Pin) ins.elementAt(0)).getBValue().isZero() != ((Pin) ins
                .elementAt(1)).getBValue().isZero();
        // The output is written only on a change. Since b starts false, the output keeps its
        // earlier value until the first true result.
        if (b != bo) {
            changed = true;
            ((Pin) outs.elementAt(0)).setValue(b);
        }
        return changed;
    }

    public Image createOnPic(Color back) {
        Graphics gr = createBoxInBuffer(back, 45, 60);
        mediumGate(gr);
        gr.drawLine(0, 15, 10, 15);
        gr.drawLine(0, 45, 10, 45);
        gr.drawLine(35, 30, 45, 30);
        // A circle crossed by a horizontal and a vertical line, drawn over the gate body.
        gr.drawOval(15, 23, 15, 15);
        gr.drawLine(15, 30, 29, 30);
        gr.drawLine(22, 23, 22, 37);
        mediumLamp(gr, 22, 30, Color.yellow);
        return buffer;
    }

    public void create(Color col, int x, int y) {
        setOnImage(createOnPic(col));
        setOffImage(createOffPic(col));
        setPrototype(true);
        setSize(45, 60);
        setGridPosxy(x, y);
        setName("Xor");
        addIn("In1", 0, 15);
        addIn("In2", 0, 45);
        addOut("Out1", 45, 30);
        setImageMaster(0);
    }

}
