/*
 * Test step that checks whether a point lies on another element. Whenever both inputs are free, it
 * ANDs isIncidentTo into a boolean output, and it describes the outcome as a translated sentence
 * naming the point and the other element. Two steps count as equal when they hold the same two
 * inputs in either order.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Strings;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.BooleanElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.AlgorithmPort;

public class IncidenceAlgorithm extends ConstructionStep {

  @Override
  public void recalculate() {
    boolean bothFree = !inputs[0].isFixed() && !inputs[1].isFixed();
    // After one check with free inputs the result counts as decided. A single failed check keeps
    // the output false until createOutputs runs again.
    decided = decided || bothFree;
    if (bothFree) {
      ( (BooleanElement) outputs[0]).state.value = ( (BooleanElement) outputs[0]).state.value &&
          inputs[0].isIncidentTo(inputs[1]);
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
  }

  public boolean acceptsTwoElements(AlgorithmArgs args) {
    return args.getElementCount() == 2;
  }

  @Override
  public String toString() {
    // Chooses among three translation keys: undecided, incident, and not incident.
    return expandTemplate(!decided ? "unsureI" :
                  ( ( (BooleanElement) outputs[0]).state.value ? "incident" : "notincident"));
  }

  @Override
  public boolean equals(Object s) {
       // Ignores input order, so (p, l) equals (l, p). Anything that is not a ConstructionStep,
       // including null, is not equal.
       if (!(s instanceof ConstructionStep))
         return false;
       // Only the first two inputs are compared. Any ConstructionStep subclass with the same
       // inputs, for example an EqualityAlgorithm on the same pair, counts as equal.
       ConstructionStep other = (ConstructionStep) s;
       return (other.inputs[0].equals(inputs[0]) && other.inputs[1].equals(inputs[1])) ||
                  (other.inputs[0].equals(inputs[1]) && other.inputs[1].equals(inputs[0]));
     }

  private String expandTemplate(String key) {

    PGElement point;
    PGElement line;
    // If the first input is not a PGPoint, the second is used as the point, whatever its type.
    if (inputs[0] instanceof PGPoint) {
      point = inputs[0];
      line = inputs[1];
    }
    else {
      point = inputs[1];
      line = inputs[0];
    }

    String template = Strings.translate(key);

    java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(
        template, " .,!?", true);
    StringBuilder buf = new StringBuilder(template.length() + 20);
    String tok;
    while (tokenizer.hasMoreTokens()) {
      tok = tokenizer.nextToken();
      if (tok.equals("$POINT")) {
        tok = point.toString();
      } else if (tok.equals("$LINE")) {
        tok = line.toString();
      }
      buf.append(tok);
    }
    return buf.toString();
  }
}
