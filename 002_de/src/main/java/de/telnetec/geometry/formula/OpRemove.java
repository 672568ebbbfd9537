/*
 * Subtracts in one of two ways. When both arguments are shapes, the area of the second is cut out
 * of the first and a new shape is returned. Otherwise both arguments are converted to lists, and
 * the result holds the elements of the first that equal no element of the second.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.awt.Shape;
import java.awt.geom.Area;
import java.util.Iterator;

public class OpRemove extends Term {
	public OpRemove(CindyScriptCompiler csc) {
		super(csc);
	}


	public FormulaValue evaluate() {		
		FormulaValue val = argus[0].evaluate();
		FormulaValue val2 = argus[1].evaluate();
		if(val.getType() == SHAPE && val2.getType() == SHAPE){
			//Shape erase von Shape shape
		    Shape sh1 =  ((CShape)val).getShape();
		    Shape sh2 =  ((CShape)val2).getShape();
		    Area ar1 = new Area(sh1);
		    Area ar2 = new Area(sh2);
		    ar1.subtract(ar2);
		    CShape erg = new CShape(csc);
		    erg.setShape(ar1);
		    return erg;
		}	
		
		// This conversion runs only after the shape case has been ruled out, so a single shape
		// mixed with a list goes down the list path.
		val  = val.asEnum();
		val2 = val2.asEnum();
		
		if (val.getType() == ENUM && val2.getType() == ENUM) {//erase von enum el
			CEnum vVal = createListVal();
		    //Iterator für alle Elemente in Enum 1
			CEnum enum1 = (CEnum) val;
			CEnum enum2 = (CEnum) val2;
		    Iterator it = enum1.iterator();
		    
		    while(it.hasNext()){
		    	boolean b = false;
		    	FormulaValue el = (FormulaValue)it.next();
		    	
		    	// The scan stops at the first equal element. Order and duplicates of the first
		    	// list are kept, so [1,2,2,3] minus [2] gives [1,3].
		    	for(int i=0; i< enum2.size() && !b; i++){
		    		FormulaValue el2 = enum2.get(i);
		    		b = b || FormulaHelper.equal(el,el2);
		    	}
		    	
		    	if(!b){
		    		vVal.add(el);
		    	} 
		    				    	
		    	
		    	
		    }    	
		    	return vVal;
		    	
		    }
		    
			
						
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	
	}

}
