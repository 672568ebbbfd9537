/*
 * Creates a segment between two existing points and marks it as a directed edge through
 * CreateEdges.makeDidirectedEdge. The first argument must be a string, and the second must be a
 * list of exactly two geometric elements. On success the new segment is returned. A null argument
 * gives Nada, and any other shape of input reports a type mismatch before returning Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.actions.CreateEdges;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

public class OpCreateDirectedEdge extends Term {

  public OpCreateDirectedEdge(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  Vec2 tmp = new Vec2();
  boolean oldval = true;

  boolean recursion=false;
  
  @SuppressWarnings("unchecked")
  public FormulaValue evaluate() {
	  if ( argus[0].isNull() || argus[1].isNull() ){
		  return Nada.INSTANCE;
	  }
	
	  FormulaValue elementlist= argus[0].evaluate();
	  FormulaValue parameters = argus[1].evaluate(); 

	  // The string argument is only type-checked; its content is not used.
	  if (elementlist.getType() == STRING     &&
	    	   parameters.getType() == ENUM) {
    	  
    	  CEnum input = parameters.asEnum();
    	  
    	  
    	  FormulaValue point1;
    	  FormulaValue point2;
    	  
    	  // Order matters: the first list entry becomes the segment's first endpoint.
    	  if (input.size()==2){
    		  point1 = input.get(0);
    		  point2 = input.get(1);
    		  if (point1.getType() == PGELEMENT &&
    		    	   point2.getType() == PGELEMENT) {
    			  Segment algo = new Segment();

    			  // A new Segment is inserted between the two points. It is left unlabeled and
    			  // then handed to makeDidirectedEdge.
    			  PGElement segment = csc.getDispatcher().insertAlg(algo, new PGElement[] { (PGElement)point1, (PGElement)point2,} , true);
    			  
    			  segment.appearance.setLabeled(false);


    			  // Edge marking comes after insertion, because it works on the segment already
    			  // placed in the construction.
    			  CreateEdges.makeDidirectedEdge(segment, csc.getDispatcher());
    			  
    			  
    			  // Returning the segment lets the script keep a handle on the new edge.
    			  return (FormulaValue) segment;
    		  }else{
    	    	  typeMismatchIfNoNada();  		  
    		  }

    		 
    	  }else{
    		  typeMismatchIfNoNada();
    	  }
      }else{
    	  typeMismatchIfNoNada();
      }
	  return Nada.INSTANCE;    
  }
}
