/*
 * Logic level compared by an int code: LOW is 2, HIGH 3, FLOATING 4, and a publicly constructed
 * level is 1. Only codes 2 and 3 count as low or high.
 */
package de.telnetec.hardware;

public final class LogicLevel {

  private int i_Value = 1;
  public static LogicLevel LOW = new LogicLevel(2);
  public static LogicLevel HIGH = new LogicLevel(3);
  public static LogicLevel FLOATING;

  static {
    new LogicLevel(1);
    FLOATING = new LogicLevel(4);
  }

  public final int getValue() {
    return i_Value;
  }

  public final boolean isLow() {
    if (i_Value == 2) {
      return true;
    } else {
      return false;
    }
  }

  public final boolean isHigh() {
    if (i_Value == 3) {
      return true;
    } else {
      return false;
    }
  }

  private LogicLevel(int param0) {
    i_Value = param0;
  }

  public LogicLevel() {
  }

  @Override
  public final boolean equals(Object param0) {
    // Distinct objects with the same code are equal; the argument must be a LogicLevel.
    if (((LogicLevel) param0).i_Value == i_Value) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return i_Value;
  }

}
