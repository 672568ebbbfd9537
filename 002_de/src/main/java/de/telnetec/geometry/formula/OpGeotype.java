package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

/**
 * Classifies a value as "POINT", "LINE" or "NONE".
 */
public class OpGeotype extends Term
{
  public OpGeotype(CindyScriptCompiler csc)
  {
    super(csc);
  }

  Vec vVal = new Vec(0,0,0);
 
  public FormulaValue evaluate()
  {
    if (argus[0].isNull())
      return Nada.INSTANCE;
    FormulaValue value = evaluateAndVal(argus[0]);
    FormulaString str  = createStringVal();
    // Anything that is not a list, or a list matching neither shape, stays "NONE".
    str.string = "NONE";
    if(value.getType()==ENUM)
    {
      CEnum en = (CEnum)value;
      
      // A two-element vector, or a vector with usage POINT, counts as a point.
      if(en.isVec2() || (en.usage==CEnum.POINT && en.isVec()) )
    	str.string="POINT";
      
      // A vector with usage LINE counts as a line.
      if(en.usage==CEnum.LINE && en.isVec())
        str.string="LINE";
     
      return str;
    }
    return str;
  }
}
