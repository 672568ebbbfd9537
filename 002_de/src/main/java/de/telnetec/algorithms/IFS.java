/*
 * Algorithm for an iterated function system. Its inputs are transformations, and the output PGIFS
 * holds points produced by repeatedly applying randomly chosen transformations. setProbs turns raw
 * weights into normalized and cumulative probabilities, and recalc and iterate pick a
 * transformation by comparing a uniform random number with the cumulative table. write saves
 * colors, probabilities and color choices as script lines, and drawMe draws the element's string
 * form.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTransformationLike;
import de.telnetec.math.Doub;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class IFS extends AbstractAlgorithm implements DefinableSequence, DisplayableAlgorithm {

	private final static Logger cat = Logger.getLogger(IFS.class.getName());

	/**
	 * Cumulative probabilities after setProbs; the array is one slot longer than the weights, and
	 * the extra last slot stays 0.
	 */
	public double[] probs;
    /**
     * Each weight divided by the total, without accumulation.
     */
    public double[] rawprobs;
    public PGTransformationLike[] trs;
    public int n;
    public double sum;
    
	PGIFS ifs;
    public Vec start = new Vec(0,0,0);

	public Vector prstore;
	
	/**
	 * Starts again from (0,0,1) and fills each of ifs.n points with one random step from the
	 * previous point. The search stops at probs.length - 2, which is n-1, so the last
	 * transformation is the fallback. For example, weights 1,1,2 give probs 0.25, 0.5, 1.0, 0, and
	 * r = 0.6 selects index 2.
	 */
	public void recalc() {
		if (probs != null) {
		    start.assign(0, 0, 1);
		    for (int i=0; i<ifs.n; i++) {
				double r = Math.random();
				int j = 0;
				while (j < probs.length - 2 && probs[j] < r)
				    j++;
				start.assign(((PGTransformationLike)input[j]).transformPoint(start)).normalizeAbs();
				ifs.pts[i].assign(start);
			}
		}
	}

    /**
     * Returns the chosen index. If r exceeds every cumulative value, j reaches n, v is left
     * unchanged and n is returned; probs[n] exists, so the loop stays in bounds.
     */
    public int iterate(Vec v) {
    	double r = Math.random();
    	int j = 0;
		while (probs[j] < r && j<n)
		    j++;
		if (j<n) {
		    v.assign(trs[j].transformPoint(v)).normalizeAbs();
		}
		return j;
    }

    /**
     * Gives each of the n transformations weight 1; for example, n = 4 yields a probability of
     * 0.25 for each.
     */
    public void setEqualProps(int n) {
        Vector pr = new Vector(n);
        for (int i=0; i<n; i++) {
            Doub p = new Doub(1);
            pr.addElement(p);
        }
        setProbs(pr);
    }

    /**
     * pr holds Doub weights and is kept in prstore for write and createOutput. Example: weights
     * 2,1,1 sum to 4, giving rawprobs 0.5, 0.25, 0.25 and cumulative probs 0.5, 0.75, 1.0. A total
     * of zero divides by zero.
     */
    public void setProbs(Vector pr) {
    	prstore = pr;
        probs = new double[pr.size() + 1];
        rawprobs = new double[pr.size() + 1];
        n = pr.size();
        sum = 0;
        for (int i=0; i<n; i++) {
            probs[i] = ((Doub)pr.elementAt(i)).d;
            sum += probs[i];
        }
        for (int i=0; i<n; i++) {
            rawprobs[i] = ((Doub)pr.elementAt(i)).d / sum;
        }

        probs[0] = probs[0] / sum;
        for (int i=1; i<n; i++) {
            probs[i] = probs[i] / sum;
            probs[i] += probs[i - 1];
        }
    }

    /**
     * trs gets one spare null slot; n is reset to the input count, replacing any count set by
     * setProbs.
     */
    public void setInput(PGElement[] p) {
	    super.setInput(p);
	        trs = new PGTransformationLike[p.length + 1];
	        for(int i = 0; i < p.length; i++)
	        	trs[i] = (PGTransformationLike)input[i];
	            
	        n = p.length;
    }
	public void createInput(PGSet s) {
	    PGElement[] array = s.convertToArray();
	    setInput(array);
	}


    /**
     * Weights stored before the output exists are passed on to the new PGIFS.
     */
    public PGElement[] createOutput(Dispatcher create) {
        output = new PGElement[1];
        output[0] = new PGIFS(create);
        output[0].algorithm = this;
        ifs = (PGIFS)output[0];
        
		if (prstore != null) {
			ifs.initProbs(prstore);
		}
		return output;
    }

	/**
	 * The selection is valid only when every element in it is a transformation.
	 */
	public boolean valid(PGSet s, PGElement e)
	{
	    return (s.size() == s.numTransformations());
	}

	/**
	 * Accepts a selection when numTGs() is 1, or when it is non-empty and every element is a
	 * transformation.
	 */
	public boolean valid(PGSet s)
	{
		if (s.numTGs() == 1) return true;
		return (s.size() >= 1 && s.size() == s.numTransformations());
	}

	/**
	 * After the base output, writes one setColors line, then a setprob line and a
	 * setifscolorchoice line for each stored weight; colorchoice needs at least as many entries as
	 * prstore.
	 */
	public void write(PrintWriter out, boolean x, ParserHelper ph, ArrayList<PGElement> writtenElements)
	{
		super.write(out, x, ph, writtenElements);
		out.println(ifs+".setColors("+ifs.color1+","+ifs.color2+");");
		for (int i = 0; i < prstore.size(); i++) {
			double p = ((Doub)this.prstore.elementAt(i)).d;
			int cc = ifs.colorchoice.elementAt(i).i;
			out.println(ifs+".setprob("+i+","+p+");");
			out.println(ifs+".setifscolorchoice("+i+","+cc+");");
		}
	}
	
    public void drawMe(Graphics g, int x, int y, ViewPort myPort) {
    	cat.debug("DRAW IFS");
    	g.setColor(myPort.colorSpace.getLabelColor());
    	Font f = g.getFont();
    	g.setFont(FontData.tinyFont);
    	g.drawString(ifs.toString(),x+10,y+10);
        g.setFont(f);
    }
}
