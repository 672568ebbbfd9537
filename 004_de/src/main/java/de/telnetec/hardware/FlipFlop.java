package de.telnetec.hardware;

abstract public class FlipFlop extends GraphicHardware {
  boolean up = true;
  boolean down = false;

  /**
   * After this call, exactly one of up (rising edge) and down (falling edge) is true.
   */
  public void setUp(boolean param0) {
    up = param0;
    down = !param0;
  }
}
