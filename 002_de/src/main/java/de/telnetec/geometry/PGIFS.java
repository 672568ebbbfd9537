/*
 * Keeps the state of an iterated function system element: a probability and a color index for each
 * function, which the inspector, script calls and field writes can change, plus a 100-step color
 * ramp for drawing. Probability changes land in vals and reach the IFS algorithm through
 * updateProbs. Color changes only raise appearanceSerialNr. The algorithm's n gives the number of
 * active functions and limits which entries of the ten-slot attribute tables are offered or
 * matched.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.IFS;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IndexedColorAttr;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Doub;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Int;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.toolkit.ColorSpace;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.util.Vector;

public class PGIFS extends AbstractDockablePG {	

        /**
         * Normalized probability per function, index i for function i; the constructor creates ten
         * entries, initProbs resizes it, and updateProbs hands it to the algorithm.
         */
        Vector<Doub> vals;
	/**
	 * Color index per function; starts as 1 to 10 for functions 0 to 9.
	 */
	public Vector<Int> colorchoice;
	/**
	 * Sets the length of pts when the field initializers run, so changing it later leaves pts at
	 * 100; methods that need the function count read a local n from the algorithm instead.
	 */
	public int n = 100;
	public Vec[] pts = new Vec[n];
	/**
	 * Raw probabilities before normalization; setprob appends one per call.
	 */
	public Vector<Doub> pro = new Vector<Doub>();
	public Color[] colors = new Color[100];
	/**
	 * Channels of the two base colors, index 0 from color1 and index 1 from color2, filled by
	 * initColors.
	 */
	public int [] red, green, blue;
	
		/**
		 * Background kept across initColors calls; a null argument leaves the stored one in place.
		 */
		private Color backcolor = null;
		// TODO: this looks really ugly; maybe create the Attribute[]-Arrays dynamically depending on the number of functions?
	public static final Attribute[] colorAtt = {
		new IndexedColorAttr(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 1, ATT.IFS_COLOR_0, true),
		new IndexedColorAttr(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 3, ATT.IFS_COLOR_1, true),
		new IndexedColorAttr(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 5, ATT.IFS_COLOR_2, true),
		new IndexedColorAttr(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 7, ATT.IFS_COLOR_3, true),
		new IndexedColorAttr(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 9, ATT.IFS_COLOR_4, true),
		new IndexedColorAttr(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 11, ATT.IFS_COLOR_5, true),
		new IndexedColorAttr(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 13, ATT.IFS_COLOR_6, true),
		new IndexedColorAttr(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 15, ATT.IFS_COLOR_7, true),
		new IndexedColorAttr(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 17, ATT.IFS_COLOR_8, true),
		new IndexedColorAttr(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 19, ATT.IFS_COLOR_9, true)
	};
	/**
	 * Paired with colorAtt by index, ten slots each; the third argument interleaves the two
	 * tables, 2i+2 here against 2i+1 for colors, so function 3 gets 8 and 7.
	 */
	public static final Attribute[] probAtt = {
		new DoubleRange(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 2, ATT.IFS_PROB_0, 0, 1, true),
		new DoubleRange(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 4, ATT.IFS_PROB_1, 0, 1, true), 
		new DoubleRange(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 6, ATT.IFS_PROB_2, 0, 1, true), 
		new DoubleRange(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 8, ATT.IFS_PROB_3, 0, 1, true), 
		new DoubleRange(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 10, ATT.IFS_PROB_4, 0, 1, true), 
		new DoubleRange(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 12, ATT.IFS_PROB_5, 0, 1, true), 
		new DoubleRange(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 14, ATT.IFS_PROB_6, 0, 1, true), 
		new DoubleRange(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 16, ATT.IFS_PROB_7, 0, 1, true), 
		new DoubleRange(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 18, ATT.IFS_PROB_8, 0, 1, true), 
		new DoubleRange(ATT.TAB_APPEARANCE, ATT.G_APP_IFS, 20, ATT.IFS_PROB_9, 0, 1, true)
	};

	/**
	 * Inspector list, built on the first getInspectableAttributes call and reused afterwards.
	 */
	private Vector<Attribute> attribs;

    /**
     * Adds the probability and color attribute of each active function in pairs; with an algorithm
     * n of 3 the order is prob0, color0, prob1, color1, prob2, color2. n must not exceed the ten
     * table entries.
     */
    private void addMissingAttributes(Vector<Attribute> attrib) {
	int n = ((IFS)algorithm).n;
	for (int i=0; i<n; i++) {
			attrib.add(probAtt[i]);
			attrib.add(colorAtt[i]);
	}
    }

	@Override
	public  Vector<Attribute> getInspectableAttributes() {
    	
		// Because the list is built only once, the function count at the first call fixes how many
		// probability and color attributes the inspector shows.
		if (attribs==null) {
			attribs = new Vector<Attribute>();
			attribs.addAll(super.getInspectableAttributes());
			attribs.add(Attribute.visbilityAtt);
			attribs. add(Attribute.nameAtt);
			addMissingAttributes(attribs);
			
		}
		return attribs;
	}          

    @Override
    public void setAttribute(Attribute a, AttributeValue value) throws IllegalValueException, UnsupportedAttributeException {            
        // Raised before any dispatch, so every attribute write counts, including writes passed on
        // to the superclass.
        algorithm.increaseSerialNumber();		
        
		//check for the additional number of IFS functions
		//TODO: there is probably a more elegant way to do this
		int n = ((IFS)algorithm).n;
		int attID = a.getId();
		// Attribute ids are compared against the first n entries of both tables; a match returns
		// early and skips the switch.
		for (int i=0; i<n; i++) {
			if (attID == colorAtt[i].getId()) {
		        setColorcode(i, value.getAsInt());
		        appearanceSerialNr++;
		        return;
			} else if (attID == probAtt[i].getId()) {
		        setProbcode(i, value.getAsDouble());
		        // Pushes all of vals to the algorithm; the new value is stored as given, without
		        // renormalizing the other entries.
		        updateProbs();
		        return;
			}
		}
        // Visibility and alpha both change appearance, so each raises appearanceSerialNr before it
        // is stored.
        switch (a.getId()) {
            case ATT.VISIBILITY:
	        appearanceSerialNr++;
	        appearance.setVisibility(value.getAsInt());
	        break;

            case ATT.ALPHA:
	        appearanceSerialNr++;
	        appearance.setAlpha(value.getAsDouble());
	        break;
            default:
	        super.setAttribute(a, value);
        }        
    }
   
    /**
     * i must lie inside vals, which can hold fewer than ten entries after initProbs.
     */
    private Double getProbcode(int i) {
        return (vals.get(i)).getDoub();
    }
	
    private void setProbcode(int i, double j) {
        (vals.get(i)).setDoub(j);
    }
	
    private Integer getColorcode(int i) {
        return (colorchoice.get(i)).getInt();
    }

    private void setColorcode(int i, int j) {
        (colorchoice.get(i)).setValue(j);
    }
	
    @Override
    public Object getAttribute(Attribute a, CindyFormatter f) throws UnsupportedAttributeException {

		//check for the additional number of IFS functions
		//TODO: there is probably a more elegant way to do this
		int n = ((IFS)algorithm).n;
		int attID = a.getId();
		// Uses the same id matching as setAttribute and returns the stored color index or
		// probability of function i.
		for (int i=0; i<n; i++) {
			if (attID == colorAtt[i].getId()) {
				return getColorcode(i);
			} else if (attID == probAtt[i].getId()) {
				return getProbcode(i);
			}
		}
        switch (a.getId()) {
            
            default:
                return super.getAttribute(a, f);
        }
    }

    /**
     * Replaces vals with prstore scaled to sum to one: stored values 1, 1 and 2 have a sum of 4
     * and become 0.25, 0.25 and 0.5. Afterwards vals has prstore.size() entries, which the size
     * checks in setFieldValue test.
     */
    public void initProbs(Vector prstore) {
       	vals.removeAllElements();
	double sum = 0;
	for (int i=0; i<prstore.size(); i++)
	     sum += ((Doub)prstore.elementAt(i)).getDoub();
	for (int i=0; i<prstore.size(); i++) {
	    vals.addElement(new Doub(((Doub)prstore.elementAt(i)).getDoub() / sum));
	}
    }

    public void initColors(Color back, ColorSpace colorSpace) {
    	// A non-null argument replaces the stored background; white is used only if none was ever
    	// given.
    	if (back != null) backcolor = back;
    	if (backcolor == null) backcolor = Color.white;

	Color a = colorSpace.getMixedColor(color1, 1);
	Color b = colorSpace.getMixedColor(color2, 1);

	red = new int[2];
	green = new int[2];
	blue = new int[2];
	red[0]=a.getRed();
	green[0]=a.getGreen();
	blue[0]=a.getBlue();
	red[1]=b.getRed();
	green[1]=b.getGreen();
	blue[1]=b.getBlue();
	
	Appearance app = this.getAppearance();
	
	// lev grows by dc on each pass, so entry i mixes at level 0.01*i, from 0 for colors[0] to
	// about 0.99 for colors[99], and each entry then takes the appearance alpha.
	double lev = 0, dc = 0.01;
	
	for (int i=0; i<100; i++) {
	    colors[i] = MixColor.mixByHand(b, a, lev);
            colors[i] = MixColor.alphaColor(colors[i], app.getAlpha());
	    lev += dc;
	}
    }

    public int getColor1() {
        return color1;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public int getColor2() {
        return color2;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }
	/**
	 * Default base color indices read by initColors and setcolorchoice, and changed by setColors
	 * or the setters.
	 */
	public int color1=1, color2=2;
    public PGIFS(Dispatcher d) {
		super(d);
		// Fills every slot of pts so that none of them stays null.
		for(int i=0;i<n;i++)
			pts[i]=new Vec(0,0,0);
        //TODO: this should be a dynamic vector
		colorchoice=new Vector(10);
		// Ten slots each, matching the ten attribute table entries.
		vals=new Vector(10);
		for (int i=0; i<10; i++) {
			colorchoice.addElement(new Int(i+1));
			vals.addElement(new Doub());
		}
		
    }

    @Override
    public boolean almostProjEquals(PGElement test) {
		
		return false;
    }

    @Override
    public boolean almostIncident(PGElement test) {
		
		return false;
    }

    public void setprob(Complex i, Complex pr) {
	// Each call appends a real part, hands the growing pro list to the algorithm, then normalizes
	// the algorithm's prstore into vals through initProbs.
	pro.addElement(new Doub(pr.real));
	((IFS)algorithm).setProbs(pro);
		
	initProbs(((IFS)algorithm).prstore);
    }

    public void setColors(Complex i, Complex j) {
	// The cast truncates toward zero, so a real part of 2.7 gives color index 2.
	color1=(int)i.real;
	color2=(int)j.real;
    }

    public void setcolorchoice(Complex i, Bool b) {
    	// true picks color2 and false picks color1 for the function at the truncated real part of
    	// i, which has to be a valid colorchoice index.
    	if(b.booleanValue())
	    colorchoice.get((int)i.real).assign(getColor2());
    	else
	    colorchoice.get((int)i.real).assign(getColor1());
    }

    public void setifscolorchoice(Complex i, Complex val) {
    	colorchoice.get((int)i.real).assign((int)val.real);
    }
	
	

    @Override
    public String prefixForDefaultLabel() {
        return "IFS";
    }

    @Override
    public boolean inspectable() {
        return true;
    }
	
    public void updateProbs() {
		IFS alg = (IFS)algorithm;
		// Passes the vals vector itself rather than a new list.
		alg.setProbs(vals);

    }

    /**
     * Raised on each visibility, alpha or color change made through setAttribute.
     */
    public int appearanceSerialNr=0;
    
    
    @Override
    public boolean needsPortButton(){
        return true;
    }
        @Override
        public ViewPortElement fittingVPElement(PGVPMapper mapper) {
                return mapper.fittingVPElement(this);
        }
        
            @Override
            public int offersField(String str) {
        // prob0 to prob9 map to field ids PROB0 to PROB9, which setFieldValue handles.
        if (str.equals("prob0")) {
            return PROB0;
        }
        if (str.equals("prob1")) {
            return PROB1;
        }
        if (str.equals("prob2")) {
            return PROB2;
        }
        if (str.equals("prob3")) {
            return PROB3;
        }
        if (str.equals("prob4")) {
            return PROB4;
        }
        if (str.equals("prob5")) {
            return PROB5;
        }
        if (str.equals("prob6")) {
            return PROB6;
        }
        if (str.equals("prob7")) {
            return PROB7;
        }
        if (str.equals("prob8")) {
            return PROB8;
        }
        if (str.equals("prob9")) {
            return PROB9;
        }
                // Any other name is resolved by the superclass.
                return super.offersField(str);
        }
        
            @Override
            public void setFieldValue(int f, FormulaValue val, Construction con) {
            switch (f) {
                case PROB0:
                    // A probability field changes only for a complex value and only when vals has
                    // an entry at that index; the real part is stored, then pushed to the
                    // algorithm and recalculated. PROB1 to PROB9 follow the same pattern with
                    // their own index k and the check vals.size() > k.
                    if (val != null && val.getType() == COMPLEX && vals.size() > 0) {
                        double d =((Complex)val).real;
                        setProbcode(0, d);
                        updateProbs();
                        algorithm.recalc();
                    }
                    break;
                case PROB1:
                    if (val != null && val.getType() == COMPLEX && vals.size() > 1) {
                        double d = ((Complex)val).real;
                        setProbcode(1, d);
                        updateProbs();
                        algorithm.recalc();
                    }
                    break;
                case PROB2:
                    if (val != null && val.getType() == COMPLEX && vals.size() > 2) {
                        double d = ((Complex)val).real;
                        setProbcode(2, d);
                        updateProbs();
                        algorithm.recalc();
                    }
                    break;
                case PROB3:
                    if (val != null && val.getType() == COMPLEX && vals.size() > 3) {
                        double d = ((Complex)val).real;
                        setProbcode(3, d);
                        updateProbs();
                        algorithm.recalc();
                    }
                    break;
                case PROB4:
                    if (val != null && val.getType() == COMPLEX && vals.size() > 4) {
                        double d = ((Complex)val).real;
                        setProbcode(4, d);
                        updateProbs();
                        algorithm.recalc();
                    }
                    break;
                case PROB5:
                    if (val != null && val.getType() == COMPLEX && vals.size() > 5) {
                        double d = ((Complex)val).real;
                        setProbcode(5, d);
                        updateProbs();
                        algorithm.recalc();
                    }
                    break;
                case PROB6:
                    if (val != null && val.getType() == COMPLEX && vals.size() > 6) {
                        double d = ((Complex)val).real;
                        setProbcode(6, d);
                        updateProbs();
                        algorithm.recalc();
                    }
                    break;
                case PROB7:
                    if (val != null && val.getType() == COMPLEX && vals.size() > 7) {
                        double d = ((Complex)val).real;
                        setProbcode(7, d);
                        updateProbs();
                        algorithm.recalc();
                    }
                    break;
                case PROB8:
                    if (val != null && val.getType() == COMPLEX && vals.size() > 8) {
                        double d = ((Complex)val).real;
                        setProbcode(8, d);
                        updateProbs();
                        algorithm.recalc();
                    }
                    break;
                case PROB9:
                    // The last slot works only while vals holds all ten entries, which is not the
                    // case after initProbs with a shorter store.
                    if (val != null && val.getType() == COMPLEX && vals.size() > 9) {
                        double d = ((Complex)val).real;
                        setProbcode(9, d);
                        updateProbs();
                        algorithm.recalc();
                    }
                  break;
                default: {
                    break;
                }
            }
            // Reached for every field id, including PROB0 to PROB9.
            super.setFieldValue(f, val, con);

        }

}
