/*
 * Maps a single point through the point map of a PGFunction, with the function in input[0] and the
 * point in input[1]. createInput and valid expect exactly one transformation and one point,
 * createOutput makes a fresh PGPoint, and recalc writes the normalized image into it.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFunction;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.ports.Dispatcher;

public class TransformByFunction extends AbstractAlgorithm implements Definable {

	PGElement t;
	PGElement tt;

  public void recalc() {
    ((PGPoint)output[0]).coord.assign(((PGFunction)input[0]).transformPoint(((PGPoint)t).coord)).normalizeMax();
	}

  public void setInput(PGElement[] p) {
    input = p.clone();
	  try {
      t = input[1];
	    }
	    catch (Exception exc) {
	          exc.printStackTrace();
	    }
  }

  public PGElement[] createOutput(Dispatcher dispatcher) {
    output = new PGElement[1];
    output[0] = new PGPoint(dispatcher);
    output[0].algorithm = this;
    return output;
  }

 	public int message(PGSet set) {
   		// With fewer than two points selected, returns the point count plus one: zero points give
   		// 1 and one point gives 2; otherwise 0.
   		if (set.numPoints() < 2)
     		return set.numPoints()+1;
   		return 0;
  	}

  public void createInput(PGSet set) {
    setInput(new PGElement[]{
    	set.transformation(0),
    	set.point(0)});
  	}


  public boolean valid(PGSet set) {

		if (set.numTransformations() == 1)
   	 	if (set.numPoints() == 1)
      	return true;

    return false;
  	}


  }
