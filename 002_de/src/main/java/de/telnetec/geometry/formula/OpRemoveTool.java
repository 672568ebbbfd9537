/*
 * Looks up a tool name in the modes map inherited from OpCreateTool. It then removes from the
 * overlay every added mode control whose key starts with the mapped name.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.Iterator;

public class OpRemoveTool extends OpCreateTool {
	public OpRemoveTool(CindyScriptCompiler csc) {
		super(csc);
	}

	
	public FormulaValue evaluate() {		
		FormulaValue val = argus[0].evaluate();
		
		
		if (val.getType() == STRING) {
			String modename = val.nicePrint();
			String deletename = modes.get(modename);
			// An unknown tool name skips removal but still returns Nada without a type mismatch.
			if (deletename != null) {
						    Iterator it = csc.getDispatcher().addedModes.keySet().iterator();
		    
				while (it.hasNext()) {
					String name = (String) it.next();
					// This is a prefix test, so one name can remove several controls.
					if (name.startsWith(deletename)) {
						csc.getDispatcher().ports.removeOverlayControl(csc.getDispatcher().addedModes.get(name));
						}
					}
				}
		    	return Nada.INSTANCE;
	    }
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	
	}


}
