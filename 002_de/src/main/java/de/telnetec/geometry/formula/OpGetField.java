/*
 * Reads or writes a named field, such as x, y, xy, homog or angle, on the value of its single
 * argument. The key is stored through setKey. evaluate tries, in turn, a geometric element or
 * simulation that offers the field, then a wrapped Java object, then a list view of the value.
 * setValue writes only to elements that offer the field.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpGetField extends Term {
    String key;
    Term f;

    public OpGetField(CindyScriptCompiler csc) {
        super(csc);                
    }
    
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * tx and ty are reused on every call as scratch values; each "xy" result holds copies of them.
     */
    Complex tx=new Complex(),ty=new Complex(); //[<x,y>].xy
    public FormulaValue evaluate() {
        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        }
        
        FormulaValue value = argus[0].evaluate();
        
        //handle the case of a displayelement
        if (value.getType() == PGELEMENT
        	|| value.getType() == SIMULATION)
        {
        	PGElement elem = (PGElement)value;
        	// offersField yields 0 for an unknown key, and the value then falls through to the
        	// list handling below.
        	int fieldkey   = elem.offersField(key);
        	if (fieldkey   != 0)
        	{
        		// The element receives this term and puts its answer in the out field, which is
        		// read next. Vectors are turned into lists so scripts see a list value.
        		elem.assignFieldValue(fieldkey, this);
        		if (out instanceof Vec || out instanceof Vec2) out = out.asEnum();
        		return out;
        	}        	
        }
        
        if (value.getType() == JAVAOBJECT) {
            // The wrapped object resolves the key itself.
            ObjectWrapper ow = (ObjectWrapper) argus[0].evaluate();
            return ow.getField(key);
        }
        // asEnum gives a list view of the value where one exists. If the result is not a list,
        // evaluate ends with Nada.
        FormulaValue enumValue = value.asEnum();
        if (enumValue.getType() == ENUM) {
            CEnum enumeration = (CEnum) enumValue;
           
              //vec
              if (key.equals("x") && enumeration.size() > 0) {
                // With usage POINT the x field divides by the third entry, e.g. [2,4,2].x gives 1.
                if (enumeration.usage == CEnum.POINT)                                
                  return new Complex(((Complex)enumeration.get(0)))
                                  .div((Complex)enumeration.get(2));
                // Without usage POINT, the plain first entry is returned.
                return enumeration.get(0);
              } else if (key.equals("y") && enumeration.size() > 1) {
                // With usage POINT the y field divides by the third entry, e.g. [2,4,2].y gives 2.
                if (enumeration.usage == CEnum.POINT)                
                  return new Complex(((Complex)enumeration.get(1)))
                                  .div((Complex)enumeration.get(2));
                else                 
                return enumeration.get(1);
              } else if (key.equals("z") && enumeration.size() > 2) {
                // z is returned as stored and never divided.
                return enumeration.get(2);
              }              
              //vec or vec2
              else if (key.equals("xy")) {              
                // A three-entry vector is divided by its third entry, e.g. [2,4,2] gives [1,2]. A
                // two-entry vector is returned unchanged.
                if (enumeration.isVec()) {
                  Complex c1=(Complex)enumeration.get(0),
                  		  c2=(Complex)enumeration.get(1),
                          c3=(Complex)enumeration.get(2);                  
                                                   
                  tx.assign(c1);
                  ty.assign(c2);
                  tx.div(c3);
                  ty.div(c3);                  
                  CEnum res=new CEnum();                    
                  res.add(new Complex(tx));
                  res.add(new Complex(ty));
                  return res;
                }
                else if (enumeration.isVec2())
                  return enumeration;
              }
              else if (key.equals("homog")) {              
                if (enumeration.isVec()) {
                  return enumeration;
                }
                else if (enumeration.isVec2()) {
                  // A two-entry vector gains a third entry of 1, e.g. [3,5] gives [3,5,1]. A
                  // three-entry vector is returned unchanged.
                  Complex c1=(Complex)enumeration.get(0),
                          c2=(Complex)enumeration.get(1),
                          c3=new Complex(1.0);                  
                                                   
                  CEnum res=new CEnum();                    
                  res.add(c1);
                  res.add(c2);
                  res.add(c3);
                  return res;
                }
                
              }
              
              //vec2
              else if (key.equals("angle")) { //angle between the vector and the x-axis                            
                if (enumeration.isVec2()) {
                  Complex c1=(Complex)enumeration.get(0),
                		  c2=(Complex)enumeration.get(1);                                          
                                                   
                  // The result starts as a new Complex holding the first entry, and arctan then
                  // takes the second entry. Only two-entry vectors reach this step.
                  Complex res=new Complex();
                  res.assign(c1);
                  res.arctan(c2);
                  return res;                               
                }
                
              }
            
        }
        // Unknown keys, lists that are too short and vectors of the wrong length all end here.
        return Nada.INSTANCE;
    }
    
    public FormulaValue setValue(FormulaValue val) {
        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        }
        
        FormulaValue value = argus[0].evaluate();
        
        //set a field of a geometric element
        if (value.getType() == PGELEMENT
        		|| value.getType() == SIMULATION)
          {
            PGElement elem = (PGElement)value;
            int fieldkey   = elem.offersField(key);
            if (fieldkey   != 0)
            {
              // The element applies the value within the compiler's construction. On success the
              // value passed in is returned.
              elem.setFieldValue(fieldkey, val, csc.getConstruction());
              return val;
            }          
          }        

        if (value.getType() == JAVAOBJECT) {
          //no setFields for ObjectWrapper yet
        }
        
        // Every other target gives Nada, and nothing is written.
        return Nada.INSTANCE;
    }
}
