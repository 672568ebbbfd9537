/*
 * A point element whose Coordinates are open to formulas under ids 1 and 9, named "val" and "b".
 * setFormulaValue copies point into the formula's result, and applyFunction copies new coordinates
 * into point; both ids behave the same way. attachHook and detachHook add point to the typed
 * element and remove it again.
 */
package de.telnetec.geometry;

import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.math.Coordinates;
import de.telnetec.math.Value;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.PortFactory;

/**
 * Element representing a single point at a position
 */
public class PointElement2 extends PGElement {
	
    /**
     * Represents a point
     */
    public Coordinates point = new Coordinates();
    /** 
     * Temporary point for calculations
     */
    Coordinates tempPoint = new Coordinates();
    
    /**
     * @return always false for this element
     */
    public boolean isAlgorithmHidden() {
        return false;
    }

  /**
   * Attach to TypedElement by adding the point
   */
    public void attachHook(TypedElement typedElement) {
      // The superclass attaches first, then point is added.
      super.attachHook(typedElement);
      typedElement.add(point);
  }


  /**
   * Detach by removing the point
   */
    public void detachHook(TypedElement typedElement) {
  	super.detachHook(typedElement);
  	typedElement.remove(point);
  }


    /**
     * "b" maps to 9 and "val" to 1; any other name goes to the superclass.
     */
    public int getIdFromName(String string) {
      if (string.equals("b"))
        return 9;
      if(string.equals("val"))
        return 1;
      
      return super.getIdFromName(string);
  	}

    public void setFormulaValue(int index, BaseFormula formula) {
	
      switch (index) {
      case 1:
        // The formula's result is prepared with newDouble and then filled with a copy of point, so
        // later changes to point do not reach it.
        formula.newDouble();
        ((Coordinates) formula.result).copyFrom(point);
        break;
  		case 9:
  		  formula.newDouble();
  		  ((Coordinates) formula.result).copyFrom(point);
  		  break;
  		default:  
  			super.setFormulaValue(index, formula); break;
  		}
  	}

    public void applyFunction(int index, Value value, Construction caller) {
      switch(index) {
        case 1: {
          // Only values of type 1 are copied into point; other types are ignored without error.
          if (value.getType() == 1)
            point.copyFrom(((Coordinates) value).getCoordinates());
          break;
        }
        case 9: {
          if (value.getType() == 1)
            point.copyFrom(((Coordinates) value).getCoordinates());
          break;
        }
        default:
  			// Any other id is passed to the superclass.
  			super.applyFunction(index, value, caller);
      }
  	}
    
    public ElementPort3 accept(PortFactory pf) {
        return pf.createPort(this);
    }
}
