/*
 * Edge-triggered RS flip-flop. Inputs R (index 0) and S (index 1) act on the edge kind chosen by
 * the inherited risingEdge and fallingEdge flags. Outputs Q and NQ are written only when a
 * transition fires, and paint lights the part while Q is high.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class RSFF extends FlipFlop {
  private boolean b_State = false;
  private boolean b_R = false;
  private boolean b_PrevR = false;
  private boolean b_S = false;
  private boolean b_PrevS = false;
  private boolean b_Changed = false;

  public RSFF() {
  }

  @Override
  public final boolean update() {
    b_Changed = false;
    b_R = ((Pin) inputs.elementAt(0)).getAttachedValue().isHigh();
    b_S = ((Pin) inputs.elementAt(1)).getAttachedValue().isHigh();
    // Reset is tested before set, so when both fire on one update the state ends high. In rising
    // mode a rising R resets only while Q is high, but a falling R resets regardless of state.
    // Example: with Q high, R and S rise together; Q goes low and then back high, and true is
    // returned.
    if (
        (b_State && risingEdge && b_R && !b_PrevR) ||
        (fallingEdge && !b_R && b_PrevR)
        ) {
      b_Changed = true;
      b_State = false;
      ((Pin) outputs.elementAt(0)).setBoolValue(b_State);
      ((Pin) outputs.elementAt(1)).setBoolValue(!b_State);
    }

    if (
        (!b_State && risingEdge && b_S && !b_PrevS) ||
        (fallingEdge && !b_S && b_PrevS)
        ) {
      b_Changed = true;
      b_State = true;
      ((Pin) outputs.elementAt(0)).setBoolValue(b_State);
      ((Pin) outputs.elementAt(1)).setBoolValue(!b_State);
    }

    b_PrevR = b_R;
    b_PrevS = b_S;
    return b_Changed;
  }

  @Override
  public final Image createOnImage(Color param0) {
    Graphics c_Graphics = createGraphics(param0, 45, 60);
    Graphics g = c_Graphics;
    Gate.drawBox(c_Graphics);

    g.setColor(Color.black);
    g.fillRect(30, 30, 5, 25);
    g.drawLine(0, 15, 7, 15);
    g.drawLine(0, 45, 7, 45);
    g.drawLine(37, 15, 45, 15);
    g.drawLine(37, 45, 45, 45);
    g.drawString("S", 9, 18);
    g.drawString("R", 9, 48);
    drawSmallLed(g, 22, 20, Color.yellow);

    return buffer;
  }

  @Override
  public final void initialize(Color param0, int param1, int param2) {
    onImage = createOnImage(param0);
    offImage = createOffImage(param0);
    preview = true;
    setSize(45, 60);
    setPosition(param1, param2);
    name = "RSFF";
    addInput("R", 0, 45);
    addInput("S", 0, 15);
    addOutput("Q", 45, 15);
    addOutput("NQ", 45, 45);
    stateIndex = 0;
  }

}
