/*
 * A full adder over three one-bit inputs. update counts how many inputs are one, puts the sum bit
 * on S and the carry on C, and reports a change when either output differs from its value before
 * the call.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class VA extends GraphicHardware {

    public boolean update() {
        // Any input whose value is not one counts as 0.
        int x0 = ((Pin) ins.elementAt(0)).getBValue().isOne() ? 1 : 0;
        int x1 = ((Pin) ins.elementAt(1)).getBValue().isOne() ? 1 : 0;
        int x2 = ((Pin) ins.elementAt(2)).getBValue().isOne() ? 1 : 0;
        Pin out0 = (Pin) outs.elementAt(0);
        Pin out1 = (Pin) outs.elementAt(1);
        // These values are captured before the writes, so the return value can compare the new
        // outputs with the old ones.
        BValue old0 = out0.getBValue();
        BValue old1 = out1.getBValue();
        int sum = x0 + x1 + x2;
        // The sum bit is the parity of the count, and carry is set when at least two inputs are
        // one. For example, inputs 1, 1, 0 give a count of 2, so S is 0 and C is 1; three ones
        // give 3, so both are 1.
        out0.setValue(sum % 2 == 1);
        out1.setValue(sum > 1);
        return !out0.getBValue().equals(old0)
                || !out1.getBValue().equals(old1);
    }

    public Image createOnPic(Color back) {
        Graphics gr = createBoxInBuffer(back, 45, 60);
        gr.setColor(Color.black);
        gr.fillRect(7, 5, 30, 50);
        gr.setColor(Color.lightGray);
        gr.fillRect(9, 7, 26, 46);

        gr.setColor(Color.black);
        gr.drawLine(0, 15, 7, 15);

        gr.drawLine(0, 30, 7, 30);
        gr.drawLine(0, 45, 7, 45);
        gr.drawLine(37, 15, 45, 15);
        gr.drawLine(37, 45, 45, 45);
        gr.drawString("VA", 15, 18);

        return buffer;
    }

    public void create(Color col, int x, int y) {
        setOnImage(createOnPic(col));
        setOffImage(createOffPic(col));
        setPrototype(true);
        setSize(45, 60);
        setGridPosxy(x, y);
        setName("VA");
        addIn("x0", 0, 15);
        addIn("x1", 0, 30);
        addIn("x2", 0, 45);
        addOut("S", 45, 15);
        addOut("C", 45, 45);
        setImageMaster(0);
    }

}
