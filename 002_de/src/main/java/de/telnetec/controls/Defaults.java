/*
 * Holds the default appearance settings for new elements, each read from the user preferences when
 * an instance is created. Through the inspector protocol, getAttribute returns the field that
 * matches an attribute id. setAttribute writes that field, saves it to preferences if the store
 * flag is on, and applies the same value to the currently selected elements that a filter accepts.
 * That applying step records the old appearances in one undo list and repaints through the
 * dispatcher passed to the constructor. The get...Appearance methods build a new Appearance from
 * the current fields for each kind of element.
 */
package de.telnetec.controls;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.PGVisible;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.UndoObject;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeChangeListenerCollection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.undo.UndoLight;
import de.telnetec.toolkit.undo.UndoList;
import de.telnetec.toolkit.undo.UndoRefresher;

import java.util.Vector;

import org.apache.log4j.Logger;

public class Defaults implements UndoRefresher, Inspectable {
    private static final Logger cat=Logger.getLogger(Defaults.class);


	public final static int MIN_TEXTSIZE=6;

	public final static int MAX_TEXTSIZE=26;

	/**
	 * Each field below that calls Preferences is filled once, at construction, from the named key,
	 * with the literal passed as the default value.
	 */
	private int lineColor=Preferences.getInt("cinderella.defaults.linecolor",3);

    private int pointColor=Preferences.getInt("cinderella.defaults.pointcolor",2);

    private int lociColor=Preferences.getInt("cinderella.defaults.locicolor",1);

    private int polyColor=Preferences.getInt("cinderella.defaults.polycolor",18);

    private int textColor=Preferences.getInt("cinderella.defaults.textcolor",1);

    private double alpha=Preferences.getDouble("cinderella.defaults.alpha",1);

    private double fillalpha=Preferences.getDouble("cinderella.defaults.fillalpha",0);

    private int clip=Preferences.getInt("cinderella.defaults.clipping",0);

    private boolean labeled=Preferences.getBoolean("cinderella.defaults.labels",true);

    private boolean pinned=Preferences.getBoolean("cinderella.defaults.pinning",false);

    private int tracelength=Preferences.getInt("cinderella.defaults.tracelength",0);

    private boolean render=Preferences.getBoolean("cinderella.defaults.render",false);

    private boolean renderLoci=Preferences.getBoolean("cinderella.defaults.renderloci",false);

    /**
     * Not taken from preferences and never changed here: setAttribute has no case for
     * DEFAULT_PLANE, so setting it throws UnsupportedAttributeException.
     */
    private int plane=32;

    private int overlap=Preferences.getInt("cinderella.defaults.overlap",0);

    private int pointSize=Preferences.getInt("cinderella.defaults.pointsize",5);

    private int lineSize=Preferences.getInt("cinderella.defaults.linesize",1);

    /**
     * The four arrow fields are public, so code that writes them directly skips setAttribute's
     * saving to preferences and its update of the selection.
     */
    public int arrowType=Preferences.getInt("cinderella.defaults.arrow.type",3);

    public int arrowMode=Preferences.getInt("cinderella.defaults.arrow.mode",0);

    public int arrowFraction=Preferences.getInt("cinderella.defaults.arrow.fraction",100);

    public int arrowSize=Preferences.getInt("cinderella.defaults.arrow.size",8);

    private double defaulttextsize=Preferences.getDouble("cinderella.defaults.font.size",12);

    private String defaultfont=Preferences.getString("cinderella.defaults.font.name","SansSerif");

    /**
     * Unlike the other boolean defaults, these two calls pass no default value.
     */
    private boolean textbold=Preferences.getBoolean("cinderella.defaults.font.bold");

    private boolean textitalics=Preferences.getBoolean("cinderella.defaults.font.italic");

    private String blogUser=Preferences.getString("cinderella.blog.user","test");
    private String blogPass=Preferences.getString("cinderella.blog.password","test");
    private String blogURL="http://blog.example/serendipity_xmlrpc.php";

    public String getBlogID() {
        return blogID;
    }


    /**
     * There is no setAttribute case for BLOGID or BLOGURL, so both can be read through
     * getAttribute but not set through the inspector.
     */
    private final static String blogID="1";

	public String getBlogUser() {
		return blogUser;
	}

	public String getBlogPass() {
		return blogPass;
	}

	/**
	 * Returns the static list shared by all instances, not a copy.
	 */
	public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    /**
     * Maps the attribute id to the matching field, boxing primitives. The formatter is not used,
     * so callers such as getRenderActive pass null. DEFAULT_VISIBILITY returns the fixed value 10,
     * not a field. Any unknown id throws UnsupportedAttributeException.
     */
    public Object getAttribute(Attribute attribute, CindyFormatter formatter) throws UnsupportedAttributeException {
        switch (attribute.getId()) {
            case ATT.DEFAULT_LINE_COLOR :
                return new Integer(lineColor);
            case ATT.DEFAULT_POINT_COLOR :
                return new Integer(pointColor);
            case ATT.DEFAULT_LOCI_COLOR :
                return new Integer(lociColor);
            case ATT.DEFAULT_POLY_COLOR:
                return new Integer(polyColor);
            case ATT.DEFAULT_CLIP :
                return new Integer(clip);
            case ATT.DEFAULT_LABELED :
                return new Boolean(labeled);
            case ATT.DEFAULT_PINNED :
                return new Boolean(pinned);
            case ATT.DEFAULT_TRACELENGTH :
                return new Integer(tracelength);
            case ATT.DEFAULT_RENDER :
                return new Boolean(render);
            case ATT.DEFAULT_RENDERLOCI :
                return new Boolean(renderLoci);
            case ATT.DEFAULT_PLANE :
                return new Integer(plane);
            case ATT.DEFAULT_OVERLAP :
                return new Integer(overlap);
            case ATT.DEFAULT_VISIBILITY :
                return new Integer(10);
            case ATT.DEFAULT_POINTSIZE :
                return new Integer(pointSize);
            case ATT.DEFAULT_LINESIZE :
                return new Integer(lineSize);
            case ATT.DEFAULT_ARROWTYPE :
                return new Integer(arrowType);
            case ATT.DEFAULT_ARROWMODE :
                return new Integer(arrowMode);
            case ATT.DEFAULT_ARROWFRACTION :
                return new Integer(arrowFraction);
            case ATT.DEFAULT_ARROWSIZE :
                return new Integer(arrowSize);
            case ATT.DEFAULT_TEXT_COLOR:
            	return new Integer(textColor);
            case ATT.DEFAULT_TEXTSIZE:
            	return new Double(defaulttextsize);
            case ATT.DEFAULT_FONT:
            	return defaultfont;
            case ATT.TEXT_DEFAULT_BOLD:
            	return new Boolean(textbold);
            case ATT.TEXT_DEFAULT_ITALICS:
            	return new Boolean(textitalics);
            case ATT.DEFAULT_ALPHA:
            	return new Double(alpha);
            case ATT.DEFAULT_FILLALPHA:
            	return new Double(fillalpha);
            case ATT.BLOGID:
            	return blogID;
            case ATT.BLOGUSER:
            	return blogUser;
            case ATT.BLOGPASS:
            	return blogPass;
            case ATT.BLOGURL:
            	return blogURL;

            default :
                throw new UnsupportedAttributeException(this, attribute, null);
        }
    }

    /**
     * Supplies the construction's current selection, the undo manager and repainting to
     * applyChangeToSelectedElements and refreshAfterUndo.
     */
    private Dispatcher dispatcher;

    /**
     * One filter object shared by all cases. Each configure call replaces its class list and
     * returns the same object, so the filter matches only the class given just before the call.
     */
    private InstanceOfFilter filter=new InstanceOfFilter();

    private final FilterLocusAlg FILTER_LOCUS_ALG=new FilterLocusAlg();
    
    private final FilterHasArrow FILTER_HAS_ARROW=new FilterHasArrow();

    /**
     * For each appearance case the order is: update the field, save it if storeDefaults is on,
     * then push the value to the matching selected elements. storeDefaults is read again on every
     * call, so turning that preference on or off takes effect at once. The two blog cases always
     * save and return without touching the selection.
     */
    public void setAttribute(Attribute attribute, AttributeValue value) throws IllegalValueException, UnsupportedAttributeException {
        boolean storeDefaults=Preferences.getBoolean("cinderella.defaults.store",false);
        System.out.println("storeDefaults = "+storeDefaults);
        switch (attribute.getId()) {
            case ATT.DEFAULT_LINE_COLOR :
                lineColor=value.getAsInt();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.linecolor", lineColor );
                // Accepts every selected element except points, polygons and elements whose
                // algorithm is a Locus, because those have their own color defaults. For example,
                // a selected point is skipped here but recolored by DEFAULT_POINT_COLOR. The cast
                // is sound because applyChangeToSelectedElements passes a PGElement as target.
                applyChangeToSelectedElements(Attribute.colorAtt, value, new Filter(){
                        public Inspectable isApplicable(Inspectable target, Attribute att) {
                            PGElement p=(PGElement)target;
                            if (p instanceof PGPoint)
                                return null;
                            if (p instanceof PGPolygon)
                                return null;
                            if (p.algorithm instanceof Locus)
                                return null;
                            return target;
                        }
                    });
                
                break;

            case ATT.DEFAULT_POINT_COLOR :
                pointColor=value.getAsInt();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.pointcolor", pointColor );
                applyChangeToSelectedElements(Attribute.colorAtt, value, filter.configure(PGPoint.class));
                break;

            case ATT.DEFAULT_LOCI_COLOR :
                lociColor=value.getAsInt();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.locicolor", lociColor );
                // Recolors only elements whose algorithm is a Locus.
                applyChangeToSelectedElements(Attribute.colorAtt, value, FILTER_LOCUS_ALG);
                break;

            case ATT.DEFAULT_POLY_COLOR:
                polyColor=value.getAsInt();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.polycolor", polyColor );
                applyChangeToSelectedElements(Attribute.colorAtt, value, filter.configure(PGPolygon.class));
                break;
                
            case ATT.DEFAULT_CLIP :
                clip=value.getAsInt();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.clipping", clip );
                // Clipping, overlap and line size reach only PGLine instances and their
                // subclasses.
                applyChangeToSelectedElements(PGLine.clipAtt, value, filter.configure(PGLine.class));
                break;

            case ATT.DEFAULT_LABELED :
                labeled=value.getAsBoolean();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.labels", labeled );
                // Labels and pinning reach any PGFlat.
                applyChangeToSelectedElements(PGFlat.labelAtt, value, filter.configure(PGFlat.class));
                break;

            case ATT.DEFAULT_PINNED :
                pinned=value.getAsBoolean();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.pinning", pinned );
                applyChangeToSelectedElements(PGFlat.pinningAtt, value, filter.configure(PGFlat.class));
                break;

            case ATT.DEFAULT_TRACELENGTH :
                tracelength=value.getAsInt();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.tracelength", tracelength );
                // Trace length, rendering, font and alpha settings reach any PGVisible, so they
                // reach more kinds of element than the color cases.
                applyChangeToSelectedElements(PGVisible.traceLengthAtt, value, filter.configure(PGVisible.class));
                break;

            case ATT.DEFAULT_RENDER :
                render=value.getAsBoolean();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.render", render );
                applyChangeToSelectedElements(PGVisible.renderAtt, value, filter.configure(PGVisible.class));
                break;

            case ATT.DEFAULT_RENDERLOCI :
                renderLoci=value.getAsBoolean();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.renderloci", renderLoci );
                // Sets the same renderAtt as DEFAULT_RENDER, but only on elements whose algorithm
                // is a Locus.
                applyChangeToSelectedElements(PGVisible.renderAtt, value, FILTER_LOCUS_ALG);
                break;

            case ATT.DEFAULT_OVERLAP :
                overlap=value.getAsInt();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.overlap", overlap );
                applyChangeToSelectedElements(PGLine.overlapAtt, value, filter.configure(PGLine.class));
                break;

            case ATT.DEFAULT_POINTSIZE :
                pointSize=value.getAsInt();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.pointsize", pointSize );
                applyChangeToSelectedElements(Attribute.ptSizeAtt, value, filter.configure(PGPoint.class));
                break;

            case ATT.DEFAULT_LINESIZE :
                lineSize=value.getAsInt();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.linesize", lineSize );
                applyChangeToSelectedElements(PGLine.lineSizeAtt, value, filter.configure(PGLine.class));
                break;

            case ATT.DEFAULT_ARROWTYPE :
                arrowType=value.getAsInt();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.arrow.type", arrowType );
                // FILTER_HAS_ARROW hands back the element's ArrowType rather than the element, so
                // all four arrow cases set the attribute on the arrow object itself.
                applyChangeToSelectedElements(ArrowType.typeAtt,value,FILTER_HAS_ARROW);
                break;

            case ATT.DEFAULT_ARROWMODE :
                arrowMode=value.getAsInt();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.arrow.mode", arrowMode );
                applyChangeToSelectedElements(ArrowType.modeAtt, value,FILTER_HAS_ARROW);
                break;

            case ATT.DEFAULT_ARROWFRACTION :
                arrowFraction=value.getAsInt();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.arrow.fraction", arrowFraction );
                applyChangeToSelectedElements(ArrowType.fractionAtt, value,FILTER_HAS_ARROW);
                break;

            case ATT.DEFAULT_ARROWSIZE :
                arrowSize=value.getAsInt();
                if( storeDefaults ) 
                	Preferences.setUserDefault("cinderella.defaults.arrow.size", arrowSize );
                applyChangeToSelectedElements(ArrowType.sizeAtt, value, FILTER_HAS_ARROW);
                break;
                
                
            case ATT.DEFAULT_TEXT_COLOR:
            	textColor=value.getAsInt();
            	if( storeDefaults ) 
            		Preferences.setUserDefault("cinderella.defaults.textcolor", textColor );
            	// Only PGText instances and their subclasses get the new text color.
            	applyChangeToSelectedElements(Attribute.colorAtt,value, filter.configure(PGText.class));
            	break;
            	
            case ATT.DEFAULT_TEXTSIZE:
            	defaulttextsize=value.getAsDouble();
            	if( storeDefaults ) 
            		Preferences.setUserDefault("cinderella.defaults.font.size", defaulttextsize );
            	applyChangeToSelectedElements(PGVisible.textSizeAtt,value, filter.configure(PGVisible.class));
            	break;

            case ATT.DEFAULT_FONT:
            	defaultfont=value.getAsString();
            	if( storeDefaults ) 
            		Preferences.setUserDefault("cinderella.defaults.font.name", defaultfont );
            	applyChangeToSelectedElements(PGVisible.fontFamilyAtt,value,filter.configure(PGVisible.class));
            	break;

            case ATT.TEXT_DEFAULT_BOLD:
            	textbold=value.getAsBoolean();
            	if( storeDefaults ) 
            		Preferences.setUserDefault("cinderella.defaults.font.bold", textbold );
            	applyChangeToSelectedElements(PGVisible.textBoldAtt,value,filter.configure(PGVisible.class));
            	break;

            case ATT.TEXT_DEFAULT_ITALICS:
            	textitalics=value.getAsBoolean();
            	if( storeDefaults ) 
            		Preferences.setUserDefault("cinderella.defaults.font.italic", textitalics );
            	applyChangeToSelectedElements(PGVisible.textItalicsAtt,value,filter.configure(PGVisible.class));
            	break;

            case ATT.DEFAULT_ALPHA:
            	alpha=value.getAsDouble();
            	if( storeDefaults ) 
            		Preferences.setUserDefault("cinderella.defaults.alpha", alpha );
            	// The alpha default is written to selected elements as their visibility attribute,
            	// and fill alpha as their fill visibility.
            	applyChangeToSelectedElements(Attribute.visbilityAtt,value,filter.configure(PGVisible.class));
            	break;
            	
            case ATT.DEFAULT_FILLALPHA:
            	fillalpha=value.getAsDouble();
            	if( storeDefaults ) 
            		Preferences.setUserDefault("cinderella.defaults.fillalpha", fillalpha );
            	applyChangeToSelectedElements(Attribute.visbilityFillAtt,value,filter.configure(PGVisible.class));
            	break;
            	
            // Saved even when storeDefaults is off. The early return skips the selection, undo and
            // repaint steps.
            case ATT.BLOGUSER:
            	blogUser=value.getAsString();            	
            	Preferences.setUserDefault("cinderella.blog.user", blogUser);
            	return;
            case ATT.BLOGPASS:
            	blogPass=value.getAsString();
            	Preferences.setUserDefault("cinderella.blog.password", blogPass);
            	return;
            	
            // Also reached for ids that getAttribute does support, such as DEFAULT_PLANE,
            // DEFAULT_VISIBILITY, BLOGID and BLOGURL.
            default :
                throw new UnsupportedAttributeException(this, attribute, value);
        }
    }

    public void setAttribute(StringPGPair name, StringPGPair val) {
        Helper.setAttribute(this, name, val);
    }

    public void setAttribute(String name, String value) {
        Helper.setAttribute(this, name, value);
    }

    public Inspectable[] getInspectableChildren() {
        return CHILDREN;
    }

    /**
     * A single empty array reused on every call.
     */
    private static final Inspectable[] CHILDREN=new Inspectable[0];

    /**
     * setAttribute fires no events through this collection; it only holds the listeners added and
     * removed below.
     */
    protected AttributeChangeListenerCollection aclc=new AttributeChangeListenerCollection();

    /**
     * Static and filled once at class load, so it is the same list for all instances. Its order is
     * the order the static block adds the attributes.
     */
    protected static Vector<Attribute> attributes=new Vector<Attribute>();

    static {
        attributes.add(Attribute.pointColorAtt);
        attributes.add(Attribute.lineColorAtt);
        attributes.add(Attribute.lociColorAtt);
        attributes.add(Attribute.polyColorAtt);
        attributes.add(Attribute.textColorAtt);
        attributes.add(Attribute.clipAtt);
        attributes.add(Attribute.labeledAtt);
        attributes.add(Attribute.pinnedAtt);
        attributes.add(Attribute.tracelengthAtt);
        attributes.add(Attribute.renderAtt);
        attributes.add(Attribute.renderLociAtt);
        attributes.add(Attribute.overlapAtt);
        attributes.add(Attribute.visibilityAtt);
        attributes.add(Attribute.visibilityFillAtt);
        attributes.add(Attribute.pointSizeAtt);
        attributes.add(Attribute.lineSizeAtt);
        attributes.add(Attribute.arrowTypeAtt);
        attributes.add(Attribute.arrowModeAtt);
        attributes.add(Attribute.arrowFractionAtt);
        attributes.add(Attribute.arrowSizeAtt);
        attributes.add(Attribute.textSizeAtt);
        attributes.add(Attribute.textFamilyAtt);
        attributes.add(Attribute.textBoldAtt);
        attributes.add(Attribute.textItalicsAtt);
		attributes.add(Attribute.usernameAtt);
		attributes.add(Attribute.passwordAtt);
		attributes.add(Attribute.blogURLAtt);
		attributes.add(Attribute.blogIDAtt);
    }

    public void removeAttributeChangeListener(AttributeChangeListener l) {
        aclc.removeAttributeChangeListener(l);
    }

    public void addAttributeChangeListener(AttributeChangeListener l) {
        aclc.addAttributeChangeListener(l);
    }

    public Defaults(Dispatcher kernel) {
        this.dispatcher=kernel;
    }

    /**
     * Copies the four arrow defaults into the given ArrowType.
     */
    public void initialize(ArrowType arrow) {
        arrow.assign(arrowMode, arrowType, arrowFraction, arrowSize);
    }

    /**
     * Lines use lineColor and the clip and labeled defaults.
     */
    public de.telnetec.ports.Appearance getLineAppearance() {
        de.telnetec.ports.Appearance a=new Appearance(lineColor, pointSize, lineSize, clip, overlap, alpha, labeled, pinned, plane);
        // Each factory applies the same font defaults after the constructor, because those values
        // are not constructor arguments.
        setFontDefault(a);
        a.rendering=getRenderActive();
        return a;
    }

    private void setFontDefault(Appearance a) {
    	a.setFontFamily(defaultfont);
    	a.setTextBold(textbold);
    	a.setTextItalics(textitalics);
    	a.setTextSize(defaulttextsize);
    }

    public de.telnetec.ports.Appearance getConicAppearance() {
        // Conics use the line color but pass 0 for clip and false for labeled, and they get the
        // fillalpha default.
        de.telnetec.ports.Appearance a=new Appearance(lineColor, pointSize, lineSize, 0, overlap, alpha, false, pinned, plane);
        a.setFillAlpha(fillalpha);
        setFontDefault(a);
        a.rendering=getRenderActive();
        return a;
    }

    public de.telnetec.ports.Appearance getLociAppearance() {
        de.telnetec.ports.Appearance a=new Appearance(lociColor, pointSize, lineSize, 0, overlap, alpha, false, pinned, plane);
        setFontDefault(a);
        a.rendering=getRenderActive();
        // Only the locus appearance carries the renderloci flag.
        a.renderloci=getRenderLoci();
        return a;
    }

    public de.telnetec.ports.Appearance getPolyAppearance() {
        // polyColor first becomes the fill color, then the stroke color is set to 1. This order
        // matters: calling setColor(1) first would make the fill 1 too. With the preference
        // default 18, the result is fill 18 and stroke 1. Fill alpha here comes from the alpha
        // field.
        de.telnetec.ports.Appearance a=new Appearance(polyColor, pointSize, lineSize, 0, overlap, alpha, false, pinned, plane);
        a.setColorFill(a.getColor());
        a.setFillAlpha(alpha);
        a.setColor(1);
        setFontDefault(a);
        a.rendering=getRenderActive();
        return a;
    }

    public de.telnetec.ports.Appearance getPointAppearance() {
        de.telnetec.ports.Appearance a=new Appearance(pointColor, pointSize, lineSize, clip, overlap, alpha, labeled, pinned, plane);
        setFontDefault(a);
        a.rendering=getRenderActive();
        return a;
    }

    public de.telnetec.ports.Appearance getTextAppearance() {
        de.telnetec.ports.Appearance a=new Appearance(textColor, pointSize, lineSize, 0, overlap, alpha, false, pinned, plane);
        // Text appearances set both fill color and fill visibility to 0.
        a.setColorFill(0);
        a.setVisibilityFill(0);
        setFontDefault(a);
        a.rendering=getRenderActive();
        return a;
    }

    /**
     * Filters the current selection and sets the attribute on each object the filter returns. A
     * null filter or a null result leaves that element unchanged. Before each change, the current
     * Appearance, and the arrow if there is one, is paired in an UndoLight with a new object built
     * from it. All of these pairs go into one UndoList, so the whole change undoes in one step.
     */
    private void applyChangeToSelectedElements(Attribute what, AttributeValue value, Filter filter) throws IllegalValueException {
        PGSet selectedElements=dispatcher.construction.pgelements.getSelectionAsSet();
        UndoList undoList=new UndoList("ChangeAppearance",this);
        for (int i=0; i<selectedElements.size(); i++) {
            PGElement pge=selectedElements.elementAt(i);
            Inspectable target=null;
            if (filter!=null) {
                target=filter.isApplicable(pge, what);
            }
            // The check runs after the filter, so an unselected element throws even if the filter
            // would skip it.
            if (!pge.isSelected()) {
                throw new IllegalStateException("I did not expected anything unselected here");
            }
            if (target!=null) {
                Appearance a=pge.appearance;
                UndoLight undo=new UndoLight(new Appearance(a), a);
                UndoLight undoArr=null;
                if (pge.getArrow()!=null)
                   undoArr=new UndoLight(new ArrowType(pge.getArrow()),pge.getArrow());
                try {
                    target.setAttribute(what, value);
                } catch (UnsupportedAttributeException e) {
                    // A target that rejects the attribute is only logged. Its undo entries are
                    // still recorded below.
                    cat.error("suboptimal filter", e);
                }
                // ArrowType targets are not PGLocus, so arrow changes also raise the owning
                // element's serial number.
                if (!(target instanceof PGLocus)) {
                    pge.algorithm.increaseSerialNumber();
                }
                
                undoList.addUndo(undo);
                if (undoArr!=null) 
                    undoList.addUndo(undoArr);
            }
        }
        UndoObject last=dispatcher.undoManager.lastUndo();
        // The list is added unless the newest undo entry is similarTo it. It is added even when it
        // is empty, as long as there is no similar entry before it.
        if (last==null||!last.similarTo(undoList)) {
        	dispatcher.undoManager.addUndo(undoList);
        }
        dispatcher.repaint();
    }

    /**
     * After an undo this recalculates the ports and repaints. It always returns true.
     */
    public boolean refreshAfterUndo() {
        dispatcher.ports.forceRecalc();
        dispatcher.repaint();
        return true;
    }

    /**
     * Reads the value through getAttribute rather than the field. A RuntimeException is thrown
     * only if getAttribute does not handle renderAtt's id.
     */
    public boolean getRenderActive() {
        try {
            return ((Boolean)getAttribute(Attribute.renderAtt, null)).booleanValue();
        } catch (UnsupportedAttributeException e) {
            throw new RuntimeException("Programmierfehler");
        }
    }

    public boolean getRenderLoci() {
        try {
            return ((Boolean)getAttribute(Attribute.renderLociAtt, null)).booleanValue();
        } catch (UnsupportedAttributeException e) {
            throw new RuntimeException("Programmierfehler");
        }
    }
    public double getAlpha() {
		return alpha;
	}

	public double getFillalpha() {
		return fillalpha;
	}

    /**
     * Returns the object that should receive the attribute, which may differ from the element
     * passed in, or null to skip that element.
     */
    private interface Filter {
        public Inspectable isApplicable(Inspectable target, Attribute att);
    }

    /**
     * Accepts only elements whose algorithm is a Locus, whatever their class. target must be a
     * PGElement.
     */
    private class FilterLocusAlg implements Filter {
        public Inspectable isApplicable(Inspectable target, Attribute att) {
            PGElement p=(PGElement)target;
            if (p.algorithm instanceof Locus)
                return target;
            return null;
        }
    }

    private class FilterHasArrow implements Filter {
        public Inspectable isApplicable(Inspectable target, Attribute att) {
            PGElement p=(PGElement)target;
            if (p.getArrow()!=null)
                return p.getArrow();
            return null;
        }
    }
    
    
	public double getDefaultTextSize() {
		return defaulttextsize;
	}

	/**
	 * Always returns the same literal, whatever the font.name preference holds.
	 */
	public static String getDefaultFontFamily() {
		return "SansSerif";
	}

	/**
	 * Filter accepting instances of the configured classes
	 */
	private class InstanceOfFilter implements Filter {
        /**
         * Replaced as a whole on each configure call.
         */
        private Class[] classes;

        public Inspectable isApplicable(Inspectable target, Attribute att) {
            Class oClass=target.getClass();
            for (Class clazz: classes) {
                // Uses isAssignableFrom, so subclasses match too: after
                // configure(PGVisible.class), every PGVisible subclass is accepted.
                if (clazz.isAssignableFrom(oClass)) {
                    return target;
                }
            }
            return null;
        }
        public InstanceOfFilter configure(Class clazz) {
            classes=new Class[] {clazz};
            return this;
        }
        public InstanceOfFilter configure(Class[] classes) {
            this.classes=classes;
            return this;
        }
    }

	public String getBlogURL(){
		return blogURL;
	}
}
