/*
 * Exposes one named transform held by a transform group as a construction element of its own.
 * canApply accepts a single labeled PGMElement and records its label and transform type; setInputs
 * takes the source and group from that element's algorithm and initializes an inner Transform with
 * the source and the group's first generator. createOutputs adopts the inner Transform's outputs,
 * and update asks the group to extract the named transform into them.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.Selection;
import de.telnetec.ports.Dispatcher;

public class ExtractTransform extends AlgorithmBase implements Definable {
	

  public Transform getTransform() { return transform; }

  public int definitionLevel() { return 2; }
	
  /**
   * Label of the selected element, set by canApply and passed to extractTransform on each update.
   */
  String name = "";
	
  PGElement source;
  public int transformType=0;
	
  PGTG transformGroup;
	
  Transform transform = new Transform();
	
  public void update() {
		
    transformGroup.extractTransform(source, outputs[0], name);
		
  }
	
  public void setInputs(PGElement[] pgE) {
		
    // Copies the array and does not call the inherited setInputs.
    inputs = pgE.clone();
		
    try {
      // The selected element's own algorithm supplies the source as its first input and the
      // transform group as its second.
      source = inputs[0].algorithm.getInputs()[0];
      transformGroup = (PGTG)inputs[0].algorithm.getInputs()[1];
      Selection g = new Selection();
      g.add(source);
      g.add(transformGroup.generators[0]);
      transform.canApply(g);
      transform.initFrom(g);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
	
  public PGElement[] createOutputs(Dispatcher p) {
    transform.createOutputs(p);
    outputs = transform.getOutputs();
		
    // The outputs belong to the inner Transform and are reassigned so they report this algorithm.
    outputs[0].algorithm = this;
    return outputs;
  }
	
  public int selectionStatus(Selection g) {
    return 0;
  }
	
  public void initFrom(Selection g) {
    setInputs(new PGElement[] { 
        g.element(0) 
    });
  }
	
  public boolean canApply(Selection g) {
    if (g.elementCount() == 1 && g.element(0) instanceof PGMElement) {
			
			
      Object p = g.element(0).algorithm;
			
      // The cast throws when the element's algorithm is not an MTransform.
      transformType = 
	((MTransform)p).transformType;
			
      name = ((PGMElement)g.element(0)).label;

      // An element whose label is the empty string is rejected.
      if ("".equals(name)) return false;
			
      return true;
    }
    return false;
  }
	
}
