/*
 * Holds a function definition supplied through the "draw" property and shows its signature as the
 * display text.
 */
package de.telnetec.geometry;

import de.telnetec.geometry.formula.FunctionDefinition;
import de.telnetec.math.MathValue;
import de.telnetec.ports.GeometryWrapperFactory;
import de.telnetec.ports.Port;
import de.telnetec.ports.VisitResult;

public class FormulaElement extends GeometryElement {

	public FunctionDefinition formula;
	
  public FormulaElement(Port c2) {
    super(c2);
  }
  
  public MathValue applyProperty(String property, MathValue value) {
    super.applyProperty(property, value);

    // Any "draw" value refreshes the algorithm, but only a FunctionDefinition replaces formula;
    // other values keep the previous one.
    if (property.equals("draw")) {
    	if (value instanceof FunctionDefinition)
    		formula = (FunctionDefinition)value;
    	algorithm.refresh();
      return value;
    }
    
    return value;
  }
  

	public String getDisplayText(RenderContext g2) {
		if (formula != null)
			return formula.getSignature();
		// Empty text until a formula has been set.
		return "";
	}
  
  public VisitResult accept(GeometryWrapperFactory visitor) {
  	return visitor.wrap(this);
  }
}
