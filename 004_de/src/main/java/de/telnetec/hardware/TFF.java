/*
 * Toggle flip-flop: input T at index 0 flips the state on the edge kind chosen by risingEdge and
 * fallingEdge. Outputs Q and NQ take the new level only when a toggle happens.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class TFF extends FlipFlop {
  private boolean b_State = false;
  private boolean b_Clock = false;
  private boolean b_PrevClock = false;
  private boolean b_Changed = false;

  public TFF() {
  }

  @Override
  public final boolean update() {
    b_Changed = false;
    b_Clock = ((Pin) inputs.elementAt(0)).getAttachedValue().isHigh();
    // Example in rising mode: T going from low to high flips Q from low to high and NQ to low, and
    // returns true; holding T high changes nothing.
    if (
        (risingEdge && b_Clock && !b_PrevClock) ||
        (fallingEdge && !b_Clock && b_PrevClock)
        ) {
      b_Changed = true;
      b_State = !b_State;
      ((Pin) outputs.elementAt(0)).setBoolValue(b_State);
      ((Pin) outputs.elementAt(1)).setBoolValue(!b_State);
    }

    b_PrevClock = b_Clock;
    return b_Changed;
  }

  @Override
  public final Image createOnImage(Color param0) {
    Graphics c_Graphics = createGraphics(param0, 45, 60);
    Graphics g = c_Graphics;
    // The wedge is drawn filled when risingEdge is set.
    Gate.drawClockEdgeTop(c_Graphics, risingEdge);

    g.drawLine(0, 30, 7, 30);
    g.drawLine(37, 15, 45, 15);
    g.drawLine(37, 45, 45, 45);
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
    name = "TFF";
    addInput("T", 0, 30);
    addOutput("Q", 45, 15);
    addOutput("NQ", 45, 45);
    stateIndex = 0;
  }

}
