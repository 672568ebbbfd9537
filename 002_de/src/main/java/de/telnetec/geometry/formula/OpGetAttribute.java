/*
 * Reads a named attribute from an inspectable value and converts it to a script value. evaluate
 * prints the key argument as text. findValue searches the target and then its inspectable children
 * depth first. toFormulaValue maps the Java result to a string, a number, a boolean or a color
 * vector.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.FormulaString2;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

import java.awt.Color;

import org.apache.log4j.Logger;

public class OpGetAttribute extends Term {

  private static final Logger cat= Logger.getLogger (OpGetAttribute.class.getName ());
	
  public OpGetAttribute(CindyScriptCompiler csc) {
    super(csc);                
  }

  public FormulaValue evaluate() { 
    FormulaValue target = argus[0].evaluate();
    FormulaValue keyv = argus[1].evaluate();
    if (!keyv.isNull()) {
      String key = argus[1].evaluate().nicePrint();

      // A target that is not inspectable, or a null key, gives Nada.
      if (target instanceof Inspectable) {
        Object val = findValue((Inspectable)target, key);
        FormulaValue ret= null;
        // A missing attribute gives Nada without any message. A value whose type toFormulaValue
        // cannot map is logged as an error and then also gives Nada.
        if(val == null)		ret = Nada.INSTANCE;
        else	if ((ret=toFormulaValue(val))==null)
        {
        	cat.error ("unknown return type, key = "+key+"; target = "+target+"; valclass = "+val.getClass ());
        	ret = Nada.INSTANCE;
        }
        return ret;
      }
    }
    return Nada.INSTANCE;
  }
  
  protected static FormulaValue toFormulaValue(Object val)
  {

    if (val instanceof String) {
        return new FormulaString2((String)val);
    }
    else
      if (val instanceof java.lang.Number) {
        return new Complex(((java.lang.Number)val).doubleValue());
      }
    else
      if (val instanceof Boolean) {
        return new Bool(((Boolean)val).booleanValue());
      }
    else
      if (val instanceof Color){
        Color col= (Color)val;
        // A color becomes a vector of its red, green and blue components, each from 0 to 255.
        return new Vec(col.getRed (),col.getGreen (),col.getBlue ());
      }
    else
      	return null;
  }
  
  protected static Object findValue(Inspectable target, String key) {
    Object val = Inspectable.Helper.getAttribute(target, key);
    // Children are searched only when the target itself lacks the attribute, and null children are
    // skipped. The first child subtree that yields a value wins.
    if(val == null)
    {
      Inspectable[] inspectableChildren= target.getInspectableChildren();
      for(Inspectable child: inspectableChildren)
        if(child != null) {
          val = findValue(child, key);
          if(val != null) 
        	  return val;
        }
      
    }
    return val;
  }
}
