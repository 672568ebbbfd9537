/*
 * Push-button source: a click drives output Q high for about 75 ms, and each update writes the
 * current level and reports whether it moved. The inset hit test limits clicks to the inner area.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Pulse extends Gate {
  private boolean b_Pulse = false;
  private boolean b_PrevPulse = false;
  private long c_PressTime;
  private long c_Now;
  private boolean b_Changed;

  public Pulse() {
  }

  @Override
  public final boolean update() {
    // The level drops on the first update after the window has passed, and true is returned only
    // when the level differs from the previous update's.
    c_Now = System.currentTimeMillis();
    // the pulse stays high for 75 ms after a click
    if (c_Now > c_PressTime + 75) {
      b_Pulse = false;
    }
    ((Pin) outputs.elementAt(0)).setBoolValue(b_Pulse);
    b_Changed = b_Pulse != b_PrevPulse;
    b_PrevPulse = b_Pulse;
    return b_Changed;
  }

  @Override
  public final boolean contains(int param0, int param1) {
    // Uses strict inequalities with a 10-pixel inset: at posX 30 and width 45, x must be from 41
    // to 64.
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
    b_Pulse = true;
    c_PressTime = System.currentTimeMillis();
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
    g.drawLine(22, 18, 22, 28);
    drawLargeLed(g, 22, 22, Color.green);

    g.setColor(Color.black);
    g.drawLine(22, 17, 22, 26);
    g.drawLine(20, 22, 22, 26);
    g.drawLine(25, 22, 23, 26);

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

    g.setColor(Color.black);
    g.drawLine(22, 17, 22, 26);
    g.drawLine(20, 22, 22, 26);
    g.drawLine(25, 22, 23, 26);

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
