package de.telnetec.inspector;

import de.telnetec.controls.CindyFunction;
import de.telnetec.ports.AlgorithmPort;

/**
 * FunctionGroup holds an algorithm port together with two arrays of
 * functions.
 * In principle, it should work like a 'struct' (as in C)
 */
public class FunctionGroup {

  /**
   * The arrays are stored and returned as given, so anyone holding this group or calling its
   * getters works on the same arrays.
   */
  CindyFunction[] functions;

  private CindyFunction[] extraFunctions;

  AlgorithmPort port;

  public FunctionGroup(AlgorithmPort port, CindyFunction[] functions, 
      CindyFunction[] extraFunctions) {
    this.port = port;
    this.functions = functions;
    this.extraFunctions = extraFunctions;
  }

  public AlgorithmPort getPort() {
    return port;
  }

  public CindyFunction[] getFunctions() {
    return functions;
  }

  public CindyFunction[] getExtraFunctions() {
    return extraFunctions;
  }
  
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();

    // Only extraFunctions are listed, separated by ';'. A null entry leaves an empty slot, so f,
    // null, g gives "f;;g". extraFunctions must not be null.
    for (int i = 0; i < extraFunctions.length; i++) {
      if (i > 0) {
        sb.append(";");
      }
      final CindyFunction cindyFunction = extraFunctions[i];
      if (cindyFunction != null) {
        sb.append(cindyFunction.getName());
      }
    }

    return sb.toString();
  }
}
