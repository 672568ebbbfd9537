/*
 * Full adder: inputs x0 to x2 give the sum S at output 0 and the carry C at output 1, and update
 * reports whether either output level changed.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class VA extends Gate {

  public VA() {
  }

  @Override
  public final boolean update() {
    // Only HIGH counts as 1; LOW and FLOATING both count as 0.
    int i_I0 = ((Pin) inputs.elementAt(0)).getAttachedValue().isHigh() ? 1 : 0;
    int i_I1 = ((Pin) inputs.elementAt(1)).getAttachedValue().isHigh() ? 1 : 0;
    int i_I2 = ((Pin) inputs.elementAt(2)).getAttachedValue().isHigh() ? 1 : 0;
    Pin c_SumOut = (Pin) outputs.elementAt(0);
    Pin c_CarryOut = (Pin) outputs.elementAt(1);
    LogicLevel c_OldSum = c_SumOut.getAttachedValue();
    LogicLevel c_OldCarry = c_CarryOut.getAttachedValue();
    // The sum bit is the parity of the count, and the carry means at least two inputs are high:
    // 1+0+1 = 2 gives S low and C high, while 1+1+1 = 3 gives both high.
    int i_Sum = i_I0 + i_I1 + i_I2;
    c_SumOut.setBoolValue(
        i_Sum % 2 == 1
        );
    c_CarryOut.setBoolValue(
        i_Sum > 1
        );
    // A change is detected by comparing the levels read before and after writing, not by stored
    // flags.
    if (c_SumOut.getAttachedValue().equals(c_OldSum) &&
        c_CarryOut.getAttachedValue().equals(c_OldCarry)) {
      return false;
    } else {
      return true;
    }
  }

  @Override
  public final Image createOnImage(Color param0) {
    Graphics c_Graphics;
    c_Graphics = createGraphics(param0, 45, 60);
    c_Graphics.setColor(Color.black);
    c_Graphics.fillRect(7, 5, 30, 50);
    c_Graphics.setColor(Color.lightGray);
    c_Graphics.fillRect(9, 7, 26, 46);
    c_Graphics.setColor(Color.black);
    c_Graphics.drawLine(0, 15, 7, 15);
    c_Graphics.drawLine(0, 30, 7, 30);
    c_Graphics.drawLine(0, 45, 7, 45);
    c_Graphics.drawLine(37, 15, 45, 15);
    c_Graphics.drawLine(37, 45, 45, 45);
    c_Graphics.drawString("VA", 15, 18);

    return buffer;
  }

  @Override
  public final void initialize(Color param0, int param1, int param2) {
    onImage = createOnImage(param0);
    offImage = createOffImage(param0);
    preview = true;
    setSize(45, 60);
    setPosition(param1, param2);
    name = "VA";
    addInput("x0", 0, 15);
    addInput("x1", 0, 30);
    addInput("x2", 0, 45);
    addOutput("S", 45, 15);
    addOutput("C", 45, 45);
    stateIndex = 0;
  }

}
