/*
 * Base for algorithms whose text and help text are both empty.
 */
package de.telnetec.algorithms;

public abstract class NoTextAlgorithm extends Algorithm implements Describable2 {

  @Override
  public String getText() {
    return "";
  }

  @Override
  public String getHelpText() {
    return "";
  }
}
