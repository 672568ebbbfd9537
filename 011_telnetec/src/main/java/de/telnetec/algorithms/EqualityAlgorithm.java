/*
 * Test step that checks whether two elements are equal. On each recalculation with both inputs
 * free, it ANDs the check into a boolean output, so one unequal configuration leaves it false for
 * good. toString turns the outcome into a translated sentence naming the inputs.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Strings;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.BooleanElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.AlgorithmPort;

public class EqualityAlgorithm extends ConstructionStep {

  @Override
  public void recalculate() {
    boolean bothFree = !inputs[0].isFixed() && !inputs[1].isFixed();
    // decided becomes true after the first check made with both inputs free and never goes back.
    // While either input is fixed, the output is not touched.
    decided = decided || bothFree;
    if (bothFree) {
      ( (BooleanElement) outputs[0]).state.value = ( (BooleanElement) outputs[0]).state.value &&
          inputs[0].isEqualTo(inputs[1]);
    }
  }

  @Override
  public PGElement[] createOutputs(AlgorithmPort port) {
    this.outputs = new PGElement[] { new BooleanElement(port)};
    this.decided = false;
    this.outputs[0].algorithm = this;
    ( (BooleanElement) outputs[0]).state.value = true;
    return this.outputs;
  }

  public void initialize(AlgorithmArgs args) {
    setInputs(args.getElements());
    parameter = args.getParameter(0);
  }

  public boolean acceptsTwoElements(AlgorithmArgs args) {
    return args.getElementCount() == 2;
  }

  @Override
  public String toString() {
    String key;
    if (!decided) {
      key = "unsure";
    }
    else {
      // A null output is reported as equal.
      if (outputs[0] == null || ( (BooleanElement) outputs[0]).state.value) {
        if (inputs[0].label != null && inputs[1].label != null) {
          key = "equals";
        }
        else {
          key = "known";
        }
      }
      else {
        key = "differs";
      }
    }
    return expandTemplate(key);
  }

  private String expandTemplate(String key) {
    // When the first input has no label, the two swap, so $A names the second input.
    int first = inputs[0].label == null ? 1 : 0;
    PGElement A = inputs[0 + first];
    PGElement B = inputs[1 - first];

    String template = Strings.translate(key);
    // Delimiters are returned as tokens, which keeps spaces and punctuation. Only whole tokens
    // equal to $A or $B are replaced, so "$A's" would stay as written.
    java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(
        template, " .,!?", true);
    StringBuilder buf = new StringBuilder(template.length() + 20);
    String tok;
    while (tokenizer.hasMoreTokens()) {
      tok = tokenizer.nextToken();
      if (tok.equals("$A")) {
        tok = A.toString();
      } else if (tok.equals("$B")) {
        tok = B.toString();
      }
      buf.append(tok);
    }
    return buf.toString();
  }
}
