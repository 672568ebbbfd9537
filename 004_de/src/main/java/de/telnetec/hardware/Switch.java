/*
 * Toggle source: each click flips the stored level, and every update copies it to output Q.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Switch extends Gate {
  private boolean b_SwitchState = false;
  private boolean b_Changed;

  public Switch() {
  }

  @Override
  public final boolean update() {
    ((Pin) outputs.elementAt(0)).setBoolValue(b_SwitchState);
    // A click is reported once: the flag set by onClick is returned and cleared. Several clicks
    // between updates give a single true, even if they cancel out.
    boolean b_Return = b_Changed;
    b_Changed = false;
    return b_Return;
  }

  @Override
  public final boolean contains(int param0, int param1) {
    // Same 10-pixel inset test as Pulse.
    if (param0 - 10 > posX &&
        param1 - 10 > posY &&
        (posX + width) > (param0 + 10) &&
        (posY + height) > (param1 + 10)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final void onClick() {
    b_SwitchState = !b_SwitchState;
    b_Changed = true;
  }

  @Override
  public final Image createOnImage(Color param0) {
    Graphics g;
    drawSizedBox(
        g = createGraphics(param0, 45, 45),
        45,
        45
    );
    g.drawLine(45, 30, 37, 30);
    drawLargeLed(g, 22, 22, Color.green);

    return buffer;
  }

  @Override
  public final Image createOffImage(Color param0) {
    Graphics g;
    drawSizedBox(
        g = createGraphics(param0, 45, 45),
        45,
        45
    );
    g.drawLine(45, 30, 37, 30);
    drawLargeLed(g, 22, 22, Color.red);

    return buffer;
  }

  @Override
  public final void initialize(Color param0, int param1, int param2) {
    onImage = createOnImage(param0);
    offImage = createOffImage(param0);
    preview = true;
    setSize(45, 45);
    setPosition(param1, param2);
    addOutput("Q", 45, 30);
    stateIndex = 0;
  }

}
