/*
 * Resolves a list of labels to construction elements and creates them with a named algorithm if
 * needed. Each string label is first looked up by name, and the result list has a found element or
 * Nada at the label's position. If any string label is missing, the algorithm named by the second
 * argument is built. It is fed the third argument as inputs, run, and its outputs are registered.
 * Outputs at positions with a string label get that label and replace the slot in the result. The
 * list is returned even when its parameters are not a list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSelfRunner;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.parser.ParserHelper;

import java.util.Vector;

public class OpCreateElements extends Term {

	public OpCreateElements(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  Vec2 tmp = new Vec2();
  boolean oldval = true;

  boolean recursion=false;
  
  @SuppressWarnings("unchecked")
  public FormulaValue evaluate() {
	  if ( argus[0].isNull() || argus[1].isNull() || argus[2].isNull() ){
		  return Nada.INSTANCE;
	  }
	
	  FormulaValue elementlist= argus[0].evaluate();
	  FormulaValue algorithmname = argus[1].evaluate();
	  FormulaValue parameters = argus[2].evaluate(); 

	  if (elementlist.getType() == ENUM) {
		  

		  
    	  CEnum labels = elementlist.asEnum();
    	  CEnum output = new CEnum();
    	  //case 1: elements exist already (search elements by names and attach output)
    	  //case 1a: some elements not found (then create all)
    	  //case 2: elements doesnt exist and get created with algorithm
    	  boolean createnecessary = false;
    	  
    	  PGElement pge;

    	  // Example: for labels ["A","B"] where only A exists, output becomes [A, Nada] and
    	  // creation is triggered.
    	  for( FormulaValue formval: labels) {
    	  	pge = null;
    	  	if (formval.getType() == STRING) {
    	  		pge = csc.getConstruction().findElementByName(((FormulaString)formval).string);
    	  		if (pge != null){
    	  			output.add(pge);
    	  			continue;
    	  		}else{
    	  			createnecessary = true;
    	  		}
    	  	}
    		// Non-string labels also get a Nada slot but never trigger creation on their own.
    		output.add(Nada.INSTANCE);	  
      	}
    	  
    	  // One missing label causes all outputs to be created, not only the missing ones.
    	  if (createnecessary){
    	    Algorithm alg = null;
    	    if (algorithmname.getType() == STRING) {
    	    	// nicePrint of the string value is passed as the algorithm name, and a null result
    	    	// means the name is unknown.
    	    	alg = ParserHelper.createAlgorithm(algorithmname.nicePrint(), csc.getDispatcher());
    	    	if (alg == null) {
    	    		typeMismatch("not a valid algorithm", this.getOper());
    	    		return Nada.INSTANCE;
    	    	}
    	    } else {
    	      typeMismatch("should be algorithm name (string)", this.getOper());
    	      return Nada.INSTANCE;
    	    }    	  
        
  
    	    // If the parameters are not a list, nothing is created and output keeps its Nada
    	    // slots.
    	    if (parameters.getType() == ENUM) {
    	    	CEnum cEnum = (CEnum) parameters;
    	    	Vector v = new Vector();
    	    	for (int i=0;i<cEnum.size();i++) {
    	    		FormulaValue value = cEnum.get(i);
    	    		if (value instanceof PGElement)
    	    			v.add(value);
    	    		else {
    	    			// Values other than elements are converted with asKindOfVec, and vectors
    	    			// have their y flipped before use as input.
    	    			FormulaValue o = value.asKindOfVec();
    	    			if (o instanceof Vec) {
    	    				Vec vec = (Vec) o;
    	    				v.add(vec.flipY());
    	    			} else
    	    				v.add(o);
    	    		}
    	    	}
    	    	try {
    	        alg.setInput(v);
    	        PGElement[] outputEls = alg.createOutput(csc.getDispatcher());
    	        // Steps must run in this order: input, output creation, recalc, checkpoint
    	        // marking, then trace. The output elements need computed values before they are
    	        // traced.
    	        alg.recalc();
    	        alg.setCheckpointsToTraced();
    	        alg.trace();
    	        for (int i = 0; i < outputEls.length; i++) {
    	          PGElement outputEl = outputEls[i];
    	          outputEl.setDispatcher(csc.getDispatcher());
    	          outputEl.setupControllers(csc.getDispatcher());
    	          if (outputEl instanceof PGSelfRunner) {
    	        	  csc.getDispatcher().animationController.addAnimation((PGSelfRunner)outputEl);
    	          }
    	          // Only outputs with a string label at the same index are added to the
    	          // construction and placed in output. Surplus or unlabeled outputs are configured
    	          // but not added.
    	          if ((labels.size() > i) && (labels.get(i).getType() == STRING)) {
    	        	  outputEl.label = labels.get(i).nicePrint();
    	              PGElement element = csc.getDispatcher().addPGElement(outputEl);
    	              output.set(i, element);
    	              element.setLabel(labels.get(i).nicePrint());
    	          }
    	        }
    	      } catch (Exception e) {
    	        // Any failure during setup or registration abandons the call with a warning and
    	        // Nada. Elements already added by earlier loop iterations are not removed.
    	        System.err.println(e);
    	        warning("Wrong parameters for algorithm "
    	            + algorithmname.nicePrint());
    	        return Nada.INSTANCE;
    	      }
    	    }
    	  }
    	  return (FormulaValue) output;
      }else{
    	  typeMismatchIfNoNada();
      }
	  return Nada.INSTANCE;    
  }
}
