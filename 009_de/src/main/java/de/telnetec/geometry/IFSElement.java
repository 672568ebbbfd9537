/*
 * Keeps the per-transform settings of an iterated function system: a normalized probability and a
 * color choice for each transform of the IFS algorithm, plus a 100-entry color gradient between
 * two color indices. The script setters setprob, setColors, setcolorchoice and setifscolorchoice
 * fill this state. The inspector edits the same state through intAttributes and doubleAttributes,
 * which getChildren lists and which visit and evaluate map back to a transform position. Edited
 * probabilities reach the algorithm through refreshIFS, and the gradient exists only after
 * initColors has run with the current colorIndexA and colorIndexB.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.IFS;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValueException;
import de.telnetec.inspector.ChoiceProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.RangeProperty;
import de.telnetec.math.ColorChoice;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Weight;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortFactory;
import de.telnetec.ports.Style;
import de.telnetec.toolkit.ColorUtils;
import de.telnetec.toolkit.Palette;

import java.awt.Color;
import java.util.Vector;

public class IFSElement
    extends AbstractDockablePG
{
    public int vectorCount = 100;
    public Vec []vectors = new Vec[vectorCount];
    public Vector probabilities = new Vector();
    public Color []colors = new Color[100];

    public int []reds, greens, blues;

    private Color color = null;
    
    /**
     * One color choice attribute per transform, for up to ten transforms; position i matches
     * position i of doubleAttributes and of colorChoices.
     */
    public static final Attribute []intAttributes = { // 10 entries
	new ChoiceProperty(1,  5,  1, 77, true),
	new ChoiceProperty(1,  5,  3, 78, true),
	new ChoiceProperty(1,  5,  5, 79, true),
	new ChoiceProperty(1,  5,  7, 80, true),
	new ChoiceProperty(1,  5,  9, 81, true),
	new ChoiceProperty(1,  5, 11, 82, true),
	new ChoiceProperty(1,  5, 13, 83, true),
	new ChoiceProperty(1,  5, 15, 84, true),
	new ChoiceProperty(1,  5, 17, 85, true),
	new ChoiceProperty(1,  5, 19, 86, true),
    };
    public static final Attribute []doubleAttributes = {// 10 entries
	new RangeProperty(1,  5,  2, 87, 0.0, 1.0, true),
	new RangeProperty(1,  5,  4, 88, 0.0, 1.0, true),
	new RangeProperty(1,  5,  6, 89, 0.0, 1.0, true),
	new RangeProperty(1,  5,  8, 90, 0.0, 1.0, true),
	new RangeProperty(1,  5, 10, 91, 0.0, 1.0, true),
	new RangeProperty(1,  5, 12, 92, 0.0, 1.0, true),
	new RangeProperty(1,  5, 14, 93, 0.0, 1.0, true),
	new RangeProperty(1,  5, 16, 94, 0.0, 1.0, true),
	new RangeProperty(1,  5, 18, 95, 0.0, 1.0, true),
	new RangeProperty(1,  5, 20, 96, 0.0, 1.0, true),
    };

    private Vector cachedAttributes;
    /**
     * Adds a (probability, color choice) attribute pair
     * for each transform of the IFS.
     */
    private void addInspectorAttributes(Vector v) {
	// transformCount must not exceed 10, the length of both tables, or this throws
	// ArrayIndexOutOfBoundsException; each transform lists its probability before its color.
	int tc = ((IFS)algorithm).transformCount;
	for(int i = 0; i < tc; i++) {
	    v.add(doubleAttributes[i]);
	    v.add(intAttributes[i]);
	}
    }

    public Vector getChildren() {
	// Built once, so the transform count at the first call fixes the list, and later calls return
	// the same Vector.
	if(cachedAttributes == null) {
	    cachedAttributes = super.getChildren();
	    cachedAttributes.add( ATTR_FILL_INDEX );
	    cachedAttributes.add( ATTR_NAME );
	    addInspectorAttributes(cachedAttributes);
	}
	return cachedAttributes;
    }

    public int changeCount = 0;

    public void visit(Attribute a, PropertyValue value) 
         throws AttributeValueException, AttributeException
    {
	algorithm.refreshLabel();
	int tc = ((IFS)algorithm).transformCount;
	int id = a.getId(); 
	// Only the first transformCount positions are matched; an id from a higher position falls
	// through to the switch.
	for(int i = 0; i < tc; i++) {
	    if(id == intAttributes[i].getId()) {
		setColorChoice(i, value.asInt());
		// changeCount grows on color and level edits, not on probability edits.
		changeCount ++;
		return;
	    } else if(id == doubleAttributes[i].getId()) {
		setProbability(i, value.asDouble());
		// The value is pushed to the algorithm without renormalizing, so the weights may no longer
		// sum to 1.
		refreshIFS();
		return;
	    }
	}
	switch(a.getId()) {
	case 5:
	    changeCount ++;
	    appearance.setLevel(value.asInt());
	    break;
	default:
	    super.visit(a, value);
	}
    }

    private Double getProbability(int i) {
	return new Double(((Weight)probabilityValues.
			   elementAt(i)).getValue());
    }

    private void setProbability(int i, double w) {
	((Weight)probabilityValues.elementAt(i)).setValue(w);
    }

    private Integer getColorChoice(int i) {
	return new Integer(((ColorChoice)colorChoices.
			    elementAt(i)).getIndex());
    }

    private void setColorChoice(int i, int c) {
	((ColorChoice)colorChoices.elementAt(i)).updateIndex(c);
    }

    public Object evaluate(Attribute a, LabelFormatter x)
        throws AttributeException
    {
	int tc = ((IFS)algorithm).transformCount;
	int id = a.getId();
	for(int i = 0; i < tc; i++) {
	    if(id == intAttributes[i].getId()) 
		return getColorChoice(i);
	    if(id == doubleAttributes[i].getId()) 
		return getProbability(i);
	}
	switch(a.getId()) {
	default:
	    return super.evaluate(a, x);
	}
    }

    /**
     * Ten choices are built in the constructor with the values 1 to 10; position i serves
     * transform i.
     */
    public Vector colorChoices = new Vector();
    // these are used as indices.
    public int colorIndexA = 1, colorIndexB = 2;

    Vector firstList = new Vector();
    Vector secondList = new Vector();
    Vector thirdList = new Vector();
    Vector fourthList = new Vector();
    Vector probabilityValues = new Vector();

    public void normalizeProbabilities(Vector probs) {
	// Rebuilt from new Weight objects, so probs is only read. Example: weights 1, 1 and 2 sum to 4
	// and become 0.25, 0.25 and 0.5. A zero sum makes each entry NaN or infinite.
	probabilityValues.removeAllElements();
	double sum = 0;
	for(int i = 0; i < probs.size(); i ++)
	    sum += ((Weight)probs.elementAt(i)).getValue();	
	for(int i = 0; i < probs.size(); i ++)
	    probabilityValues.addElement(new Weight(((Weight)probs.elementAt(i)).getValue()/sum));
    }

    public void initColors(Color col, Palette palette) {
	if(col != null)
	    this.color = col;
	if(color == null)
	    color = Color.white;		
	
	Color ca = palette.getColor(colorIndexA, 1.0);
	Color cb = palette.getColor(colorIndexB, 1.0);

	reds = new int[2];
	greens = new int[2];
	blues = new int[2];

        reds[0] = ca.getRed();
        greens[0] = ca.getGreen();
        blues[0] = ca.getBlue();
	reds[1] = cb.getRed();
        greens[1] = cb.getGreen();
        blues[1] = cb.getBlue();

	Style paint = getAppearance();

	// gradient from the second to the first color, stepping "pos"
	double pos = 0, step = 0.01;

	// pos grows 0, 0.01 and so on to about 0.99 by repeated addition, so entry i mixes at roughly
	// i/100 and never at 1.0; each entry then goes through scaleAlpha with the appearance opacity.
	for(int i = 0; i < 100; i++) {
	    colors[i] = ColorUtils.mixColors(cb, ca, pos);
	    colors[i] = ColorUtils.scaleAlpha(colors[i], paint.getOpacity());
	    pos += step;
	}
    }
    
    public int getColorIndexA() {
        return colorIndexA;
    } 

    public int getColorIndexB() {
        return colorIndexB;
    } 

    public IFSElement() {
    	for(int i = 0; i < vectorCount; i++) {
	    vectors[i] = new Vec();
        }

	for(int i = 0; i < 10; i++) {
	    colorChoices.addElement(new ColorChoice(i+1));
	}
	probabilityValues = new Vector();
    }

    public boolean canUseAsParent(PGElement x) {
	return false;
    }

    public boolean isCompatibleWith(PGElement x) {
	return false;
    }
    
    /**
     * Each call appends one weight taken from b's real part, so the list only grows; the whole
     * list goes to the algorithm before its weights are normalized into probabilityValues.
     */
    public void setprob(Complex a, Complex b) {
	probabilities.addElement(new Weight(b.re));
	((IFS)algorithm).setWeights(probabilities);
	normalizeProbabilities(((IFS)algorithm).weights);
    }
    
    public void setColors(Complex a, Complex b) {
	// Real parts are truncated; the gradient changes only on the next initColors.
	colorIndexA= (int) a.re;
	colorIndexB= (int) b.re;
    }
    
    public void setcolorchoice(Complex a, Boolean b) {
	// a's truncated real part picks position 0 to 9; true assigns the current colorIndexB and
	// false the current colorIndexA.
	if(b.booleanValue()) {
	((ColorChoice)colorChoices.elementAt((int)a.re)).setIndex(getColorIndexB());
	} else {
	((ColorChoice)colorChoices.elementAt((int)a.re)).setIndex(getColorIndexA());
	}
    }

    public void setifscolorchoice(Complex a, Complex b) {
	((ColorChoice)colorChoices.elementAt((int)a.re)).setIndex((int)b.re);
    }
    
    public String getTypeCode() {
	return "IFS";
    }

    public void refreshIFS() {
	((IFS)algorithm).setWeights(probabilityValues);
    }

    public boolean isExpandable() {
	return true;
    }

    public ElementPort accept(PortFactory f) {
	return f.createPort(this);
    }


}
