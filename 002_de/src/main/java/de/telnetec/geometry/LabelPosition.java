package de.telnetec.geometry;

import de.telnetec.math.Assignable;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.undo.Restorer;

/**
 * We need to remember a lot about the label position so our own class
 * also incorporates this data.
 */
public class LabelPosition implements Assignable,Restorer {
    
    public int poffx=3, poffy=3, loff=1;

    public boolean flipped=false;

    private double
        lratio = 0.0,
        clippedLratio = 0.2;

    /**
     * associated flat
     */
    private PGFlat idea;

    /**
     * oCoord and sign remember the coordinate that is known to cross
     * the close mark
     */
    public Vec oCoord = new Vec(0.0,0.0,0.0);
    public int sign = 1;


    public boolean equals(Assignable o) {
	return o instanceof LabelPosition && 
	    equals((LabelPosition)o);
    }


    /**
     * Writes seven fields in fixed order; idea and oCoord are not written. The default values give
     * "(3,3,1,false,0.0,0.2,1)".
     */
    public String stringForFile() {
	StringBuffer sb = new StringBuffer();
	sb.append('(');
	sb.append(poffx); 
	sb.append(',');
	sb.append(poffy); 
	sb.append(',');
	sb.append(loff); 
	sb.append(',');
	sb.append(flipped); 
	sb.append(',');
	sb.append(lratio); 
	sb.append(',');
	sb.append(clippedLratio); 
	sb.append(',');
	sb.append(sign); 
	sb.append(')');
	return sb.toString();

    }


    


    
    /**
     * Initializes this to be a label position descriptor and associates
     * it to a PGFlat.
     */
    public LabelPosition(int px, int py, int l, boolean flip, double lr, double clr, int s, PGElement id) {
	// id must be a PGFlat, or the cast throws ClassCastException. oCoord starts as the flat's
	// coordinates times s.
	poffx = px; poffy = py; loff = l; flipped = flip; lratio = lr; clippedLratio = clr; sign = s;
	idea = (PGFlat)id;
	oCoord.assign(idea.coord); oCoord.mul(sign);
    }

    /**
     * initializes this to be a label position descriptor without
     * associating it to a PGFlat
     */
    public LabelPosition() {
	idea = null;
    }
    /**
     * initializes this to be a label position descriptor associated
     * to the given PGFlat
     */
    public LabelPosition(PGFlat id) {
	idea = id;
    }

    /**
     * copies the data from another LabelPosition
     */
    public void assign(Assignable l) {
        // Any other Assignable type throws ClassCastException.
        assign((LabelPosition)l);
    }

    /**
     * copies the data from another LabelPosition
     */
    public void assign(LabelPosition l) {
	poffx = l.poffx; poffy = l.poffy; loff = l.loff; flipped=l.flipped; lratio=l.lratio;
	idea = l.idea; clippedLratio=l.clippedLratio; sign=l.sign;
	oCoord.assign(l.oCoord);
    }

    /**
     * equality
     */

    private boolean equals(LabelPosition other) {
	// The flat is compared by reference and all other fields by value.
	return 
            poffx==other.poffx && poffy==other.poffy && loff==other.loff && flipped==other.flipped && 
            idea==other.idea && lratio==other.lratio && clippedLratio==other.clippedLratio && sign==other.sign && 
            oCoord.equals(other.oCoord);
    }

    public Object clone() {
        LabelPosition c = new LabelPosition(idea);
        c.assign(this);
        return c;
    }





    /**
     *  restore-related interfaces
     */

    public boolean  resembles(Object x) {
        return equals((LabelPosition)x);
    }

    /**
     * restore copies this into x, while save copies x into this: the two run in opposite
     * directions.
     */
    public void restore(Object x) {
        ((LabelPosition)x).assign(this);    
    }

    public void save(Object x) {
        assign((LabelPosition)x);
    }



    /**
     * sc is the real dot product over all six components. If it is negative, the stored vector is
     * negated and sign becomes -1, so oCoord stays on the side of its previous value. Old (1,0,0)
     * with new (-1,0,0) gives sc = -1, oCoord = (1,0,0) and sign = -1.
     */
    public void update(Vec c) {
	double sc = c.xr*oCoord.xr +  c.xi*oCoord.xi +  c.yr*oCoord.yr +  c.yi*oCoord.yi +  c.zr*oCoord.zr +  c.zi*oCoord.zi;
	oCoord.assign(c);
	sign = 1;
	if (sc<0) { oCoord.mul(-1.0); sign = -1; }
    }


    public double getLratio(boolean clipped) {
	return clipped?clippedLratio:lratio;
    }

    public void setLratio(double l, boolean clipped) {
	if (clipped)
	clippedLratio = l; 
	else
	    lratio=l;
    }

    public void recallCalled() {}

    public Assignable getAssignable() { return this; }
    /**
     * These instances have no flat until assign copies one in.
     */
    public Restorer newInstance() { return new LabelPosition(); }
    public boolean isWellDefined() { return true; }
    public Assignable getCopy() {
	Assignable ret = new LabelPosition();
	ret.assign(this);
	return ret;
    }

}
