package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.TmpAlgorithm;
import de.telnetec.animations.Behavior;
import de.telnetec.animations.ScribbledShape;
import de.telnetec.api.Selection;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.geometry.formula.FormulaHelper;
import de.telnetec.geometry.formula.FormulaString;
import de.telnetec.geometry.formula.UserData;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeChangeListenerCollection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.kernel.Job;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.NullAppearance;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.toolkit.ColorSpace;
import de.telnetec.toolkit.MixColor;
import de.telnetec.toolkit.XML;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.python.core.PyObject;

/** Any subtype of this abstract class is a geometric element. Points, circles and curves and also the admissable transformations are PGElements. */

public abstract class PGElement implements Selection, XMLArgCapable, FormulaValue, Inspectable, UserData {

public boolean protect=false;
public boolean valid=true;

/** this flag is set to false, if this element has no real coordinates */
public boolean real=true;

/** A flag indicating, if this element has to be recalculated before vp is drawn, no matter if it is in the strategy */
public boolean recalcBeforeDraw;

public boolean schnurzPurzFlag;

/** This attribute indicates, that the element is selected. */
private boolean selected;

/** this flag is <tt>true</tt>, if this element has been copied into one of the viewports. */
public boolean isInPorts;

/** this flag indicates, that this element shall never be shown on a viewport */
public boolean neverShow;

/** this flag is set to true, if this element shall leave a trace */
public boolean traceIt;

/** this flag indicates whether images are to be drawn expanded or in original size */
public int imageScaleMode;

/** If this flag is set, this object is a temporary element, so far as it is only created (shortly before it is shown) by a graph construction. */
public boolean temporaryElement;

/** this flag makes the standard movement event handling to leave this objects coordinates alone, if it is selected. */
public boolean isLocus;

/** this flag indicates, that the printing of the coordinates shall be suppressed */
public boolean suppressCoords;

public boolean visiBool=true;

private Behavior behavior;

/** some scribbled shape */
protected ScribbledShape scribbleShape;

/** This vector stores a list of user infos */
public Vector infos=new Vector();

/** This vector stores a list of all elements, that are incident to this object. */
public Vector<PGElement> incidences=new Vector<PGElement>();

/** This vector stores a list of all elements, that are orthogonal to this object. */
public Vector<PGElement> orthogonals=new Vector<PGElement>();

/** undoMark is less than 0 iff this element is not either inside of a macro, a protected quadruple or protected triple
or a group with protect==true.
If this mark is not negative, its value states, how much undos have to be performed to remove the topmost element
of a macro, quadruple or triple, this element is in. This needed for remove protection.
*/
public int undoMark=-1;

/** the label of this element. */
public String label;

/** the algorithm to calculate this element */
public Algorithm algorithm;

/** the appearance of this element */
public Appearance appearance=Appearance.nullinstance;

/** the arrow that can be drawn on a line elements. */
protected ArrowType arrow;

/**
* flag indicates whether this element is used as a macro and therefore is
* considered as a 'dynamic' element
*/
private boolean inMacro;

/** the length of the trace */
protected int traceLength = 100;

/** Display each traceSkip-th positon of the trace. Can make the trace stick around if set to bigger values */
protected int traceSkip = 1;

/**
dimension for points as trace mark
*/
protected double traceDim = 1.0;

/** This string is used to assign the the attribute label to this element */
private String attributeLabel;

/** flag indicates, whether this element shall be drawn in a strong way. */
private boolean highlight;

/** flag indicates, whether this element has forward mark, used in mergeMacro. */
private boolean forwardMark;

/** flag indicates, whether this element has backward mark, used in mergeMacro. */
private boolean backwardMark;

/** the label verifier used to check the labels of this elements. */
private UniqueLabelVerifier uniqueLabelVerifier;

/** the input of this element if it has been reduced. */
protected String reducedAlg;

/**
 * Shared by all instances. It is filled once in the static initializer, and
 * getInspectableAttributes returns this same vector.
 */
protected static Vector<Attribute> attributes;

private Inspectable children[];

public final static int NO = 0;
public final static int VAL = 1;
public final static int HOMOG = 2;
public final static int X = 3;
public final static int Y = 4;
public final static int RADIUS = 5;
public final static int PERIMETER = 6;
public final static int SLOPE = 7;
public final static int POINTER = 8;
public final static int B = 9;
public final static int LABEL = 10;
public final static int CENTER = 11;
public final static int ANGLE = 12;
public final static int INVERSE = 13;
public final static int TRACEIT = 14;
public final static int TRACELENGTH = 15;
public final static int LABELLED = 16;
public final static int PRINTLABEL = 17;
public final static int MATRIX = 18;
public final static int SELECTED = 19;
public final static int COLOR = 20;
public final static int RED = 21;
public final static int GREEN = 22;
public final static int BLUE = 23;
public final static int VISIBLE = 24;
public final static int PSIZE = 25;
public final static int LSIZE = 26;
public final static int SIZE = 27;
public final static int HUE = 28;
public final static int SAT = 29;
public final static int BRIGHT = 30;
public final static int COLORHSB = 31;
public final static int VISIBOOL = 32;
public final static int ALPHA = 33;
public final static int TEXT = 34;
public final static int SPEED = 35;
public final static int RUN = 36;
public final static int FILLCOLOR = 37;
public final static int FILLALPHA = 38;
public final static int BEGIN = 39;
public final static int END = 40;
public final static int FILLCOLORHSB = 41;
public final static int PRESSED = 42;
public final static int IMAGEROT = 43;

public final static int PROB0 = 50;
public final static int PROB1 = 51;
public final static int PROB2 = 52;
public final static int PROB3 = 53;
public final static int PROB4 = 54;
public final static int PROB5 = 55;
public final static int PROB6 = 56;
public final static int PROB7 = 57;
public final static int PROB8 = 58;
public final static int PROB9 = 59;
final static int CURRENTTEXT = 60;


/** User defined attributes of this element. */
protected HashMap<String, String> userAttributes = new HashMap<String, String>();

public HashMap createData() {
    // The map is created on first request. getData returns null until then.
    if (data == null) {
    	data = new HashMap();
    }
    return data;
}

public HashMap getData() {
        return data;
}

HashMap data;

/** Flag indicates, wether this element is selected or de-selected in a macro step. */
private boolean marked;

public Dispatcher dispatcher;


/** Tells if this element has been read from ccc-document for exercises */
private boolean loadedForExercise;

public static final PGElement[] NOINPUT=new PGElement[0];

private String labelAppendix;
private TextHelper labelAppendixHelper = new TextHelper();

private boolean exerciseElement;

public PGElement(Dispatcher d) {
    dispatcher = d;
}

/** the AttributeChangeListener */
private AttributeChangeListenerCollection aclc = new AttributeChangeListenerCollection();

public boolean literalRendering;

/** generates the text of the attribute label */
TextHelper th;

int tmpNewPlane;

public void removeAttributeChangeListener(AttributeChangeListener acl) {
    aclc.removeAttributeChangeListener(acl);
}

public void addAttributeChangeListener(AttributeChangeListener acl) {
    aclc.addAttributeChangeListener(acl);
}

static void addColorAttributes(Vector<Attribute> atts) {
    atts.add(Attribute.colorAtt);
    atts.add(Attribute.awtColorRAtt);
    atts.add(Attribute.awtColorGAtt);
    atts.add(Attribute.awtColorBAtt);
}

public Vector<Attribute> getInspectableAttributes() {
    return attributes;
}


public void setAttribute(StringPGPair name, StringPGPair value) {
    Inspectable.Helper.setAttribute(this,name,value);
}

public void setAttribute(String name, String value) {
    Inspectable.Helper.setAttribute(this,name,value);
}

public void setAttribute(Attribute attribute, AttributeValue value)
             throws IllegalValueException, UnsupportedAttributeException
{
    int i;
    switch (attribute.getId()) {
        case ATT.COLORFILL: // fill color
            appearance.setColorFill(value.getAsInt());
            break;
        case ATT.VISIBILITY: // visibility
            i=value.getAsInt();
            // The value 999 leaves visibility unchanged. When visibility is linked, the fill
            // visibility is set to the same value and listeners are told about the fill attribute,
            // which was changed indirectly.
            if (i!=999) {
               appearance.setVisibility(i);
               if(appearance.getLinkvisibility()) {
                  appearance.setVisibilityFill(value.getAsInt());
                  aclc.fireAttributeChanged(Attribute.visbilityFillAtt);
               }
            }
            break;
        case ATT.VISIBILITYFILL: // fill visibility
            i=value.getAsInt();
            // This mirrors the visibility case. With linking on, the stroke visibility follows,
            // and its listeners are notified.
            if (i!=999) {
               appearance.setVisibilityFill(value.getAsInt());
               if(appearance.getLinkvisibility()) {
                  appearance.setVisibility(value.getAsInt());
                  aclc.fireAttributeChanged(Attribute.visbilityAtt);
               }
            }
            break;
        case ATT.LINKVISIBILITY: // link visibility
            appearance.setLinkvisibility(value.getAsBoolean());
            break;
        case ATT.ELEM_PRINTNAME: // attribute label
            setAttributeLabel(value.getAsString());
            break;
        case ATT.AWTCOLORRED: // red
            appearance.setColorRed(value.getAsDouble());
            break;
        case ATT.AWTCOLORBLUE: // blue
            appearance.setColorBlue(value.getAsDouble());
            break;
        case ATT.AWTCOLORGREEN: // green
            appearance.setColorGreen(value.getAsDouble());
            break;
        case ATT.AWTFILLCOLORRED: // fill red
            appearance.setFillColorRed(value.getAsDouble());
            break;
        case ATT.AWTFILLCOLORBLUE: // fill blue
            appearance.setFillColorBlue(value.getAsDouble());
            break;
        case ATT.AWTFILLCOLORGREEN: // fill green
            appearance.setFillColorGreen(value.getAsDouble());
            break;
        case ATT.COLOR: // color
            appearance.setColor(value.getAsInt());
            break;
        case ATT.ELEM_NAME: // label
            setLabel(value.getAsString());
            break;
        case ATT.LINE_SIZE: // line size
            appearance.setLineSize(value.getAsInt());
            break;
        case ATT.ALPHA: // alpha
            appearance.setAlpha(value.getAsDouble());
            // With linked visibility, alpha and fill alpha are kept equal, and the change is
            // reported under the fill visibility attribute.
            if (appearance.getLinkvisibility()) {
                appearance.setFillAlpha(value.getAsDouble());
                aclc.fireAttributeChanged(Attribute.visbilityFillAtt);
            }
            break;
        case ATT.FILLALPHA: // fill alpha
            appearance.setFillAlpha(value.getAsDouble());
            if (appearance.getLinkvisibility()) {
                appearance.setAlpha(value.getAsDouble());
                aclc.fireAttributeChanged(Attribute.visbilityAtt);
            }
            break;
        case ATT.PROTECTED: // protected
            protect=value.getAsBoolean();
            break;
        case ATT.EXERCISE_ELEMENT: // exercise element
            exerciseElement = value.getAsBoolean();
            break;
        default:
            throw new UnsupportedAttributeException(this,attribute,value);
    }
}

public Object getAttribute(Attribute attribute, CindyFormatter f)
                           throws UnsupportedAttributeException
{
    switch (attribute.getId()) {
        case ATT.COLORFILL: // fill color
            return appearance.getColorFill();
        case ATT.LINKVISIBILITY: // link visibility
            return appearance.getLinkvisibility();
        case ATT.ELEM_PRINTNAME: // attribute label
            return getAttributeLabel();
        case ATT.COLOR: // color
            return appearance.getColor();
        case ATT.ELEM_NAME: // label
            return getID();
        case ATT.AWTCOLORRED: // red
            return appearance.getColorRed();
        case ATT.AWTCOLORBLUE: // blue
            return appearance.getColorBlue();
        case ATT.AWTCOLORGREEN: // green
            return appearance.getColorGreen();
        case ATT.AWTFILLCOLORRED: // fill red
            return appearance.getFillColorRed();
        case ATT.AWTFILLCOLORBLUE: // fill blue
            return appearance.getFillColorBlue();
        case ATT.AWTFILLCOLORGREEN: // fill green
            return appearance.getFillColorGreen();
        case ATT.VISIBLE: // visibility boolean
            return visiBool;
        case ATT.LINE_SIZE: // line size
            return appearance.getLineSize();
        case ATT.ALPHA: // alpha
            return appearance.getAlpha();
        case ATT.FILLALPHA: // fill alpha
            return appearance.getFillAlpha();
        case ATT.PROTECTED: // protected
            return protect;
        case ATT.ELEM_ALG: // algorithm string
            return algorithm.printName()+"("+algorithm.printParameters(null)+")";
        case ATT.EXERCISE_ELEMENT: // exercise element
            return exerciseElement;
        default:
            throw new UnsupportedAttributeException(this,attribute,null);
    }
}

public Inspectable[] getInspectableChildren() {
    // The children array is built once and cached. Later changes to algorithm, behavior or arrow
    // are not picked up here. setBehavior rebuilds it as behavior and algorithm only.
    if (children==null)
        children=new Inspectable[]{algorithm,behavior,arrow};
    return children;
}

    public boolean isForwardMark() {
        return forwardMark;
    }

    public void setForwardMark(boolean b) {
        this.forwardMark = b;
    }

    public int getType() {
        return PGELEMENT;
    }

    public ArrowType getArrowType() {
    return arrow;
}



/**
 * Dimension of traces.
 */
public double getTraceDim() {
    return traceDim;
}

/**
 * Set existent of traces : bigger - more
 */
public void setTraceDim(double traceDim) {
    this.traceDim = traceDim;
}


    public int getTraceLength() {
        return traceLength;
    }

    public void setTraceLength(int traceLength) {
        this.traceLength = traceLength;
    }

    public int getTraceSkip() {
        // Values below 1 are treated as 1, so every position is shown rather than skipping with a
        // zero or negative step.
        return Math.max(traceSkip,1);    // enforce it to be >= 1
    }

    public void setTraceSkip(int traceSkip) {
        this.traceSkip = traceSkip;
    }

    public boolean getDrawTrace() {
        return traceIt;
    }

    public void setDrawTrace(boolean drawTrace) {
        this.traceIt = drawTrace;
    }

    public boolean getLiteralRendering() {
        return literalRendering;
    }


    /**
 * Determine if this element is a dynamic element of a macro.
 *
 * @return the inMacro
 */
public boolean isInMacro() {
    return inMacro;
}

/**
 * Dymanic in macro status - used as marker for addressing.
 *
 * @param inMacro
 */
public void setInMacro(boolean inMacro) {
    this.inMacro = inMacro;
}

    public void setInMacro() {            // used by externals
        this.inMacro = true;
    }

public void setFillColor(Complex v) {
    appearance.setColorFill((int)v.real);
}

public void setVisibilityFill(Complex c) {
    appearance.setVisibilityFill((int)c.real);
}


    public String getID() {
        return label;
    }

    public String getLabel() {
        // A non-empty attribute label wins over the plain label and is rendered through th, which
        // setAttributeLabel creates. The appendix is added only when there is a result, so a null
        // label stays null.
        String result = (attributeLabel==null || attributeLabel.length()==0) ? label : th.generateText(null);
        return result!=null ? result.concat(labelAppendixHelper.generateText(null)) : result;
    }


    public void setAttributeLabel(String l) {
       this.attributeLabel=l;
       th= new TextHelper();
       th.setDispatcher(dispatcher);
       th.setSourceText(attributeLabel);
    }

    public String getAttributeLabel() {
       return attributeLabel;
    }


    /**
     * Renaming to a label held by another element swaps the two labels through a temporary unused
     * one, so the verifier never sees two elements with the same name at once. The
     * uniqueLabelVerifier must be set before this is called. An invalid label is ignored silently.
     */
    public void setLabel(String s) {
        if (uniqueLabelVerifier.isValidLabel(s)) {
            PGElement pge=uniqueLabelVerifier.findElementByName(s);
            if (pge!=null) {
                // swap labels between existing element and this one
                String c=uniqueLabelVerifier.getUnusedLabel();

                String old=label;

                uniqueLabelVerifier.changeLabel(pge, c);
                uniqueLabelVerifier.changeLabel(this, s);
                uniqueLabelVerifier.changeLabel(pge, old);

                // The other element's label changed as well, so its serial number is raised too
                // and it gets redrawn.
                pge.algorithm.increaseSerialNumber();
            } else {
                uniqueLabelVerifier.changeLabel(this, s);
            }
            if (algorithm!=null)
                algorithm.increaseSerialNumber();
        }
    }

/** Is the coordinates of this element movable only by the user? */
public boolean isMovable() {
    // Movable means either a movable algorithm on an unpinned element, or a temporary algorithm
    // that reports itself movable.
    return (algorithm instanceof MovableAlgorithm  && !appearance.isPinned())
        || (algorithm instanceof TmpAlgorithm && ((TmpAlgorithm)algorithm).isMovable());
}

    /**
     * @return label of this element
     */
    public String toString() {
        if (label==null) return "null";
        return FileOps.quote(label);
    }

    /**
     * print out all needed infos to recreate this element
     */
    public String toPrintString(CindyFormatter f) {
        return printLabel()+":="+algorithm.printName()
                        +"("+algorithm.printParameters(f) + ")"
                        +" @ "+printCoord(f);
    }

    /**
     * Label for output to file or listbox.
     * @return label to be written out.
     */
    public String printLabel() {
        if (label==null) return "_";
        else return label;
    }

    /**
     * that we do not have write out some coordinate stuff
     */
    public String printCoord(CindyFormatter f) {
        return "_";
    }

    /**
     * print out coords as required
     */
    public String printCoord(int s) {
        return "_";
    }

    /**
     * @return whether the coordinates are invalid
     */
    public boolean isInvalidCoord() {
        return false;
    }

public int getTmpNewPlane() {
    return tmpNewPlane;
}

public void setTmpNewPlane(int newPlane) {
    this.tmpNewPlane = newPlane;
}

public void setAppearance(Appearance k) {
    appearance=k;
}

public Appearance getAppearance() {
    return appearance;
}

public void setDefaultAppearance(Defaults def) {
 appearance = def.getLineAppearance();
}

/** Sets the selection property of the element */
protected void setSelected(boolean x) {
    // Elements that are never shown also never change their selection state.
    if (neverShow) {
        return;
    }
    
    selected = x;
    // Raising the serial number makes needsRecalcFor report a change, so the new selection state
    // is redrawn.
    if (algorithm!=null)
        algorithm.increaseSerialNumber();
}

/**
 @return whether the element is selected
 */
public boolean isSelected() {
    return selected;
}

public boolean almostIncident(PGElement other) {
    return false;
}

public boolean almostOrthogonal(PGElement other) {
    return  false;
}

public boolean almostTangent( PGElement sec) {
    return false;
}


/** This method checks, wether this element is still defined. The flag real is updated.
 *<p>
 * For some points it is needed, that they can discover, that they have become real or that the have turned imaginary.
 * For example, the intersection point of a line and a circle can become real, if the line is moved close enough to the
 * circles' center or even cut through it.
 */
public boolean updateReality() {
    return true;
}

public void register(Register r) {
}

public void unregister(Register r) {}


/** Does the PGElement provide the ability to dock text? */
public boolean canDock() {
    return false;
}

public Vec dockingPosition(AbstractDockablePG txt) {
    return null;
}

public Point2D calculateDelta(ViewPort v, int x, int y, Vec pos) {
    return null;
}

public void setColorFill(Complex c) {
    appearance.setColorFill((int)c.real());
}

public void setAWTColor(Complex c) {
    appearance.setAWTColor(new Color((int)c.real()));
}

public void setAWTlpha(Complex c) {
    appearance.setAlpha(c.real());
}

public void setAWTColorFill(Complex c) {
    appearance.setAWTColorFill(new Color((int)c.real()));
}

public void setBasis(StringPGPair bas) {
    if (bas!=null && bas.pge instanceof PGBasis) {
        // Anything other than a basis element is ignored. The algorithm is recalculated right away
        // in the new geometry.
        algorithm.setGeo(((PGBasis)bas.pge).euclidean);
        algorithm.recalc();
    }
}

public void renderOn() {
    appearance.rendering=true;
}

public void renderLociOn() {
    appearance.renderloci=true;
}

public void neverShow() {
    neverShow=true;
}

public void setDraftingPoints(Complex c) {
    // Only loci have drafting points. For any other element this does nothing.
    if (this instanceof PGLocus)
        ((PGLocus)this).setDraftingPoints((int)c.real);
}

/** Writes the script commands that restore the settings of this element */
public void writeSettings(PrintWriter out, ParserHelper ph) {
    // Writes script commands that call this class's own methods (setInMacro(), traceOn(),
    // traceParam, setUserAttribute) so that loading the script restores these settings. The
    // appearance goes first, so later commands adjust it rather than being overwritten.
    writeAppearance(out);
    ph.writePersistentAttributes(toString(), this);
    if (scribbleShape!=null)
        scribbleShape.writeData(out, this);
    if (isInMacro())
        out.println(this+".setInMacro();");
    if (suppressCoords)
        out.println(this+".suppressCoords();");
    if (neverShow)
        out.println(this+".neverShow();");
    if (traceIt) {
        out.println(this+".traceOn();");
        // traceSkip is written as stored, not clamped. getTraceSkip applies the lower bound of 1
        // when it is read.
        out.println(this+".traceParam("+traceLength+","+traceSkip+","+traceDim+");");
    }
    if (!userAttributes.isEmpty()) {
        Set<String> keys=userAttributes.keySet();
        for (String key : keys) {
            Object val=userAttributes.get(key);
            // Null user attribute values are not written, so they are lost on reload.
            if (val!=null)
                out.println(this+".setUserAttribute("+FileOps.quote(key)+","+FileOps.quote(val.toString())+");");
        }
    }
}

public void writeAppearance(PrintWriter out) {
    // The shared null appearance has nothing to restore.
    if (appearance==NullAppearance.nullinstance)
        return;
    String pgElement=toString();
    out.println(pgElement+".setAppearance"+appearance+";");
    if (appearance.rendering)
        out.println(pgElement+".renderOn();");
    if (appearance.renderloci)
        out.println(pgElement+".renderLociOn();");
    if (!appearance.getBorderP())
        out.println(pgElement+".noPBorder();");
    if (appearance.getBorderL())
        out.println(pgElement+".setLBorder();");
}

public void setScribble() {
    scribbleShape=new ScribbledShape();
    scribbleShape.isGeometric=true;
}

public void newStroke() {
    if (scribbleShape!=null)
        scribbleShape.startNewStroke();
}

public void geometricScribble() {
    if (scribbleShape!=null)
        scribbleShape.isGeometric=true;
}

public void addScribblePoint(Complex x, Complex y) {
    // Only real parts are used as scribble coordinates. The point is dropped when no scribble
    // shape exists.
    Point2D p=new Point2D(x.real, y.real);
    if (scribbleShape!=null)
        scribbleShape.addPoint(p);
}

public void traceParam(Complex l, Complex s, Complex d) {
    setTraceLength((int)l.real);
    setTraceSkip((int)s.real);
    setTraceDim(d.real);
}

public void setAlgData(StringPGPair tag, Complex data) {
    algorithm.setData(tag.s, data);
}

public String setAppearance(Complex ccol, Complex cpt, Complex clt, Complex cclip, Complex cover, Complex cvis,
        Bool blab, Bool bpin) {
    // The value 999 is read as 10, so it scales to full visibility (1.0). Other values are divided
    // by 10, so for example 5 gives 0.5.
    int vis=(int)cvis.real;
    if (vis==999)
        vis=10;
    Appearance app=new Appearance((int)ccol.real, (int)cpt.real, (int)clt.real, (int)cclip.real,
            (int)cover.real, vis/10.0F, blab.booleanValue(), bpin.booleanValue(), 32);
    setAppearance(app);
    return appearance.toString();
}

public void traceOn() {
    traceIt=true;
}

public void suppressCoords() {
    suppressCoords=true;
}

public void setPlane(Complex c) {
    appearance.setPlane((int)c.real);
}

public void noPBorder() {
    appearance.setBorderP(false);
}

public void noLBorder() {
    appearance.setBorderL(false);
}

public void setPBorder() {
    appearance.setBorderP(true);
}

public void setLBorder() {
    appearance.setBorderL(true);
}

/** An element is only showing if its algorithm and all of its inputs are showing */
public void updateVisiBool() {
    // An element shows only if its algorithm says so and every non-null input shows. Null inputs
    // do not hide it.
    visiBool=algorithm.visiBool();
    PGElement[] in=algorithm.getInput();
    for (PGElement input : in) {
        if (input!=null)
            visiBool&=input.visiBool;
    }
}

public boolean getVisiBool() {
    return visiBool;
}

public boolean performAction(int x, int y) {
    return false;
}

public String prefixForDefaultLabel() {
    return "E";
}

/** Can the element be opened by a double-click? */
public boolean inspectable() {
    return false;
}

/** Returns the incidence text of this element */
public String getIncidences() {
    StringBuffer sb = new StringBuffer();
    for (int i=0; i<incidences.size(); i++) {
        String s = (incidences.elementAt(i)).toString();
        // Strips the first and last characters, which are the quotes that toString adds around the
        // label.
        sb.append(s.substring(1,s.length()-1));
        if (i!=incidences.size()-1)
        sb.append(", ");
    }
    return sb.toString();
}


/** Returns the orthogonal text of this element */
public String getOrthogonal() {
    StringBuffer sb = new StringBuffer();
    for (int i=0; i<orthogonals.size(); i++) {
        if (i>0)
            sb.append(", ");
        String s = (orthogonals.elementAt(i)).toString();
        sb.append(s.substring(1,s.length()-1));
    }
    return sb.toString();
}


public String getCoordText(CindyFormatter f) {
    return printCoord(f);
}


/** Does this element has info String equal to s? */
public boolean hasInfo(String s) {
    for (int i=0; i<infos.size(); i++) {
        String s1 = (String)infos.elementAt(i);
        if (s1.equals(s))
        return true;
    }
    return false;
}

public boolean almostProjEquals(PGElement el) {
    return false;
}

public double getAlphaIfVisible(Appearance app) {
    if (!isVisible())
        return 0.;
    return app.getAlpha();
}

public double getAlphaFillIfVisible(Appearance app) {
    if (!isVisible())
        return 0.;
    return app.getFillAlpha();
}

public Color myColor() {
    // A negative color index means the element uses its own AWT color. Otherwise the index selects
    // a color from the dispatcher's color space.
    if (appearance.color<0) {
        return MixColor.alphaColor(appearance.getAWTColor(),getAlphaIfVisible(appearance));
    } else
        return  dispatcher.colorSpace.getMixedColor(appearance.color,getAlphaIfVisible(appearance));
}

public Color proposedSecondaryColor(ColorSpace ct) {
    return proposedSecondaryColor(appearance,ct);
}

public Color proposedSecondaryColor(Appearance app, ColorSpace ct) {
    return ct.getMixedColor(app.color2,getAlphaFillIfVisible(app));
}

public Color proposedColorFill(Appearance app, ColorSpace ct) {
    // A non-negative fill index selects a color from the color space. A negative one uses the AWT
    // fill color.
    if (app.colorfill>=0) {
        return ct.getMixedColor(app.colorfill,getAlphaFillIfVisible(app));
    } else return MixColor.alphaColor(app.getAWTColorFill(),getAlphaFillIfVisible(app));
}

public Color proposedColorVis(Appearance app, ColorSpace ct) {
    if (app.color!=-1) {
        // Alpha is floored at 0.1, so even invisible elements yield a faint, non-transparent
        // color.
        return ct.getMixedColor(app.color,Math.max(getAlphaIfVisible(app),0.1));
    } else return MixColor.alphaColor(app.getAWTColor(),Math.max(getAlphaIfVisible(app),0.1));
}

/** Does the element need a port-button? */
public boolean needsPortButton() {
    return false;
}


public void deleteNotifiy() {
}

public final void setDispatcher(Dispatcher kernel) {
    this.dispatcher = kernel;
}

public String toStringOriginal() {
    return super.toString();
}

/**
 * Maps script field names to field ids, with several aliases for older spellings. Unknown names
 * are offered to the behavior and otherwise give NO (0).
 */
public int offersField(String field) {
    if (field.equals("trace"))
        return TRACEIT;
    if (field.equals("tracelength"))
        return TRACELENGTH;
    if (field.equals("fillcolor"))
        return FILLCOLOR;
    if (field.equals("fillcolorhsb"))
        return FILLCOLORHSB;
    if (field.equals("color"))
        return COLOR;
    if (field.equals("colorhsb"))
        return COLORHSB;
    if (field.equals("isshowing"))
         return VISIBOOL;
    if (field.equals("visible"))
         return VISIBLE;
    if (field.equals("alpha"))
        return ALPHA;
    if (field.equals("fillalpha"))
         return FILLALPHA;
    if (field.equals("pointer"))
         return POINTER;
    if (field.equals("label"))
         return LABEL;
    if (field.equals("name")) // backwards compatibility
         return LABEL;
    if (field.equals("identifier"))
        return LABEL;
    if (field.equals("labelled"))
         return LABELLED;
    if (field.equals("labeled"))  // backwards, americanese compat
         return LABELLED;
    if (field.equals("printlabel"))
         return PRINTLABEL;
    if (field.equals("caption")) // backwards compatibility
         return PRINTLABEL;
    if (field.equals("selected"))
         return SELECTED;
    // The behavior gets the last say only for names not matched above. It cannot override the
    // built-in fields.
    if (getBehavior()!=null) {
         return getBehavior().offersField(field);
    }
    return NO;
}

public FormulaValue defaultVal() {
    return Nada.INSTANCE;
}

public FormulaValue homogVal(){
    return Nada.INSTANCE;
}

public void assignFieldValue(int irgendwelcheAndereID, Formula f) {


    // The output is reset first, so a deleted element (label null) and any unhandled field id
    // without a behavior yield Nada.
    f.out=Nada.INSTANCE;

    if (label==null)  // reference element was maybe deleted
        return;

    switch (irgendwelcheAndereID) {
        case PRINTLABEL :
           f.out=f.createStringVal();
           FormulaString ssout=(FormulaString)f.out;
           // A missing attribute label is reported as an empty string rather than null.
           ssout.setString(getAttributeLabel()==null?"":getAttributeLabel());
           break;
        case LABEL :
           f.out=f.createStringVal();
           FormulaString sout=(FormulaString)f.out;
           sout.setString(label);
           break;
        case POINTER :
           f.out=this;
           break;
        case SELECTED :
           f.createBoolVal();
           ((Bool)f.out).assign(selected);
           break;
        case TRACEIT :
           f.createBoolVal();
           ((Bool)f.out).assign(traceIt);
           break;
        case TRACELENGTH :
           f.createComplexVal();
           ((Complex)f.out).assign(traceLength);
           break;
        case COLOR :
           f.out=new CEnum();
            CEnum colorOut=(CEnum)f.out;
            Color col=myColor();
            // Components are returned in [0,1]. For example, red 255 becomes 1.0.
            colorOut.assign(col.getRed()/255.,col.getGreen()/255.,col.getBlue()/255.);
           break;
        case COLORHSB :
           f.out=new CEnum();
           CEnum hsbOut=(CEnum) f.out;
           Color color=myColor();
           int r=color.getRed();
           int g=color.getGreen();
           int b=color.getBlue();
           // Hue, saturation and brightness come from java.awt.Color, each in [0,1].
           float[] hsb=Color.RGBtoHSB(r,g,b,null);
           hsbOut.assign(hsb[0], hsb[1], hsb[2]);
           break;
        case VISIBOOL :
           f.createBoolVal();
           ((Bool)f.out).assign(visiBool);
           break;
        case LABELLED :
           f.createBoolVal();
           ((Bool)f.out).assign(appearance.labeled);
           break;
        case VISIBLE :
           f.createBoolVal();
           ((Bool)f.out).assign(isVisible());
           break;
        case ALPHA :
           f.out=f.createComplexVal();
           ((Complex)f.out).assign(getAppearance().getAlpha(),0);
           break;
        case FILLCOLOR :
           f.out=new CEnum();
           CEnum fillOut=(CEnum)f.out;
           Color fillColor=proposedColorFill(appearance, dispatcher.colorSpace);
           fillOut.assign(fillColor.getRed()/255.,fillColor.getGreen()/255.,fillColor.getBlue()/255.);
           break;
        case FILLALPHA :
           f.out=f.createComplexVal();
           ((Complex)f.out).assign(getAppearance().getFillAlpha(),0);
           break;
        case FILLCOLORHSB :
           f.out=new CEnum();
           CEnum fillHsbOut=(CEnum) f.out;
           Color fillColor1=proposedColorFill(appearance, dispatcher.colorSpace);
           int fillR=fillColor1.getRed();
           int fillG=fillColor1.getGreen();
           int fillB=fillColor1.getBlue();
           float[] fillHsb=Color.RGBtoHSB(fillR,fillG,fillB,null);
           fillHsbOut.assign(fillHsb[0], fillHsb[1], fillHsb[2]);
           break;
        default :
           // Field ids not handled here are delegated to the behavior, if there is one. Otherwise
           // f.out stays Nada.
           if ( getBehavior()!=null ) {
                getBehavior().assignFieldValue(irgendwelcheAndereID, f);
           }
     }
}

public void setFieldValue(int irgendwelcheAndereID, FormulaValue v, Construction c) {
    switch (irgendwelcheAndereID) {
        case TRACEIT :
           // Type 1 is handled as Bool, 2 as Complex and 14 as CEnum, matching the casts below. A
           // value of any other type is ignored.
           if ( v!=null && v.getType()==BOOL) {
               this.traceIt=((Bool)v).getValue();
           }
           break;
        case TRACELENGTH :
           if ( v!=null && v.getType()==COMPLEX) {
               this.traceLength=(int)((Complex)v).real;
           }
           break;
        case COLOR :
           if ( v!=null && v.getType()==ENUM) {
               Vec vv=((CEnum)v).asVec3();
               if (vv==null) return;
               // RGB components in [0,1] are scaled to 0..255 and clamped. For example, (0.5, 1.2,
               // -0.1) becomes 127, 255, 0.
               int red=(int) (vv.xr*255);
               int green=(int) (vv.yr*255);
               int blue=(int) (vv.zr*255);
               red = Math.min(Math.max(red,0),255);
               green = Math.min(Math.max(green,0),255);
               blue = Math.min(Math.max(blue,0),255);
               getAppearance().setAWTColor(MixColor.getHashedColor(red,green,blue));
               algorithm.increaseSerialNumber();
           }
           // A single number sets a grey, using the same value for all three channels. For
           // example, 0.5 gives (127,127,127).
           if ( v!=null && v.getType()==COMPLEX) {
               Complex vv=(Complex)v;
               if (vv==null) return;
               int red=(int) (vv.real*255);
               int green=(int) (vv.real*255);
               int blue=(int) (vv.real*255);
               red = Math.min(Math.max(red,0),255);
               green = Math.min(Math.max(green,0),255);
               blue = Math.min(Math.max(blue,0),255);
               getAppearance().setAWTColor(MixColor.getHashedColor(red,green,blue));
               algorithm.increaseSerialNumber();
           }
           break;
        case COLORHSB :
           if ( v!=null && v.getType()==ENUM) {
               Vec vv=((CEnum)v).asVec3();
               if (vv==null) return;
                float ch=(float)vv.xr;
                float cs=(float)vv.yr;
                float cb=(float)vv.zr;
                // Hue wraps around instead of clamping. For example, 1.25 becomes 0.25 and -0.25
                // becomes 0.75. Saturation and brightness are clamped to [0,1].
                ch = ch - (float)Math.floor(ch);
                ch = Math.min(Math.max(ch,0),1);
                cs = Math.min(Math.max(cs,0),1);
                cb = Math.min(Math.max(cb,0),1);
                int rgb=Color.HSBtoRGB(ch,cs,cb);
                // Unpacks the 0xRRGGBB part of the packed int that HSBtoRGB returns.
                int red = (rgb>>16) & 0xFF;
                int green = (rgb>>8) & 0xFF;
                int blue = (rgb>>0) & 0xFF;
                getAppearance().setAWTColor(MixColor.getHashedColor(red,green,blue));
                algorithm.increaseSerialNumber();
           }
           break;
        case LABELLED :
           if ( v!=null && v.getType()==BOOL) {
               boolean b=((Bool)v).getValue();
               appearance.setLabeled(b);
           }
           break;
        case SELECTED :
           if ( v!=null && v.getType()==BOOL) {
               boolean b=((Bool)v).getValue();
               // Selection goes through the construction, not setSelected directly, so the
               // construction's own selection bookkeeping stays in step.
               dispatcher.construction.setSelected(this, b);
           }
           break;
        case VISIBLE :
           if ( v!=null && v.getType()==BOOL) {
               boolean vis=((Bool)v).getValue();
               setVisible(vis);
               algorithm.increaseSerialNumber();
           }
           break;
        case VISIBOOL :
           if ( v!=null && v.getType()==BOOL) {
               visiBool=((Bool)v).getValue();
               algorithm.increaseSerialNumber();
           }
           break;
       case ALPHA :
           if ( v!=null && v.getType()==COMPLEX) {
               double alpha=((Complex)v).real;
               // Alpha is clamped to [0,1].
               alpha=alpha<0?0:alpha>1?1:alpha;
               getAppearance().setAlpha(alpha);
               algorithm.increaseSerialNumber();
           }
           break;
       case PRINTLABEL :
           if (!v.isNull()) {
               setAttributeLabel(v.nicePrint(dispatcher.formatter));
               algorithm.increaseSerialNumber();
           }
           break;
       case FILLCOLOR :
           if ( v!=null && v.getType()==ENUM) {
               Vec vv=((CEnum)v).asVec3();
               if (vv==null) return;
               int red=(int) (vv.xr*255);
               int green=(int) (vv.yr*255);
               int blue=(int) (vv.zr*255);
               red = Math.min(Math.max(red,0),255);
               green = Math.min(Math.max(green,0),255);
               blue = Math.min(Math.max(blue,0),255);
               getAppearance().setAWTColorFill(MixColor.getHashedColor(red,green,blue));
               algorithm.increaseSerialNumber();
           }

           if ( v!=null && v.getType()==COMPLEX) {
               Complex vv=(Complex)v;
               if (vv==null) return;
               int red=(int) (vv.real*255);
               int green=(int) (vv.real*255);
               int blue=(int) (vv.real*255);
               red = Math.min(Math.max(red,0),255);
               green = Math.min(Math.max(green,0),255);
               blue = Math.min(Math.max(blue,0),255);
               getAppearance().setAWTColorFill(MixColor.getHashedColor(red,green,blue));
               algorithm.increaseSerialNumber();
           }
           break;
       case FILLALPHA :
           if ( v!=null && v.getType()==COMPLEX) {
               double alpha=((Complex)v).real;
               alpha=alpha<0?0:alpha>1?1:alpha;
               getAppearance().setFillAlpha(alpha);
               algorithm.increaseSerialNumber();
           }
           break;
       case FILLCOLORHSB :
           if ( v!=null && v.getType()==ENUM) {
               Vec vv=((CEnum)v).asVec3();
               if (vv==null) return;
                float ch=(float)vv.xr;
                float cs=(float)vv.yr;
                float cb=(float)vv.zr;
                ch = ch - (float)Math.floor(ch);
                ch = Math.min(Math.max(ch,0),1);
                cs = Math.min(Math.max(cs,0),1);
                cb = Math.min(Math.max(cb,0),1);
                int rgb=Color.HSBtoRGB(ch,cs,cb);
                int red = (rgb>>16) & 0xFF;
                int green = (rgb>>8) & 0xFF;
                int blue = (rgb>>0) & 0xFF;
                getAppearance().setAWTColorFill(MixColor.getHashedColor(red,green,blue));
                algorithm.increaseSerialNumber();
           }
            break;

        default :
           // Field ids not handled here are delegated to the behavior. Without one, the value is
           // dropped.
           if ( getBehavior()!=null ) getBehavior().setFieldValue(irgendwelcheAndereID, v, c);
    }
}

/** This methods returns a new Viewport element that best suits this class. */
public abstract ViewPortElement fittingVPElement(PGVPMapper vpm);

public void setUserAttribute(String key, String value) {
    userAttributes.put(key,value);
}

public void setUserAttribute(StringPGPair key, StringPGPair value) {
    userAttributes.put(key.s,value.s);
}

public String getUserAttribute(String key) {
    return userAttributes.get(key);
}


public boolean needsRecalcFor(int serialNumber) {
    // Operator precedence makes this (serial differs AND valid) OR clipping==2 OR rendered
    // scribble OR recalcBeforeDraw. The last three force a recalculation even when the serial
    // number matches.
    return algorithm.getSerialNumber()!=serialNumber && valid
    || appearance.clipping==2 || (scribbleShape!=null && appearance.rendering) || recalcBeforeDraw;
}

public void setupControllers(Dispatcher dd) {}

public void setHighlight(boolean b) {
    this.highlight=b;
}

public boolean isHighlight() {
    return highlight;
}

public boolean isVisible() {
    return visible;
}

    public void setVisible(boolean b) {
    visible = b;
}

public MovableAlgorithm getMovableAlgorithm() {
    if (algorithm instanceof MovableAlgorithm )
       return (MovableAlgorithm) algorithm;
    else
        return null;
}


public boolean isFlipped() {
    return false;
}

public ScribbledShape getScribbleShape() {
    return scribbleShape;
}

public void setScribbleShape(ScribbledShape scribbleShape, Dispatcher _kernel) {
    this.scribbleShape = scribbleShape;
    // With scribble animation on, a timed job shrinks the point size from 15. Otherwise the size
    // is simply fixed at 15.
    if (appearance!=null)
        if (Preferences.getBoolean("scribble.animate",false))
            Dispatcher.jobs.addTimedJob(new UpdatePtSize(_kernel), 1);
        else
            appearance.setPointSize(15);
}

  /** Shrinks the point size step by step and repaints after each step */
  private class UpdatePtSize extends Job {

        private int size;

        private Dispatcher repaintMe;

        public UpdatePtSize(Dispatcher _kernel) {
            super();
            repaintMe=_kernel;
            size=15;
        }

        /**
         * The job repeats every 250 ms while size is above 2, then stops by returning -1.
         */
        public long repeatInMillis() {
            if (size>2)
                return 250;
            else
                return -1;
        }

        public void execute() {
            // Sets the current size and then decrements it, so each run draws one step smaller.
            appearance.setPointSize(size--);
            Dispatcher.jobs.requestRepaint(repaintMe);
        }

        public void returnToCache() {
        }

    }


public boolean isBackwardMark() {
    return backwardMark;
}

public void setBackwardMark(boolean backwardMark) {
    this.backwardMark = backwardMark;
}


public void setUniqueLabelVerifier(UniqueLabelVerifier uniqueLabelVerifier) {
    this.uniqueLabelVerifier=uniqueLabelVerifier;
    // A label already owned by a different element in the new verifier's scope is dropped, so that
    // two elements never share a name.
    if (label!=null) {
        PGElement pge=this.uniqueLabelVerifier.findElementByName(label);
        if (pge!=this && pge!=null) {
            label=null;
        }
    }
}

    /**
     * Helper method to discover empty or homergizable elements in the input of
     * a macrostep. The method is used, to determine the elements that will be
     * used, i.e. for names of icons. Input elements that are emtpy or can be
     * replaced with a term using elements of the input in the same macroinstruction are
     * reduced in a text representation.
     * @return whether the input has been reduced
     */
public boolean reduceInput(Geometry geo) {
    // A null result means the input could not be reduced. isReduced and getReducedAlg both depend
    // on this field.
    reducedAlg=algorithm.reduceInputFor(this, geo);
    return reducedAlg!=null;
}

public String getReducedAlg() {
    return reducedAlg;
}

    public boolean isReduced() {
        return reducedAlg != null;
}

public void clearReducedAlg() {
    reducedAlg = null;
}

public Behavior getBehavior() {
    return behavior;
}


    public void setBehavior(Behavior behavior) {
        // The behavior may not be swapped while the element is selected. An IllegalAccessError is
        // thrown instead.
        if (selected) throw new IllegalAccessError("SetBehavior called with selected element!");
        this.behavior = behavior;
        children=new Inspectable[]{behavior,algorithm};
    }


    public ArrowType getArrow() {
        return arrow;
    }

    public void setArrow(ArrowType at) {
        arrow=at;
    }


    public Iterator getUserAttributeKeyIterator() {
        return userAttributes.keySet().iterator();
    }


    public String getFieldValueAsAngle(int i) {
        Formula formula = new Formula(null);
        assignFieldValue(i, formula);
        FormulaValue out=formula.out;

        if (out.getType()==COMPLEX) {
            // Converts a complex value from radians to degrees for display. For example, π/2
            // prints as 90°. Non-numeric values give "---".
            return Complex.toPrintString(((Complex)out).real*180/Math.PI, ((Complex)out).imag*180/Math.PI, CindyFormatter.dfa[2]).concat("°");
        } else
            return "---";
    }

    public void setMark() {
        marked=true;
    }

    public boolean isMarked() {
        return marked;
    }

public boolean deltaMove(int dx,int dy,ViewPort port) {
    return false;
}

public boolean isPointOrCurve() {
    return false;
}



public void setFollowTracer(boolean on) {
}

public boolean isLikeALabel(){
    return false;
}

public PGElement[] getInputElements() {
    return algorithm.getInput();
}


    public boolean isLoadedForExercise() {
        return loadedForExercise;
    }

    public void setLoadedForExercise(boolean loadedForExercise) {
        this.loadedForExercise = loadedForExercise;
    }

    public void disableVisiBool() {
        algorithm.disableVisiBool();
    }

    public boolean isFree() {
        return algorithm.isFreeAlgorithm();
    }

    public void setLabelAppendix(String s) {
         this.labelAppendix=s;
         labelAppendixHelper.setDispatcher(dispatcher);
         labelAppendixHelper.setSourceText(labelAppendix);
    }

    public boolean supportsImages() {
        return false;
    }

    /**
     * Return our image attribute if we have one, null otherwise
     * @return Image-related attribute, or null
     */
    public Attribute getImageAttr() {
        return null;
    }

// XML Stuff

/**
    Write the XML representation of the element
    @param out the XML writer to write to
    @param _isInput is the element used as input?
    */
    public void writeXMLArg(XML out, boolean _isInput) {
        out.writeComment("The element "+getID()+" does not have an argument representation. Could not write XML");
        System.err.println("Problem writing XML for "+getID());
    }

public void setXMLArguments(Stack<XMLArgCapable> elementStack) {
    // The stack is always emptied. Leftover entries are only reported on standard output.
    if (!elementStack.isEmpty()) {
        System.out.println("Problem reading XML for "+getID());
        System.out.println("Found "+elementStack.size()+" ignored things");
    }
    elementStack.clear();
}

public void setExerciseElement(boolean b) {
    exerciseElement=b;
}

public boolean isExerciseElement() {
    return exerciseElement;
}

public void fixLineSize() {
    // Maps a line size n to 2n-1. For example, 3 becomes 5 and 1 stays 1.
    appearance.setLineSize(2*appearance.getLineSize()-1);
}



public String nicePrint() {
    return label!=null?label:Nada.INSTANCE.nicePrint();
}

public String nicePrint(CindyFormatter f) {
    return nicePrint();
}

public boolean isTerm() {
    return false;
}

public boolean isMathLike() {
    return false;
}

public boolean lessthen(FormulaValue v) {
    // Elements are ordered among themselves by label string. Comparisons with other value types go
    // through FormulaHelper.
    if (v.getType()!=PGELEMENT) return FormulaHelper.lessthen(this, v);
    String s2=((PGElement)v).label;
    return label.compareTo(s2)<0;
}

public CEnum asEnum() {
    CEnum en=new CEnum();
    en.add(this);
    return en;
}

public FormulaValue asKindOfVec() {
    return this;
}

public void toVec(Vec vec) {
}

public boolean isTrue() {
    return true;
}

public String toTeXForm() {
    String texform=getLabel();
    // Removes one surrounding pair of dollar signs. For example, "$x_1$" becomes "x_1". A lone "$"
    // is left as it is.
    if (texform.length()>1 && texform.endsWith("$") && texform.startsWith("$"))
        texform=texform.substring(1,texform.length()-1);
    return texform;
}

public PyObject coerceToPy() {
    return null;
}

public boolean getAsBoolean() {
    return false;
}

public double getAsDouble() {
    return 0;
}

public boolean isVariable() {
    return false;
}

public FormulaValue copy() {
    // Elements are passed by reference in formulas. Copying returns the same instance.
    return this;
}

public boolean isNull() {
    return false;
}

public void setDefaultVal(FormulaValue v, Construction cons) {
}

public void setDefaultVal(Complex v, Construction cons) {
}

public void setDefaultVal(Vec v, Construction cons) {
}

public void setDefaultVal(Vec2 v, Construction cons) {
}

public void setDefaultVal(CEnum v, Construction cons) {
}

public boolean isPoint() {
    return false;
}

public String getFieldValue(int irgendwelcheAndereID){
    Formula formula=new Formula(null);
        assignFieldValue(irgendwelcheAndereID, formula);
        FormulaValue out=formula.out;
    if (out.getType()==COMPLEX) {
        int fi=2;
        // Numeric fields are printed with formatter dfa[2]. Anything else prints as "---".
        return Complex.toPrintString(((Complex)out).real, ((Complex)out).imag, CindyFormatter.dfa[fi]);
    } else
        return "---";
}

public boolean isNumber() {
    return false;
}

private boolean visible = true;

static {
    // Base attribute list exposed to the inspector for every element.
    attributes = new Vector<Attribute>();
    attributes.add(Attribute.nameAtt);
    attributes.add(Attribute.algAtt);
    addColorAttributes(attributes);
    attributes.add(Attribute.visbilityAtt);
    attributes.add(Attribute.visbilityCompatibility);
    attributes.add(Attribute.exerciseElement);
}

    public boolean getVisible() {
        return visible;
    }


    public void writeXML(XML out) {
        if (getTag()==null) {
            out.writeComment("Unknown element "+toStringOriginal());
        } else {
            out.openElementTag(getTag(), getID());
            writeXMLCoordinate(out);
            out.closeTag(getTag());
        }
    }

    public void writeXMLCoordinate(XML out) { }

    public String getTag() {
        return null;
    }
}
