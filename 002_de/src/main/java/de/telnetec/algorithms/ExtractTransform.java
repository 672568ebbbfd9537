/*
 * Algorithm that takes one PGMElement built by an MTransform and recomputes it by having a PGTG
 * evaluate the element's code string, tree. valid must run before createInput, because it records
 * type and tree from the selection. setInput looks inside the input's own algorithm for the source
 * element t and the PGTG, a helper Transform builds the output, and recalc fills that output
 * through tg.calculate.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTG;
import de.telnetec.ports.Dispatcher;

public class ExtractTransform extends AbstractAlgorithm implements Definable {

	String tree = "";
	PGElement t;
	
	public final static int POINT = 0;
	public final static int LINE = 1;
	public final static int CONIC = 2;
	public final static int POLYGON = 3;
	public final static int LOCUS = 4;
	public final static int SEGMENT = 5;
	
	public int type = POINT;
	PGTG tg;
	
	Transform helper = new Transform();
	
	public Transform getHelper() {
		return helper;
	}
	public void setHelper(Transform helper) {
		this.helper = helper;
	}
	public void recalc() {
		tg.calculate( t, output[0], tree );
	}
	/**
	 * The input's algorithm inputs are taken as [element, PGTG]; helper.valid runs before
	 * helper.createInput on the pair of t and the group's first transformation. An exception is
	 * only printed, and t or tg may then stay unset.
	 */
	public void setInput(PGElement[] p)
    {
        input = p.clone();
        try{
        t = input[0].algorithm.getInput()[0];
        tg = (PGTG)input[0].algorithm.getInput()[1];
		PGSet ps = new PGSet();
        ps.addElement( t );
        ps.addElement( tg.trs[0] );
        helper.valid(ps);
		helper.createInput(ps);
        }catch(Exception exc){exc.printStackTrace();}
    }

    /**
     * The helper's output array becomes this algorithm's output and is relinked to this, so recalc
     * writes into it.
     */
    public PGElement[] createOutput(Dispatcher create) {
        helper.createOutput(create);
		output = helper.getOutput();

        output[0].algorithm = this;
        
        return output;
    }
    public int message(PGSet s) {
        return 0;
    }
    public void createInput(PGSet s) {
    	setInput(new PGElement[] { s.rest(0) });
    }
    /**
     * An empty code string makes the selection invalid even when it holds exactly one PGMElement.
     */
    public boolean valid(PGSet s)
    {
    	if (s.numRest() == 1 && (s.rest(0) instanceof PGMElement)) {
    		type = ((MTransform)s.rest(0).algorithm).type;
    		tree = ((PGMElement)s.rest(0)).scode;
    		
    		if ("".equals(tree)) return false;
    		
    		return true;
    	}
    	else {
    		return false;
    	}
    }

}
