package de.telnetec.hardware;

abstract public class FlipFlop extends Gate {
  boolean risingEdge = true;
  boolean fallingEdge = false;

  /**
   * After this call, exactly one of risingEdge and fallingEdge is true.
   */
  public void setUp(boolean param0) {
    risingEdge = param0;
    fallingEdge = !param0;
  }
}
