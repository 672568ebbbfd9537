/*
 * Creates a segment between two existing points and marks it as an undirected edge through
 * CreateEdges.makeUndirectedEdge. It requires a string first argument and a list of exactly two
 * geometric elements. On success it returns the new segment. A null argument gives Nada, and all
 * other input reports a type mismatch and returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.actions.CreateEdges;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

public class OpCreateEdge extends Term {

	public OpCreateEdge(CindyScriptCompiler dispatcher) {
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

	  // The string argument is only type-checked; its content is never read.
	  if (elementlist.getType() == STRING     &&
	    	   parameters.getType() == ENUM) {
    	  
    	  CEnum input = parameters.asEnum();

    	  FormulaValue point1;
    	  FormulaValue point2;
    	  
    	  if (input.size()==2){
    		  point1 = input.get(0);
    		  point2 = input.get(1);
    		  if (point1.getType() == PGELEMENT &&
    		    	   point2.getType() == PGELEMENT) {
    			  Segment algo = new Segment();

    			  // The points keep their list order as the segment's two endpoints, and insertAlg
    			  // adds the segment to the construction.
    			  PGElement segment = csc.getDispatcher().insertAlg(algo, new PGElement[] { (PGElement)point1, (PGElement)point2,} , true);
    			  
    			  segment.appearance.setLabeled(false);


    			  // Called after insertion and unlabeling, so it receives the segment as it now
    			  // stands in the construction.
    			  CreateEdges.makeUndirectedEdge(segment, csc.getDispatcher());
    			  
    			  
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
