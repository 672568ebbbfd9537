/*
 * Two-input XOR whose output pin is written only when the computed result differs from the
 * previous one.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Xor extends Gate {
  private boolean b_Output = false;
  private boolean b_Changed = false;

  public Xor() {
  }

  @Override
  public final boolean update() {
    boolean b_OldOutput = b_Output;
    b_Changed = false;
    // Compares isLow rather than isHigh, so a FLOATING input counts as high: LOW with FLOATING
    // gives true, and HIGH with FLOATING gives false.
    b_Output = (
        ((Pin) inputs.elementAt(0)).getAttachedValue().isLow() !=
        (((Pin) inputs.elementAt(1)).getAttachedValue().isLow())
        );
    // Since the stored result starts as false, the output pin is untouched until the first true
    // result.
    if (b_Output != b_OldOutput) {
      b_Changed = true;
      ((Pin) outputs.elementAt(0)).setBoolValue(b_Output);
    }
    return b_Changed;
  }

  @Override
  public final Image createOnImage(Color param0) {
    Graphics c_Graphics = createGraphics(param0, 45, 60);
    Graphics g = c_Graphics;
    Gate.drawAndShape(c_Graphics);

    g.drawLine(0, 15, 10, 15);
    g.drawLine(0, 45, 10, 45);
    g.drawLine(35, 30, 45, 30);
    g.drawOval(15, 23, 15, 15);
    g.drawLine(15, 30, 29, 30);
    g.drawLine(22, 23, 22, 37);
    // The LED sits inside the circled plus and is the one the inherited off image paints gray.
    drawSmallLed(g, 22, 30, Color.yellow);

    return buffer;
  }

  @Override
  public final void initialize(Color param0, int param1, int param2) {
    onImage = createOnImage(param0);
    offImage = createOffImage(param0);
    preview = true;
    setSize(45, 60);
    setPosition(param1, param2);
    name = "Xor";
    addInput("In1", 0, 15);
    addInput("In2", 0, 45);
    addOutput("Out1", 45, 30);
    stateIndex = 0;
  }

}
