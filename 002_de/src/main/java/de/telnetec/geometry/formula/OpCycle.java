/*
 * Turns a list into the pairs of neighbouring elements, closing back to the start: [a, b, c] gives
 * [[a, b], [b, c], [c, a]]. A single element [a] gives [[a, a]] and an empty list stays empty. A
 * missing argument gives Nada, and so does a non-list after typeMismatchIfNoNada is called.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpCycle extends Term {

    public OpCycle(CindyScriptCompiler csc){
	super(csc); 
    }
    
    @Override
    public FormulaValue evaluate(){
	if(argus[0].isNull())
	    return Nada.INSTANCE;
	CEnum listOrig = argus[0].evaluate().asEnum();
	if(listOrig==null || listOrig.getType()!=ENUM){
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
	}
	CEnum res = createListVal();
	if(listOrig.size()>0){
	    // Stops one short of the end so i+1 stays in range. An interrupt breaks out early, but the
	    // closing pair is still added, which leaves a partial result.
	    for(int i=0;i<listOrig.size()-1;i++){
		if(testForInterruptAndShowMessage())
		    break;
		FormulaValue f1 = listOrig.get(i);
		FormulaValue f2 = listOrig.get(i+1);
		CEnum newPair = new CEnum();
        newPair.add(f1);
        newPair.add(f2);
        res.add(newPair);
	    }
	    // closing pair: last element back to the first
	    FormulaValue f1 = listOrig.get(listOrig.size()-1);
	    FormulaValue f2 = listOrig.get(0);
        CEnum newPair= new CEnum();
        newPair.add(f1);
        newPair.add(f2);
        res.add(newPair);
	}
	return res;
    }
}
