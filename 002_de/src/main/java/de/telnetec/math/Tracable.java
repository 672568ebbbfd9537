/*
 * Requires linComb over two Tracable operands and a Complex, plus toPrintString.
 */
package de.telnetec.math;

public interface Tracable {
  void linComb(Tracable tracable, Tracable tracable1, Complex bal);
  String toPrintString();
}
