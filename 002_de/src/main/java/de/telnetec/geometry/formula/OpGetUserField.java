/*
 * Reads and writes script-defined entries in the key-value map of a UserData value. The key is the
 * second argument, printed as text.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.HashMap;

public class OpGetUserField extends Term {
  String key;
  Term f;

  public OpGetUserField(CindyScriptCompiler csc) {
    super(csc);                
  }
  
  public FormulaValue evaluate() {
    FormulaValue value = argus[0].evaluate();
    FormulaValue keyv  = argus[1].evaluate();
    if (!keyv.isNull()) {
      // The key is kept in a field, so each call overwrites it.
      key = argus[1].evaluate().nicePrint();
      if (value.getType() == PGELEMENT) {
      }
      if (value instanceof UserData)
      {
    	  HashMap data=((UserData)value).getData ();
          // A value with no map yet, or an entry that is not a script value, gives Nada.
          if (data==null) return Nada.INSTANCE;
          Object res = data.get(key);                
          if(res instanceof FormulaValue) return (FormulaValue)res;
      }      
    }
    return Nada.INSTANCE;
  }
  
  public FormulaValue setValue(FormulaValue val) {
    FormulaValue value = argus[0].evaluate();
    FormulaValue keyv  = argus[1].evaluate();
    if (!keyv.isNull()) {
      key = argus[1].evaluate().nicePrint();
      if (value.getType() == PGELEMENT) {
      }
      if (value instanceof UserData)
      {
         // Writing uses the map from createData, while reading uses getData, which may return
         // null.
         HashMap data=((UserData)value).createData ();
         // Assigning a value whose isNull() is true removes the key, so a later read gives Nada.
         // The assigned value is returned in both cases.
         if(val.isNull()) data.remove(key);
         else             data.put(key,val);
         return val;
      }
      else return Nada.INSTANCE;
    }
    return Nada.INSTANCE;
  }
}
