/*
 * Test step that ANDs isOrthogonalTo of its two inputs into a boolean output while both inputs are
 * free. It describes the outcome with a key, and it equals another orthogonality step on the same
 * pair in either order.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.BooleanElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.AlgorithmPort;

public class OrthogonalityAlgorithm extends ConstructionStep {

  @Override
  public void recalculate() {
    // A fixed input skips the check and leaves both decided and the output unchanged.
    boolean bothFree = !inputs[0].isFixed() && !inputs[1].isFixed();
    decided = decided || bothFree;
    if (bothFree) {
      ( (BooleanElement) outputs[0]).state.value = ( (BooleanElement) outputs[0]).state.value &&
          inputs[0].isOrthogonalTo(inputs[1]);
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
    // Returns the key itself, not a translated sentence.
    return (!decided ? "unsureI" :
                  ( ( (BooleanElement) outputs[0]).state.value ? "orthogonal" : "notorthogonal"));
  }

  @Override
  public boolean equals(Object s) {
    // Unlike IncidenceAlgorithm, only another OrthogonalityAlgorithm can be equal; the order of
    // the inputs still does not matter.
    if (!(s instanceof OrthogonalityAlgorithm)) {
      return false;
    }
    ConstructionStep other = (ConstructionStep) s;
    return (other.inputs[0].equals(inputs[0]) && other.inputs[1].equals(inputs[1])) ||
               (other.inputs[0].equals(inputs[1]) && other.inputs[1].equals(inputs[0]));
  }

}
