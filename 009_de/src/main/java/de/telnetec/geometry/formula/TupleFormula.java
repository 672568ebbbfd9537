/*
 * Sequences two expressions: the first runs for its effects and the second's value is the result.
 * An empty side is skipped, so when only the first is present its value is returned.
 */
package de.telnetec.geometry.formula;

public class TupleFormula extends OperatorBase {
  public TupleFormula(CindyScriptCompiler c) {
    super(c);
  }

  public de.telnetec.math.Value execute() {
    if (args[0].isEmpty() && args[1].isEmpty()) {
      return de.telnetec.math.EmptyNode.INSTANCE;
    } else if (!args[0].isEmpty() && args[1].isEmpty()) {
      return args[0].execute();
    } else if (!args[0].isEmpty() && !args[1].isEmpty()) {
      // The value is dropped; running args[0] is all that happens here before falling through to
      // return args[1].
      de.telnetec.math.Value a = args[0].execute();
    }

    if (!args[1].isEmpty()) {
      return args[1].execute();
    }

    return de.telnetec.math.EmptyNode.INSTANCE;
  }

  public String argListString() {
    if (args[0].isEmpty() && args[1].isEmpty()) {
      return "";
    } else if (args[0].isEmpty()) {
      return args[1].signature();
    } else if (args[1].isEmpty()) {
      return args[0].signature();
    } else {
      return "(" + args[0].signature() + "," + args[1].signature() + ")";
    }

  }


  /**
   * The infix form places getText() between the two signatures and drops an empty side, while the
   * prefix form appends argListString, which adds parentheses only when both sides are present.
   */
  public String signature() {
    if (infix) {
      if (args[0].isEmpty() && args[1].isEmpty()) {
        return "";
      }
      if (args[0].isEmpty()) {
        return args[1].signature();
      }
      if (args[1].isEmpty()) {
        return args[0].signature();
      }


      return args[0].signature() + getText() + args[1].signature();
    }
    return getText() + argListString();
  }
}
