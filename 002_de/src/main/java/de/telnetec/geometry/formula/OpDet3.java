/*
 * Computes the determinant of three 3-vectors, each given as a script list. For example, the rows
 * (1,0,0), (0,1,0) and (0,0,1) give 1.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpDet3 extends Term {
	public OpDet3(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}
	  
      @Override
      public FormulaValue evaluate() {
          
          final FormulaValue v1 = evaluateAndVal(argus[0]);
          final FormulaValue v2 = evaluateAndVal(argus[1]);
          final FormulaValue v3 = evaluateAndVal(argus[2]);
          
          // A non-list argument reports a type mismatch through typeMismatchIfNoNada and returns
          // Nada.
          if ((v1.getType()!=ENUM)||(v2.getType()!=ENUM)||(v3.getType()!=ENUM)) {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
          }
          
          Vec vv1=((CEnum)v1).asVec3();
          Vec vv2=((CEnum)v2).asVec3();
          Vec vv3=((CEnum)v3).asVec3();

          // Lists that asVec3 cannot convert return Nada without reporting a mismatch.
          if(vv1==null || vv2==null || vv3==null) {
            return Nada.INSTANCE;
          }
          
          final Complex cVal = createComplexVal();
          
          cVal.det(vv1,vv2,vv3);
          
          return cVal;
      }


}
