/*
 * Abstract Swing component that shows one view of a construction. It maps construction elements to
 * view-port elements through a subclass-supplied mapper, keeps them with their traces and hinters,
 * and paints them layer by layer into a pair of off-screen buffers that paintComponent only copies
 * to the screen. Port settings such as measuring precision, angle modulo, print scale and the
 * background image are exposed as inspector attributes through getAttribute and setAttribute. The
 * same settings are read from applet parameters and written out as HTML or through a ParserHelper.
 * Overlay controls registered through factories are anchored to the port's corners, drawn on top
 * of each frame, and receive presses, drags and releases in their own coordinates. init must
 * supply the dispatcher before drawing, loading media or docking, and shutdownPort detaches
 * listeners and drops references when the port is discarded.
 */
package de.telnetec.ports;

import de.telnetec.actions.Action;
import de.telnetec.algorithms.BitmapAlgorithm;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.controls.ControlFactory;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.FontData;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.OverlayControl;
import de.telnetec.controls.ParameterProvider;
import de.telnetec.controls.PortFrame;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeChangeListenerCollection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.ImageAttr;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.ListSelectionAttr;
import de.telnetec.inspector.StringAttr;
import de.telnetec.inspector.StringAttrRO;
import de.telnetec.inspector.StringAttributeValue;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.ColorSpace;
import de.telnetec.toolkit.ObservableBool;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.awtimpl.Toolbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

/**
 * Instances of subclasses of viewport hold a list of {@link ViewPortElement}s.
 *
 * A ViewPort can be (together with its coordinate transformation) be projected
 * to the plane. It defines a size and (for some algorithms) an affine
 * drawing-plane.
 */
public abstract class ViewPort extends JComponent implements Inspectable, CComponent {


    private static final Logger cat = Logger.getLogger(ViewPort.class);


    /**
     * Hinters draw before and after the elements in every frame. addHinter keeps this list free of
     * null and duplicate entries, and the constructor seeds it with one hinter per default docking
     * strategy.
     */
    protected ArrayList<Hinter> hinters = new ArrayList<Hinter>(); // polygon preview etc
    private boolean polar;
    public boolean complex;


    /**
     * Colour mix offsets handed to the colour space when showAll is switched on and off,
     * respectively.
     */
    private static double mixVisible = 0.4;
    protected static double mixNormal = 0.0;
    /**
     * All view-port elements of this port, including temporary elements and port buttons.
     * Recalculation, hit testing and layered drawing are all delegated to this collection.
     */
    protected ViewPortElements elements = new ViewPortElements();

    /**
     * elements whose traces are drawn and aged by this port
     */
    public ViewPortElementVector traces = new ViewPortElementVector();


    public double opacity = 0.3;


    public ColorSpace colorSpace;

    /**
     * Index into SCALE_VALUES, passed to Java2DHelper as the scale mode when the background is
     * rendered; it starts at index 1.
     */
    int imageScaleMode = 1;
    /**
     * Stored as a complement: an inspector alpha v is kept here as 1 - v, and getAttribute inverts
     * it back.
     */
    float imagealpha;
    /**
     * Background already rendered for the current size, scale mode and alpha. It is null when
     * there is no image or the port has no area.
     */
    protected BufferedImage backgroundImage;

    /**
     * Built lazily by getPreferredSize and afterwards updated in place from prefWidth and
     * prefHeight.
     */
    public Dimension preferredSize;
    /**
     * Size recorded at the last size change; sizeChanged compares the current size against it.
     */
    private Dimension oldSize = new Dimension();
    /**
     * Requested width and height, set by setBounds, setPortSize, setPortWidth and setPortHeight.
     * They replace preferredSize only when both are positive.
     */
    private int prefWidth;
    private int prefHeight;




    // measures for traces
    int traceClock;

    // measures for hot:
    protected float hotVisibility = 0.1f;
    // measures for display:
    protected float displayVisibility = 0.01f;

    /**
     * Toggle observed in the constructor. Changing it queues a job that switches the visibility
     * thresholds and the colour mix offset, then forces a recalculation.
     */
    public ObservableBool showAll = new ObservableBool("showAll", false);



    /**
     * Shared with the dispatcher through init. paintPortImplementation checks it for the
     * high-quality path, and getExportImage switches it temporarily.
     */
    DrawMode drawMode;

    public CindyFormatter formatter;


    /**
     * Set through setTrans. The toVec and toPoint forwarders, findHot, write and writeHTML all use
     * it, so it must be set before any of them run; shutdownPort sets it back to null.
     */
    protected CoordinateTranformation trans;

    /**
     * Built lazily by getDockingStrategies. The order of entries is the order in which
     * tryDockToElement tries them, and addDockingStrategiesForDispatcher puts the dispatcher's
     * strategy first.
     */
    private Vector<DockingStrategy> dockingStrategies;
    /**
     * created by the implementing class, which can cast it to its own
     * renderer type
     */
    protected Renderer renderer = createRenderer();

    /**
     * Maps each construction element to its permanent view-port element. addVPElementFor uses it
     * to skip duplicates and deleteVPElementFor to find what to remove. Temporary elements and
     * port buttons are not entered here.
     */
    public HashMap<PGElement, ViewPortElement> pgHash = new HashMap<PGElement, ViewPortElement>();

    /**
     * Read-only attribute. getAttribute formats the size from Dimension's double getters, for
     * example "400.0 x 300.0".
     */
    public static final Attribute sizeAttr=new StringAttrRO(ATT.TAB_PORT,ATT.G_PORT_GENERAL,1,ATT.PORT_SIZE);

    // legacy background attribute, not persisted
    public static final Attribute imageAttributeOld=new ImageAttr(ATT.TAB_COMPATIBILITY,43,20,ATT.BACKGROUND_IMAGE_B64, "inspector.changebackground.buttontext"){

        // Keeps the legacy Base64 background attribute out of persisted attributes. writeHTML and
        // initFromHTML also test for this instance by identity.
        public boolean isPersistent(){
            return false;
        }
    };

    public static final Attribute imageAttribute=new ImageAttr(ATT.TAB_PORT,ATT.G_PORT_IMAGE,20,ATT.BACKGROUND_IMAGE, "inspector.changebackground.buttontext");

    /**
     * Inspector keys of the scale modes; a mode's position in this array is the integer stored in
     * imageScaleMode.
     */
    private static final String[] SCALE_VALUES={ "scalemode.scale", "scalemode.center", "scalemode.tile", "scalemode.keepaspect", "scalemode.maxaspect" };
    public static final Attribute imageScaleModeAttr=new ListSelectionAttr(ATT.TAB_PORT,ATT.G_PORT_IMAGE,21,ATT.IMAGE_SCALE_MODE, SCALE_VALUES, true);

    /**
     * Inspector range 0 to 1 for the background alpha; the stored imagealpha is its complement.
     */
    public static final Attribute imageAlphaAttr=new DoubleRange(ATT.TAB_PORT,ATT.G_PORT_IMAGE,22,ATT.IMAGE_ALPHA,0.0,1.0,true);

    /**
     * Persisted integer form of the scale mode. Its last constructor argument is the same literal
     * 167 that getAttribute and setAttribute switch on.
     */
    public static final Attribute bgImgScaleModeIntAttr = new StringAttr(ATT.TAB_PERSISTENT,43,10,167);

    public static final Attribute darkenDependentAttr = new BooleanAttr(ATT.TAB_PORT, ATT.G_PORT_GENERAL, 3, ATT.DARKEN_DEPENDENT);

    /**
     * The positions 0 to 5 of these keys are the stored measure and angle precisions. getAttribute
     * indexes this array directly, so a precision outside 0..5 set through an integer attribute
     * makes that lookup throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] PRECISION_VALUES={ "precision.0", "precision.1", "precision.2" ,"precision.3", "precision.4", "precision.5"};
    /**
     * Positions 0 to 3 are the values stored in angle_modulo, and getAttribute indexes this array
     * directly.
     */
    private static final String[] MODULO_VALUES={ "modulo.0", "modulo.1", "modulo.2" ,"modulo.3" };
    
    /**
     * Print scale choices in mul:div form; setAttribute parses the chosen entry into printscaleMul
     * and printscaleDiv.
     */
    private static final String[] PRINTSCALE_VALUES={ "100:1", "10:1", "5:1" ,"2:1" ,"1:1" ,"1:2" ,"1:5" ,"1:10" ,"1:100", };
    /**
     * The list attribute and the integer attribute both write measure_precision: the list form by
     * key, the integer form by index.
     */
    public static final Attribute precisionAttr=new ListSelectionAttr(ATT.TAB_PORT_2,ATT.G_PORT_PRECISION,0,ATT.MEASURE_PRECISION,PRECISION_VALUES, true);
    public static final Attribute precisionIntAttr =new StringAttr(ATT.TAB_PERSISTENT,42,11,ATT.MEASURE_PRECISION_INT);

    /**
     * Same pairing as for the measure precision, stored in angle_precision.
     */
    public static final Attribute angleprecisionAttr=new ListSelectionAttr(ATT.TAB_PORT_2,ATT.G_PORT_PRECISION,1,ATT.ANGLE_PRECISION,PRECISION_VALUES, true);
    public static final Attribute angleprecisionIntAttr =new StringAttr(ATT.TAB_PERSISTENT,42,12,ATT.ANGLE_PRECISION_INT);

    public static final Attribute angleModAttr =new ListSelectionAttr(ATT.TAB_PORT_2,ATT.G_PORT_PRECISION,1,ATT.ANGLE_MODULO, MODULO_VALUES, true);
    
    /**
     * Both print scale attributes use the same "mul:div" string form in getAttribute and
     * setAttribute.
     */
    public static final Attribute printScaleAttr =new ListSelectionAttr(ATT.TAB_PORT_2,ATT.G_PORT_PRINT,1,ATT.PRINT_SCALE, PRINTSCALE_VALUES);
    public static final Attribute printScaleIntAttr =new StringAttr(ATT.TAB_PERSISTENT,45,1,ATT.PRINT_SCALE_INT);


    /**
     * Index into PRECISION_VALUES for lengths, default 2. angle_precision is the same kind of
     * index for angles, default 1.
     */
    int measure_precision=2;
    int angle_precision=1;

    /**
     * Shared by every instance and filled once by the static block. Its order is the order in
     * which writeHTML and initFromHTML walk the attributes.
     */
    protected static final Vector<Attribute> attributes = new Vector<Attribute>();
    /**
     * Listeners notified through postAttributeChangedJob, for example after a size change.
     */
    protected AttributeChangeListenerCollection aclc = new AttributeChangeListenerCollection();

    /**
     * Port buttons by construction element. Kept apart from pgHash, it prevents a second button
     * for the same element.
     */
    private HashMap<PGElement, PortButton> pbHash = new HashMap<PGElement,PortButton>();

    /**
     * Overlay control that took the last press and receives drags and the release; null while no
     * control holds the mouse.
     */
    private ControlFactory currentUI;
    /**
     * uiRegistry, uiElements and screenPosition are kept in step: addOverlayControl writes all
     * three, and removeOverlayControl removes from all three.
     */
    private HashMap<ControlFactory, OverlayControl> uiRegistry = new HashMap<ControlFactory, OverlayControl>();
    /**
     * Registration order. Drawing and hit testing walk this list, so the first registered control
     * wins an overlapping hit.
     */
    private ArrayList<ControlFactory> uiElements = new ArrayList<ControlFactory>();
    // stores the on screen position of a control, used to check for mouse events
    private HashMap<ControlFactory, Point>screenPosition= new HashMap<ControlFactory, Point>();
    /**
     * Set after a control handles a release, so that the click Swing sends next is swallowed once
     * by handleClicked.
     */
    boolean blockClick;




   private static final DecimalFormat df =  new DecimalFormat("###.00");
   /**
    * The frame-rate overlay is enabled only by the showframerate preference, which is read once
    * when the class loads.
    */
   private static final boolean SHOW_FRAMERATE = Preferences.getBoolean("showframerate",false);
    /**
     * Smoothed frame rates: last comes from the paint time of one frame, last2 from the time
     * between frames.
     */
    private double last;
    private double last2;

      /**
       * Time of the previous frame, used to compute last2.
       */
      private long nun = System.currentTimeMillis();
    /**
     * Null when antialiasing is off, so doDraw leaves the buffer graphics at their defaults.
     */
    private Map<Object, Object> renderingHints;
    int  angle_modulo;

    /**
     * Print scale as a ratio; both parts start at 1, which means 1:1.
     */
    protected int printscaleMul=1;
    protected int printscaleDiv=1;


    /**
     * Returns the shared static vector itself, not a copy.
     */
    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    /**
     * Converts a numeric attribute id, taken from the real part of a complex value, to its
     * attribute name and sets that attribute through the generic helper.
     */
    public void setAttribute(Complex id, StringPGPair val) {
        Inspectable.Helper.setAttribute(this, new StringPGPair(ATT.Helper.attToString((int)id.real())), val);
    }

    public void setAttribute(StringPGPair name,StringPGPair val) {
        Inspectable.Helper.setAttribute(this, name, val);
    }

    /**
     * Maps each supported id to its inspector value; an id without a case throws
     * UnsupportedAttributeException.
     */
    public Object getAttribute(Attribute attribute, CindyFormatter cindyFormatter) throws UnsupportedAttributeException {
        switch(attribute.getId()){
        case ATT.PORT_SIZE:  return ""+getSize().getWidth()+" x " + getSize().getHeight(); // size
        case ATT.CHANGE_BG:  return Boolean.TRUE;
         // Looks up the key at the stored index, for example index 2 gives "precision.2".
         case ATT.MEASURE_PRECISION: return (PRECISION_VALUES[measure_precision]);
         case ATT.ANGLE_PRECISION: return (PRECISION_VALUES[angle_precision]);
         case ATT.PRINT_SCALE_INT:
         // Both print scale ids answer in mul:div form, for example "1:5" after that entry was
         // chosen.
         case ATT.PRINT_SCALE: return (""+printscaleMul+":"+printscaleDiv);
         case ATT.ANGLE_MODULO: return (MODULO_VALUES[angle_modulo]);
        // Answers from the colour space rather than from darkDependent, so init must have supplied
        // colorSpace first.
        case ATT.DARKEN_DEPENDENT:      return colorSpace.getDarkPalette(); // darken dependent elements

         case ATT.MEASURE_PRECISION_INT: return ""+measure_precision;
         case ATT.ANGLE_PRECISION_INT: return ""+angle_precision;


        // Inverts the stored complement, for example imagealpha 0.75 is reported as 0.25, the
        // value originally set.
        case ATT.IMAGE_ALPHA: return Double.valueOf(1-(double)imagealpha); // background alpha

        case ATT.IMAGE_SCALE_MODE: return SCALE_VALUES[imageScaleMode];
        // Integer form of the scale mode, returned as text.
        case 167: return ""+imageScaleMode;

      case 168:      return "";

            // Empty string while no image is loaded.
            case ATT.BACKGROUND_IMAGE: // background image name
                 if(imageData==null){
                    return "";
                }
                return imageData.getName();

        }
        throw new UnsupportedAttributeException(this, attribute, null);
    }
    /**
     * Remembered so that init can pass it on to a colour space that arrives after the attribute
     * was set.
     */
    boolean darkDependent = true;


    /**
     * Each branch updates the field behind the attribute, then recalculates or re-renders as that
     * field needs. An id without a case throws UnsupportedAttributeException.
     */
    public void setAttribute(Attribute attribute, AttributeValue value) throws IllegalValueException, UnsupportedAttributeException {
        switch(attribute.getId()) {
            case ATT.DARKEN_DEPENDENT: // darken dependent elements
                darkDependent = value.getAsBoolean();
                // The attribute may arrive before init supplies the colour space; darkDependent
                // holds the value until then.
                if (colorSpace != null) {
                    colorSpace.setDarkPalette(value.getAsBoolean());
                }
                forceRecalc();
                break;
            case ATT.CHANGE_BG:
                // Does nothing; getAttribute always answers true for this id.
                return;
         case ATT.MEASURE_PRECISION: {
                    // Finds the key's index, for example "precision.3" gives 3. An unknown key
                    // leaves the precision unchanged but still triggers a recalculation.
                    String name = value.getAsString();
                    for (int i=0;i<PRECISION_VALUES.length;i++) {
                       String cand = PRECISION_VALUES[i];
                        if (cand.equals(name)) {
                            this.measure_precision=i;
                            break;
                        }
                    }
                    forceRecalc();
                    break;
                }
         case ATT.MEASURE_PRECISION_INT:
                            // The integer is stored without a range check against
                            // PRECISION_VALUES.
                            measure_precision= value.getAsInt();
                             forceRecalc();
                             break;

         case ATT.ANGLE_PRECISION: {
                    String name = value.getAsString();
                    for (int i=0;i<PRECISION_VALUES.length;i++) {
                       String cand = PRECISION_VALUES[i];
                        if (cand.equals(name)) {
                            this.angle_precision=i;
                            break;
                        }
                    }
                    forceRecalc();
                    break;
                }

         case ATT.ANGLE_PRECISION_INT:
                    angle_precision= value.getAsInt();
                    forceRecalc();
                    break;
         case ATT.ANGLE_MODULO: {
                    String name = value.getAsString();
                    // Same key lookup as for the precisions, over MODULO_VALUES.
                    for (int i=0;i<MODULO_VALUES.length;i++) {
                       String cand = MODULO_VALUES[i];
                        if (cand.equals(name)) {
                            this.angle_modulo=i;
                            break;
                        }
                    }
                    forceRecalc();
                    break;
                }

         case ATT.PRINT_SCALE:
         case ATT.PRINT_SCALE_INT: {
                    // print scale given as "mul:div"
                    String name = value.getAsString();
                    // Example: "1:5" gives mul "1" and div "5". A value without ':' makes
                    // substring throw, and a non-numeric part makes parseInt throw
                    // NumberFormatException.
                    String mul = name.substring(0,name.indexOf(':'));
                    String div = name.substring(1+name.indexOf(':'));
                    printscaleMul=Integer.parseInt(mul);
                    printscaleDiv=Integer.parseInt(div);
             break;
                }

            case ATT.IMAGE_ALPHA: // background alpha
                // Stores the complement, for example 0.25 becomes 0.75, and re-renders the
                // background with it.
                imagealpha = 1.0f - (float) value.getAsDouble();
                createBackgroundImage();
                break;
            case ATT.IMAGE_SCALE_MODE: {
                String name = value.getAsString();
                for (int i=0;i<SCALE_VALUES.length;i++) {
                    String cand = SCALE_VALUES[i];
                    if (cand.equals(name)) {
                        this.imageScaleMode=i;
                        // Re-renders only when the key matches; an unknown key changes nothing.
                        createBackgroundImage();
                        break;
                    }
                }
                break;
            }
            case 167:
                 // Stores the integer mode without re-rendering the background.
                 this.imageScaleMode=value.getAsInt();
                 break;
            case ATT.BACKGROUND_IMAGE:{ // background image by media name
                 // Looks the media up by name in the dispatcher, so init must have run. The cast
                 // expects that media to be ImageData.
                 this.imageData = (ImageData)dispatcher.getMediaForName(value.getAsString());
                 createBackgroundImage();
                return;
            }
            case 168:
                break;

            case ATT.BACKGROUND_IMAGE_B64: {
                String base64 = value.getAsString();
                // A non-empty value is decoded and registered with the dispatcher before it is
                // rendered; data that is no readable image is skipped.
                if (base64.length() > 0) {
                // load image directly from base64 data
                    ImageData decoded = ImageData.createImageData(dispatcher, base64);
                    if (decoded.getBufferedImage() != null) {
                        imageData = decoded;
                        dispatcher.addMedia(imageData);
                        createBackgroundImage();
                    }
                } else {
                // background image removed
                    imageData = null;
                    backgroundImage = null;
                }
                break;
            }


          default:
            throw new UnsupportedAttributeException(this, attribute, value);
        }
    }

    public void addAttributeChangeListener(AttributeChangeListener l) {
        aclc.addAttributeChangeListener(l);
    }

    public void removeAttributeChangeListener(AttributeChangeListener l) {
        aclc.removeAttributeChangeListener(l);

    }

    public Inspectable[] getInspectableChildren() {
        return NO_INSPECTABLE_CHILDREN;
    }

    /**
     * Called from this class's field initializer, so it runs before the subclass's field
     * initializers and constructor body.
     */
    protected abstract Renderer createRenderer();

    private PortFrame myFrame;

    public void setFrame(PortFrame f) {
        myFrame = f;
    }




    /**
     * Reads the antialias preference, hooks the showAll toggle and adds one hinter per default
     * docking strategy. getDockingStrategies builds its list here, before
     * addDockingStrategiesForDispatcher can extend it.
     */
    public ViewPort () {
        setAntialias(Preferences.getBoolean("cinderella.antialias", true));

        showAll.addObserver(new Observer() {
                public void update(Observable o, Object arg) {
                    // The change is queued as a job on Dispatcher.jobs instead of being applied
                    // inside the observer call.
                    Job j = new UncachedJob() {
                            public void execute() {
                                if (showAll.getValue()) {
                                    // Negative thresholds replace 0.01 and 0.1 while showAll is
                                    // on. colorSpace must already be set, so the toggle needs init
                                    // to have run.
                                    displayVisibility=-1.0f;
                                    hotVisibility = -1.0f;
                                    colorSpace.setMixColorOffset(mixVisible);
                                    forceRecalc();
                                    Dispatcher.jobs.requestRepaint(ViewPort.this);
                                } else {
                                    displayVisibility=0.01f;
                                    hotVisibility = 0.1f;
                                    colorSpace.setMixColorOffset(mixNormal);
                                    forceRecalc();
                                    validate();
                                    Dispatcher.jobs.requestRepaint(ViewPort.this);
                                }
                            }
                        };
                    Dispatcher.jobs.addJob(j);
                }

            });

        // One hinter is taken from each default strategy; addHinter ignores a null hinter.
        for (Object strategyObject : getDockingStrategies()) {
            DockingStrategy strategy = (DockingStrategy) strategyObject;
            addHinter(strategy.getHinter(this));
        }

    }



    /**
     * Records the requested size so that updatePrefSize later makes it the preferred size.
     */
    public void setBounds(int x, int y, int width, int height) {
        prefWidth=width;
        prefHeight=height;
        super.setBounds(x,y,width,height);
    }
    public String getPortName() {
        return this.getClass().getName();
    }

    /**
     * Joins the localized program name, the file name after ": " when one is given, and the port
     * type. kernelID is always empty here.
     */
    public String windowTitle(String filename) {

        String kernelID = "";

       if(filename == null)
          return Intl.getString("cindy").concat(windowTitleType()).concat(kernelID);

         return Intl.getString("cindy").concat(": ") .concat(filename).concat(windowTitleType()).concat(kernelID);
    }

    protected String windowTitleType(){

        // Looks up the localized string under getKey() + ".windowtitle", for example
        // "ViewPort.windowtitle" unless a subclass overrides getKey.
        return  " ".concat(Intl.getString(getKey().concat(".windowtitle")));
    }

    private ImageData imageData;

    /**
     * Must run before drawing or media operations. It supplies the dispatcher, the shared draw
     * mode and the colour space, and pushes darkDependent to the colour space in case the
     * attribute was set earlier.
     */
    public void init(Dispatcher d) {
        this.dispatcher = d;
        drawMode = d.drawMode;
        colorSpace=d.colorSpace;
        if (colorSpace != null) {
            colorSpace.setDarkPalette(darkDependent);
        }
    }



    private GenericListener myListener;
    public Dispatcher dispatcher;

    /**
     * Chooses the capturing listener when CinderellaEvent is capturing, registers it for mouse,
     * motion and key events, and keeps it so that shutdownPort can remove the same instance.
     */
    public CindyMouseListener setupListeners(Dispatcher d) {
        myListener = CinderellaEvent.isCapturing() ?
                     CapturingGenericListener.getListener(d) :
                     GenericListener.getListener(d);

        addMouseListener(myListener);
        addMouseMotionListener(myListener);
        addKeyListener(myListener);
        return myListener;
    }


    public void recalcTraces() {
        traces.forceRecalc();
    }

    public void generateTraces() {
        elements.generateTraces();
    }

    public void forceRecalc() {
        elements.forceRecalc();
    }

    /**
     * Hook drawn after the pre-hints and before traces and elements; empty here.
     */
    public void paintMesh(Graphics g) {
    }

    /**
     * Hook drawn after labels and before the glass pane; empty here.
     */
    public void paintAfterMesh(Graphics g) {
    }

    /**
     * True when the size differs from oldSize; a null size counts as unchanged.
     */
    public boolean sizeChanged() {
        Dimension currentSize = getSize();
        return (currentSize != null && !currentSize.equals(oldSize));
    }

    /**
     * Records the new size, re-renders the background for it, re-anchors overlay controls to the
     * new edges and notifies attribute listeners, because the size attribute has changed.
     */
    public void doSizeChange() {
        oldSize.setSize(getSize());
        createBackgroundImage();
        relayoutOverlayControls();
        postAttributeChangedJob();
    }


    /**
     * Renders the background image for the current size, scale mode and
     * alpha, or clears it if there is no image or no size.
     */
    protected void createBackgroundImage() {
        // Cleared first, so a port without an image or without area ends up with no background.
        backgroundImage = null;
        if ((getWidth() > 0) && (getHeight() > 0) && imageData!= null) {
            backgroundImage = Java2DHelper.renderImageToBuffer(imageData.getBufferedImage(),
                              getWidth(),
                              getHeight(),
                              imageScaleMode,
                              colorSpace.getBackground(),
                              imagealpha);
        }
    }

    public void setPortFont(Graphics g) {
        g.setFont(FontData.labelfont);
    }

    /**
     * Advances the trace clock, which wraps back to 0 at 3000000. It then draws each valid trace
     * whose element has trace drawing enabled and whose age is still below that element's trace
     * length.
     */
    public void drawTraces(Graphics2D g) {
        int GlobalMaxTraceLength=3000000;
        traceClock = (traceClock+1)%GlobalMaxTraceLength;
        for (int i=0; i<traces.size(); i++) {
            ViewPortElement element= traces.elementAt(i);
            if (element.idea.getDrawTrace()) {
                if (element.age < element.idea.getTraceLength()) {
                    if (element.valid) {
                        element.draw(g);
                    }
                }
            }
        }
    }

    /**
     * Ages every trace once; drawTraces stops drawing a trace once its age reaches the element's
     * trace length.
     */
    public void ageTraces() {
        for (int i=0; i<traces.size(); i++) {
            ViewPortElement element= traces.elementAt(i);
            element.ageTrace();
        }
    }



    // double buffering
    private BufferedImage buffer1, buffer2, buffer;
    /**
     * Records which buffer was drawn last: doDraw paints into the other buffer and then flips this
     * flag.
     */
    private boolean  buffer1Active;

    /**
     * Only copies the finished buffer to the screen; all drawing happens in doDraw. Before the
     * first buffer exists, it paints the background and asks for a repaint.
     */
    public final void paintComponent(Graphics g) {
        if (buffer != null) {
            g.drawImage(buffer, 0, 0, null);
        } else {
            paintBackground((Graphics2D)g);
            Dispatcher.jobs.requestRepaint(this);
        }

        // A size change drops the buffer. The next doDraw then runs doSizeChange and allocates
        // buffers of the new size, and the dispatcher is told to run side effects again.
        if (sizeChanged()) {
            oldSize=getSize();
            buffer = null;
            dispatcher.scheduleSideEffects = true;
            Dispatcher.jobs.requestRepaint(this);
        }
    }

    /**
     * Renders a whole frame off screen: background, content, overlay controls and the optional
     * frame-rate text. It then publishes the buffer and asks Swing to repaint.
     */
    protected void doDraw() {
        // Allocates both buffers after a size change. A port with no width or height draws nothing
        // and keeps buffer null, so the next call tries again.
        if (buffer == null) {
            doSizeChange();
            int w = getWidth();
            int h = getHeight();
            if (w <= 0 || h <= 0) {
                return;
            }
            buffer1 = Java2DHelper.createTransparentImage(w, h);
            buffer2 = Java2DHelper.createTransparentImage(w, h);
            buffer1Active = true;
        }
        // Draws into the buffer that is not shown, so paintComponent never copies a half-drawn
        // frame. With buffer1Active true, it draws into buffer2.
        Graphics2D oG = (buffer1Active ? buffer2 : buffer1).createGraphics();

        long now = 0;
        if (SHOW_FRAMERATE) {
            now = System.currentTimeMillis();
        }
        if (renderingHints != null) {
            oG.setRenderingHints(renderingHints);
        }
        paintBackground(oG);
        paintPortImplementation(oG);
        drawOverlayUI(oG);

        if (SHOW_FRAMERATE) {
            // Rates of 1000 or more per second come from intervals of 0 or 1 ms and are skipped.
            // Other rates are mixed in with weight 1 against 10, for example last 30 and a new 41
            // give (300 + 41) / 11 = 31.
            double frames = 1000.0 / (System.currentTimeMillis()-now);
            double frames2 = 1000.0 / (System.currentTimeMillis()-nun);
            nun=System.currentTimeMillis();
            if (frames < 1000.0) {
             last = (last * 10.0 + frames) / 11.0;
            }
            if (frames2 < 1000.0) {
             last2 = (last2 * 10.0 + frames2) / 11.0;
            }

            oG.setColor(Color.black);
            oG.drawString(df.format(last) + " - " + df.format(last2), 10, 10);

        }
        oG.dispose();

        // Flips to the buffer just drawn, for example buffer1Active true becomes false, which
        // makes buffer2 the buffer shown.
        buffer1Active = !buffer1Active;
        buffer = buffer1Active ? buffer1 : buffer2;
        repaint();
    }


	/**
	 * Draws one frame's content in a fixed order, in which each later step covers the earlier
	 * ones.
	 */
	public void paintPortImplementation(Graphics2D graphics2D) {
		// Recalculates permanent and temporary elements before anything is drawn, plus the
		// high-quality data in HQ mode only.
		elements.recalc();
        elements.recalcTmp();
        if(drawMode.value==DrawMode.HQ) 
            elements.recalcHQ();
        // hints before the elements
        for (Hinter hinter : hinters) {
            hinter.drawPreHint(graphics2D, this);
        }
        
		paintMesh(graphics2D);
		drawTraces(graphics2D);
        // Traces scheduled for deletion are removed only after this frame has drawn them.
        traces.deleteScheduled();
        elements.drawTraces(graphics2D);

        // The renderer origin is reset to Vec.e3 before each dispatcher draw buffer is stroked.
        renderer.setOrigin(Vec.e3);

        dispatcher.backgroundDrawBuffer.stroke(renderer, graphics2D);
        // paint elements...
        int i = 0;
		// Layers 0 to 255 are drawn upward. After each layer, the dispatcher's buffer for that
		// layer is stroked, so it lies above that layer and below the next one.
		for (; i < 256; i++) {
            if(drawMode.value==DrawMode.HQ) {
                elements.drawLayerHQ(graphics2D, i);
            }else {      
			    elements.drawLayer(graphics2D, i);               
		    }
            renderer.setOrigin(Vec.e3);
            dispatcher.strokeDrawBuffer(renderer,graphics2D,i);
        }

        

        // hints after the elements
        for (Hinter postHinter : hinters) {
            postHinter.drawPostHint(graphics2D, this);
        }

        // ...and their labels.
        for (int i2 = 0; i2 < 256; i2++) {
            // Labels are drawn in a separate pass after all layers and post-hints, so each label
            // lies above every element.
            elements.drawLayerLabels(graphics2D, i2);
        }

        
        paintAfterMesh(graphics2D);
        renderer.setOrigin(Vec.e3);

           // The glass pane buffer is stroked last and covers everything else in the frame.
           dispatcher.glassPaneDrawBuffer.stroke(renderer, graphics2D);
    }

    /**
     * Hook for subclasses; empty here, so a port that does not override it paints no background.
     */
    public void paintBackground(Graphics2D g) {}

    public Attribute getImageAttr() {
        return imageAttribute;
    }

    public boolean supportsBackgroundImages() {
        return true;
    }



    /**
     * The minimum size is the same as the preferred size.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }


    /**
     * Copies prefWidth and prefHeight into preferredSize when both are positive, creating it if
     * needed; otherwise preferredSize keeps its value.
     */
    public void updatePrefSize(){
        if (this.prefWidth > 0 && this.prefHeight > 0) {
            if (preferredSize == null) {
                preferredSize = new Dimension(0, 0);
            }
            preferredSize.width=prefWidth;
            preferredSize.height=prefHeight;
        }
    }

     /**
      * Starts from getPrefWidth by getPrefHeight, clamped to the screen with 16 pixels less
      * height; for example 400 by 400 on a 1280 by 1024 screen stays 400 by 400. A size set
      * through setBounds or setPortSize then replaces it.
      */
     public Dimension getPreferredSize() {
        if (preferredSize==null){
            Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
            preferredSize = new Dimension(Math.min(getPrefWidth(),screen.width),Math.min(getPrefHeight(),screen.height-16));
        }
		updatePrefSize();
        return preferredSize;
    }

	protected int getPrefHeight() {
		return 400;
	}
	protected int getPrefWidth() {
		return 400;
	}

    /**
     * Subclass mapper that chooses the view-port element type for a construction element.
     */
    abstract PGVPMapper getMapper();

    public final ViewPortElement fittingVPElementFor(PGElement pge) {
        return pge.fittingVPElement(getMapper());
    }

    public void setPolar(Bool value) {
        setPolar(value.booleanValue());
    }

    
    public void setPolar(boolean value) {
        polar = value;
    }

    public boolean isPolar() { return polar; }

    /**
     * Temporary elements are kept out of pgHash and get no duplicate check here.
     */
    public void addTmpPGElement(PGElement pp) {
        ViewPortElement pe = fittingVPElementFor(pp);
        if (pe != null) {
            // Each new element is told the port size before it joins the list.
            pe.portSizeHasChanged();
            elements.addTmp(pe);
        }
    }

    public void removeTmpPGElement(PGElement p) {
        elements.removeTmp(p);
    }

    /**
     * Adds at most one permanent element per construction element. A null result from the mapper
     * leaves the element without a view-port element in this port.
     */
    public void addVPElementFor(PGElement pp) {
        if (pgHash.containsKey(pp)) {
            return;
        }
        ViewPortElement pe = fittingVPElementFor(pp);
        if (pe != null) {
            pe.portSizeHasChanged();
            elements.add(pe);
            pgHash.put(pp, pe);
        }
    }

    /**
     * Creates at most one port button per element that needs one. The button is docked at the end
     * of the dispatcher's docking strategy and recalculated before it joins the elements.
     */
    public void addPortButtonFor(PGElement pp, Dispatcher dispatcher) {
        if ((pp.needsPortButton() && !pbHash.containsKey(pp))) {
            cat.debug(pp + " needsPortButton");
            PortButton pb = new PortButton(pp, this);
            // insert at end of list
            BillyDockingStrategy.getUniqueInstance(dispatcher).dockAtEnd(pb.getDockableIdea());
            pb.getDockableIdea().setDockingStrategy(BillyDockingStrategy.getUniqueInstance(dispatcher));
            pb.recalc();

            elements.add(pb);
            pbHash.put(pp, pb);
        }
    }


    /**
     * Empties traces, elements and both maps; overlay controls and hinters stay registered.
     */
    public void reset() {
        traces.clear();
        elements.clear();
        pgHash.clear();
        pbHash.clear();
    }


    // p is not yet in any list
    public void tryDockToElement(AbstractDockablePG p,ViewPortElement vpe, int x, int y, Vec pos, Construction construction) {
		// Tries strategies in list order and keeps the first one that docks p. If none succeeds,
		// only an error is logged. The cast requires vpe to be a DockableViewPortElement.
		for (int i = 0; i < getDockingStrategies().size(); i++) {
            DockingStrategy strategy = getDockingStrategies().elementAt(i);
            DockableViewPortElement dockVPE = (DockableViewPortElement)vpe;

            if (strategy.dock(p, dockVPE, x, y, pos, construction, vpe.viewport)) {
                p.setDockingStrategy(strategy);
                return;
            }
        }
        cat.error("no docking strategy suceeded for " + p + " in " + this);
    }

    /**
     * When the element has a dockable view-port element, docking is tried against it. Otherwise
     * the element goes to the corner strategy with docking 2, x set to 10, and y set to (clickY +
     * 20) rounded down to a multiple of 20; for example click y 37 gives (57 / 20) * 20 = 40.
     */
    public void tryDockToElement(AbstractDockablePG pgt,int clickX,int clickY, Vec startpos, Construction construction){
    	ViewPortElement pge = pgHash.get(pgt);
        if (pge instanceof DockableViewPortElement) {
            DockableViewPortElement dvp = (DockableViewPortElement)pge;
            tryDockToElement(pgt,dvp,clickX,clickY, startpos, construction);
        } else {
            pgt.setDockingStrategy(DockToCornerStrategy.getUniqueInstance());
            pgt.delta.setY((clickY+20)/20*20);
            pgt.setDocking(2);
            pgt.delta.setX(10.0);
        }

    }

    /**
     * The default order is element docking, corner docking, then floating. The vector is created
     * once and then shared by all callers.
     */
    protected Vector<DockingStrategy> getDockingStrategies() {
        if (dockingStrategies == null) {
            dockingStrategies = new Vector<DockingStrategy>(4);
            dockingStrategies.addElement(DockToElementStrategy.getUniqueInstance());
            dockingStrategies.addElement(DockToCornerStrategy.getUniqueInstance());
            dockingStrategies.addElement(FloatElementStrategy.getUniqueInstance());
        }
        return dockingStrategies;
    }

    /**
     * Inserts at index 0, so the dispatcher's strategy is tried before the three defaults.
     */
    public void addDockingStrategiesForDispatcher(Dispatcher dispatcher) {
        dockingStrategies.add(0, BillyDockingStrategy.getUniqueInstance(dispatcher));

    }

    /**
     * Writes one param tag per persistent attribute with its current value, then the double-buffer
     * and antialias flags, then the transformation's own parameters, so trans must be set.
     */
    public void writeHTML(PrintWriter out, Dispatcher dispatcher) {
        Vector inspectableAttributes = getInspectableAttributes();
        for(int i=0;i<inspectableAttributes.size();i++){
            Attribute a = (Attribute)inspectableAttributes.elementAt(i);
            if (a.isPersistent()) {
                if (a != imageAttributeOld) {
                    try{
                        Object o = getAttribute(a, CindyFormatter.formatter);
                        out.println("<param name=\"" + ATT.Helper.toString(a) + "\" value=\"" + o.toString() + "\">");
                    } catch (UnsupportedAttributeException e) {
                        cat.error("Strange error with attribute " + a, e);
                    }
                } else {
                    out.println("<param name=\"" + ATT.Helper.toString(a) + "\" value=\"" + dispatcher.ports.indexOf(this) + "\">");                    
                }
            }   
        }
        out.println("<param name=doublebuffer value= \"true\">");
        out.println("<param name=cinderella.antialias value= \"" +Preferences.getBoolean("cinderella.antialias", true) + "\">");
        trans.writeHTML(out);
    }

    /**
     * Reads settings back from applet parameters in this order: polar, background, size,
     * transformation, antialias, port attributes, then overlay control attributes.
     */
    public void initFromHTML(ParameterProvider parameters, Dispatcher dispatcher) {
        setPolar("true".equals(parameters.getParameter("polar")));

        // The image-file parameter, or else backgroundFile, is resolved against the code base. An
        // absolute backgroundURL is used only when neither is given.
        String basename =  parameters.getParameter(ATT.Helper.attToString(ATT.IMAGE_FILENAME));
        if (basename == null || basename.length() == 0) {
            basename = parameters.getParameter("backgroundFile");
        }

        if (basename != null) {
            try {
                URL backgroundUrl = new URL(parameters.getCodeBase(), basename);
                loadBackgroundFromURL(backgroundUrl);
            } catch (Exception e) {e.printStackTrace(System.err);}
        } else {
            String url = parameters.getParameter("backgroundURL");
            if (url != null) {
                loadBackgroundFromURL(url);
            }
        }

        Dimension appletSize = parameters.getSize();
        // Sets only the requested size, which takes effect through updatePrefSize.
        setPortSize(appletSize.width, appletSize.height);

        trans.initFromHTML(parameters);
        String parameter = parameters.getParameter("cinderella.antialias");
        // Any value except the exact text "true", including a missing parameter, turns
        // antialiasing off.
        setAntialias (parameter != null && parameter.equals("true"));

        // attributes
        Vector<Attribute> inspectableAttributes = getInspectableAttributes();
        System.out.println("inspectableAttributes = " + inspectableAttributes);
        for (Attribute inspectableAttribute : inspectableAttributes) {
            if (inspectableAttribute != imageAttributeOld) { 
                setAttributeFromParameter(inspectableAttribute, parameters, this); 
            } else {
                // the old background parameter holds an index into dispatcher.images
                String portID = parameters.getParameter(ATT.Helper.toString(inspectableAttribute));
                if ((portID != null) && (!portID.equals(""))) {
                    try {
                        // The value is an index into dispatcher.images. An index past the end is
                        // ignored, and a value that is not a number is only printed.
                        int i = Integer.parseInt(portID);
                        if (dispatcher.images.size() > i) {
                            String val = dispatcher.images.get(i);
                            setAttribute(inspectableAttribute, new StringAttributeValue(val));
                        }
                    } catch(IllegalValueException e) {
                        e.printStackTrace();
                    } catch(UnsupportedAttributeException e) {
                        e.printStackTrace();
                    } catch(NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        // initialize the overlay controls from the given parameters
        for (ControlFactory uiElement : uiElements) {
            // Each registered control reads its own persistent attributes from the same
            // parameters.
            OverlayControl control = uiRegistry.get(uiElement);
            Vector persAtts = control.getInspectableAttributes();
            for (int j = 0; j < persAtts.size(); j++) {
                Attribute attribute = (Attribute) persAtts.elementAt(j);
                setAttributeFromParameter(attribute, parameters, control);

            }
        }

    }
    // this is a hook to set the attributes of a port
    public void setAttribute(String name, String value) {
        Inspectable.Helper.setAttribute(this, name, value);
    }

    /**
     * A missing parameter leaves the attribute unchanged.
     */
    private void setAttributeFromParameter(Attribute attribute, ParameterProvider parameters, Inspectable inspectable) {
        String attName = ATT.Helper.toString(attribute);
        cat.debug("attName = " + attName);
        String value = parameters.getParameter(attName);
        cat.debug("value = " + value);
      if (value !=null) {
        inspectable.setAttribute(attName,value);
      }
    }
    

    /**
     * Writes persistent attributes, the polar flag, the current width and height, and then the
     * transformation.
     */
    public void write(ParserHelper ph) {

        ph.writePersistentAttributes(null, this);
        ph.writeBoolean("Polar", polar);

        ph.writeInt("PortWidth", getWidth());

        ph.writeInt("PortHeight", getHeight());

        trans.write(ph);

    }








    /**
     * Only the real part is used, truncated toward zero; for example 399.7 becomes 399.
     */
    public void setPortWidth (Complex width) {
        prefWidth=(int)(width.real);
    }

    public void setPortHeight (Complex height) {
        prefHeight= (int)(height.real);
    }

    /**
     * Printing uses the on-screen size with no offset.
     */
    public int PSw() { return getWidth(); }
    public int PSh() { return getHeight(); }

    public int PSxOffset() {  return 0; }
    public int PSyOffset() { return 0; }








   /**
    * In an applet, adds one item that opens dispatcher.filename as a document; outside an applet
    * the menu is empty.
    */
   public JPopupMenu getPopupMenu(final Dispatcher dispatcher) {

        JPopupMenu menu = new JPopupMenu();

        if (Preferences.isApplet()) {
            // download script from html page
                JMenuItem item = new JMenuItem(Intl.getString("applet.getFile"));
                item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                try {
                                        URL url = new URL(dispatcher.filename);
                                        dispatcher.appletcontext.showDocument(url);
                                } catch (MalformedURLException ex) {
                                        cat.error("Malformed URL " + dispatcher.filename, ex);
                                }

                        }
                        });
                menu.add(item);
        }
    return menu;

    }
    /**
     * Key for localized strings and toolbar preferences; subclasses may return their own.
     */
    public String getKey() {
        return "ViewPort";
    }

    // create a BufferedImage
    public  BufferedImage getExportImage() {
        // Draws background and content into a new image of the port's current size. Unlike doDraw,
        // there is no double buffer, no frame-rate text and no rendering hints.
        BufferedImage img = CGraphics.createCompatibleImage(this.getWidth(), this.getHeight());
        cat.debug(img);

        // Draw mode HQ selects the high-quality path for the export only. Overlay controls are
        // not drawn into the image.
        int oldMode = this.drawMode.value;
        this.drawMode.value=DrawMode.HQ;
        Graphics2D graphics = img.createGraphics();

        paintBackground(graphics);
        paintPortImplementation(graphics);
        // Restores the previous mode so on-screen drawing keeps its earlier quality.
        this.drawMode.value=oldMode;

        cat.debug("elements = "+ elements.size());

        return img;
    }

    // sets preferredSize
    public void setPortSize(int imwidth, int imheight) {
        // Only records the requested size; layout picks it up through getPreferredSize.
        prefWidth   =       imwidth;
        prefHeight  =  imheight;
    }



    public Frame getFrame() {
        return myFrame;
    }

    public PortFrame getPortFrame() {
        return myFrame;
    }

	public void changePlane(PGElement p, int oldplane, int newplane) {
		elements.changePlane(p,oldplane,newplane);		
	}




    /**
     * Calculates where to put the upper left corner of a
     * docked construction element (based on the slot and positionInSlot)
     */
    public void calculateCoordinates(AbstractDockablePG pgelem, int width, int height, Point2D target) {
       
            // Splits the top and bottom edges into twelve boxes and the side edges into ten,
            // centres the element on box positionInSlot + 1.5 or + 0.5, and pins it to the edge.
            // Example: width 600 gives 50-pixel boxes, so slot 0, position 0, element width 40
            // gives x = 75 - 20 = 55 and y = 0.
            int x = 0, y = 0;
        int positionInSlot = pgelem.getDockingInfo().getPositionInSlot();
        if (cat.isDebugEnabled()) {

            cat.debug("calculating docked coords. width="+width+"; height="+height);
            cat.debug("slot="+pgelem.getDockingInfo().getSlot()+"; posInSlot="+positionInSlot);
        }

        int pixelsPerBox;
        switch (pgelem.getDockingInfo().getSlot()) {
            case 0 : // top edge, from the left
                pixelsPerBox = getWidth() / 12;
                x = (int) ((positionInSlot + 1.5) * pixelsPerBox);
                x -= width / 2;
                y = 0;
                break;
            case 1 : // right edge, from the top
                pixelsPerBox = getHeight() / 10;
                y = (int) ((positionInSlot + 0.5) * pixelsPerBox);
                y -= height / 2;
                x = getWidth() - width;
                break;
            // Slot 2 counts from the bottom: height 500 gives 50-pixel boxes, so position 0 with
            // element height 20 gives y = 500 - 25 - 10 = 465.
            case 2 : // left edge, from the bottom
                pixelsPerBox = getHeight() / 10;
                y = getHeight() - (int) ((positionInSlot + 0.5) * pixelsPerBox);
                y -= height / 2;
                x = 0;
                break;
            case 3 : // bottom edge, from the right
                pixelsPerBox = getWidth() / 12;
                x = getWidth() - (int) ((positionInSlot + 1.5) * pixelsPerBox);
                x -= width / 2;
                y = getHeight() - height;
                break;
            // An unknown slot leaves the corner at 0, 0.
            default:
                break;
        }

        cat.debug("x="+x+";y="+y);
        target.setLocation(x, y);
       
    }

    /**
     * The hotlist coordinate is first set to the exact position and, after the hot elements are
     * collected, replaced by the grid-snapped position.
     */
    public void findHot(Hotlist hotlist, int x, int y) {
        trans.toVec(x, y, hotlist.coord());
        hotlist.clear();
        elements.addHot(hotlist, x, y);
        trans.toVecGrid(x, y, hotlist.coord());
    }
    /**
     * Same steps as findHot, but collects through addHotAll.
     */
    public void findHotAll(Hotlist hotlist, int x, int y) {
        trans.toVec(x, y, hotlist.coord());
        hotlist.clear();
        elements.addHotAll(hotlist, x, y);
        trans.toVecGrid(x, y, hotlist.coord());
    }

    /**
     * Clears, then collects. The NoClear variant adds to whatever the hotlist already holds and
     * leaves its coordinate unsnapped.
     */
    public void findHotAllPlanes(Hotlist hotlist, int x, int y) {
        hotlist.clear();
        findHotAllPlanesNoClearKillMe(hotlist,x,y);
    }

    public void findHotAllPlanesNoClearKillMe(Hotlist hotlist, int x, int y) {
        trans.toVec(x, y, hotlist.coord());
        elements.addHotAll(hotlist, x, y);
    }


    public void addHotAllPlanes(ViewPortElementVector v, int x, int y) {
        elements.addHotAll(v, x, y);
    }


     public void addHinter(Hinter hinter) {
        if (hinter != null && !(hinters.contains(hinter))) {
           hinters.add(hinter);
        }
     }

    public void removeHinter(Hinter hinter) {
        hinters.remove(hinter);
    }

    /**
     * Reports problems in a dialog instead of throwing, and returns true on every path.
     */
    public boolean loadBackgroundFromURL(String URLs) {
        boolean cont = true;
        URL url=null;
        try {
            url = new URL(URLs);
            cat.debug(url);
            loadBackgroundFromURL(url);
        } catch (MalformedURLException e) {
            MessageDialog.showMessageNoIntl(Intl.getString("malformedURLTitle"), Intl.getString("malformedURLMsg"), null, 2);
        } catch (Exception e) {
            MessageDialog.showMessageNoIntl(Intl.getString(FileOps.urlmessage("urlNotloadedTitle",url)), Intl.getString(FileOps.urlmessage("could not load $URL Msg",url)), null, 0);
        }
        return cont;
    }

    /**
     * Replaces the current image, registers it as media and re-renders. An exception from loading
     * reaches the caller before imageData is replaced.
     */
    public void loadBackgroundFromURL(URL url) throws Exception {
           imageData = new ImageData(url);
            dispatcher.addMedia(imageData);
          createBackgroundImage();
    }

    /**
     * Returns false on success and true after a failure that was shown in a dialog.
     */
    public boolean loadBackgroundFromFile(File f) {
        boolean cont = true;
        try {
           imageData = new ImageData(f);
           dispatcher.addMedia(imageData);
           createBackgroundImage();
            cont = false;
        } catch (FileNotFoundException e) {
            MessageDialog.showMessageNoIntl(FileOps.filemessage("imageNotFoundTitle", f), FileOps.filemessage("imageNotFoundMsg", f), null, 2);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            MessageDialog.showMessageNoIntl(Intl.getString(FileOps.filemessage("imageNotLoadedTitle", f)), Intl.getString(FileOps.filemessage("imageNotLoadedMsg", f)), null, 0);
        }
        return cont;
    }

    /**
     * Drops the image and, through createBackgroundImage, the rendered background; always returns
     * false.
     */
    public boolean clearBackgroundImage() {
        imageData = null;
         createBackgroundImage();
        return false;
    }

     // unregister all registered OverlayControls
    public void resetUI(){
   // Forgets every control without calling its cleanup, unlike removeOverlayControl.
   uiRegistry.clear();
   uiElements.clear();
    }

   private ComponentAdapter resizeListener;
    /**
     * Takes the dispatcher's formatter and adds a resize listener that queues a job to run the
     * OCCASION_MOVE scripts and repaint. The listener is kept so that shutdownPort can remove it.
     */
    public void setupUI(Dispatcher dispatcher) {
        this.formatter= dispatcher.formatter;

        // run the resize scripts whenever the port is resized
        resizeListener = new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {

                Dispatcher.jobs.addJob(new UncachedJob() {

                    // Ties the job to this port's dispatcher for the job queue's dependency
                    // checks.
                    public boolean dependsOn(Object kernelOrPort) {
                        return kernelOrPort == dispatcher;
                    }

                    public void execute() {
                        dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
                        Dispatcher.jobs.requestRepaint(ViewPort.this);
                    }
                });

            }
        };
        addComponentListener(resizeListener);

           }

    /**
     * adds a UIElement and creates a new Overlaycontrol, generated by the factory and
     * sets its orientation
     */
    void addOverlayControl(ControlFactory controlFactory) {
        // Creates the control from the factory, computes its origin for the current size and
        // registers it in all three structures.
        OverlayControl newControl = controlFactory.getInstance();
        Point np = new Point();
        calcOrigin(controlFactory, newControl, np);
        uiElements.add(controlFactory);
        screenPosition.put(controlFactory, np);
        uiRegistry.put(controlFactory, newControl);
     }

    // update screen positions using the respective offsets and the component
    // size as found in the registry
    public void relayoutOverlayControls() {
        // iterate over registered elements and current screen positions...
        for (ControlFactory controlFactory : uiElements) {
            // get Overlay control
            OverlayControl c = uiRegistry.get(controlFactory);
            // calcOrigin writes into the stored Point itself, so screenPosition needs no new
            // entry.
            Point np = screenPosition.get(controlFactory);

            //overwrite np
            calcOrigin(controlFactory, c, np);
        }
    }


    /**
     * Turns the factory's offset from its corner into a top-left origin, using the control's
     * preferred size. Example: lower left with offset y 10, port height 400 and control height 30
     * gives y = 400 - 10 - 30 = 360. Any other corner value throws.
     */
    private void calcOrigin(ControlFactory controlFactory,  OverlayControl c, Point np) {

        // get relative position
        Point p = controlFactory.getInitialPosition();

        switch (controlFactory.getCorner()) {
        case ControlFactory.CORNER_UPPER_LEFT: // upper left
            np.setLocation(p);
            break;
        case ControlFactory.CORNER_LOWER_LEFT: // lower left
            np.setLocation(p.x, getHeight() - p.y - c.getComponent().getPreferredSize().getHeight());
            break;
        case ControlFactory.CORNER_UPPER_RIGHT: // upper right
            np.setLocation(getWidth() - p.x - c.getComponent().getPreferredSize().getWidth(), p.y);
            break;
        case ControlFactory.CORNER_LOWER_RIGHT: // lower right
            np.setLocation(getWidth() - p.x - c.getComponent().getPreferredSize().getWidth(), getHeight() - p.y - c.getComponent().getPreferredSize().getHeight());
            break;
        default:
            throw new IllegalArgumentException("position not supported");
        }
    }
    /*
     * removes the OverlayControl created by the factory from the registry
     * as well as from uiElements and the stored screen positions
     */
    public void removeOverlayControl(ControlFactory controlFactory) {
    // take Overlay control from registry
      OverlayControl c = uiRegistry.get(controlFactory);
      // Calls cleanup before the control leaves the three structures; an unknown factory only logs
      // a warning.
      if ( c!=null) {
           // give him the opportunity to cleanup before he will be destroyed
          c.cleanup();
           uiElements.remove(controlFactory);
           uiRegistry.remove(controlFactory);
           screenPosition.remove(controlFactory);
      }
      else
                cat.warn("removing unknown overlaycontrol");
    }







    // simply calls the paint method of all registered controls
    protected void drawOverlayUI(Graphics g) {
    // Each control is painted with the graphics translated to its origin and translated back
    // afterwards, so later controls and callers keep the original coordinates.
    for (ControlFactory uiElement : uiElements) {
      OverlayControl ui = uiRegistry.get(uiElement);
      Point np = screenPosition.get(uiElement);

        g.setColor(Color.black);
            g.translate((int)np.getX(), (int)np.getY());
            ui.getComponent().paint(g);
        g.setColor(Color.black);
        g.translate(-(int)np.getX(), -(int)np.getY());
    }

  }



    /**
     * Hit test against each control's preferred-size rectangle at its stored origin, in
     * registration order; returns null when no control covers the point.
     */
    private ControlFactory isThereAUi(MouseEvent e) {
        Rectangle rect = new Rectangle();

        for (ControlFactory uiElement : uiElements) {
            OverlayControl ui = uiRegistry.get(uiElement);
            Point np = screenPosition.get(uiElement);

            Dimension preSizeOfUI = ui.getComponent().getPreferredSize();
            rect.setFrame(np, preSizeOfUI);
            if (rect.contains(e.getX(), e.getY())) {
                return uiElement;
            }

        }
        return null;

    }

    /**
     * Returns true when a control takes the press, after moving the event into that control's
     * coordinates. Returns false when no control is hit, so the port's own handling runs.
     */
    public boolean handlePressed(MouseEvent e) {
        // is there an UI element under the mouse event?
        // A press that arrives while a control still holds the mouse first ends that interaction,
        // so the control always sees a matching release.
        if (currentUI != null) {
            Point old = screenPosition.get(currentUI);
            handleReleased(e);
            // handleReleased shifted the event by the old control's origin; adding that origin
            // back restores port coordinates for the new hit test.
            e.translatePoint((int)old.getX(), (int)old.getY());
        }
        // A new press clears any pending click block.
        blockClick = false;


        currentUI = isThereAUi(e);
        if (currentUI == null) {
            return false;
        }

        Point  p = screenPosition.get(currentUI);
        e.translatePoint((int)-p.getX(), (int)-p.getY());

        uiRegistry.get(currentUI).getMouseListener().mousePressed(e);
        return true;
    }

    /**
     * Delivers the release in control coordinates, frees the mouse and blocks the click Swing may
     * send next.
     */
    public boolean handleReleased(MouseEvent e) {
        if (currentUI == null) {
            return false;
        }

        Point  p = screenPosition.get(currentUI);
        e.translatePoint((int)-p.getX(), (int)-p.getY());
        uiRegistry.get(currentUI).getMouseListener().mouseReleased(e);
        currentUI = null;
        blockClick = true;
        return true;
    }

    /**
     * Returns true once after a release handled by a control, which swallows that click; later
     * clicks pass through.
     */
    public boolean handleClicked(MouseEvent e) {
        if (!blockClick) {
            return false;
        } else {
            blockClick = false;
            return true;
        }
    }


    /**
     * Drags go only to the control that took the press, in that control's coordinates.
     */
    public boolean handleDragged(MouseEvent e) {
        if (currentUI == null) {
            return false;
        }

      Point  p = screenPosition.get(currentUI);
      e.translatePoint((int)-p.getX(), (int)-p.getY());
      uiRegistry.get(currentUI).getMouseMotionListener().mouseDragged(e);
      return true;
    }

    /**
     * Must be called before any coordinate forwarding, findHot, write or writeHTML, which all use
     * trans.
     */
    void setTrans(CoordinateTranformation trans) {
        this.trans = trans;
    }

    /**
     * Builds the toolbar from the preference cinderella.<key>.toolbar, but only when toolbars are
     * enabled. If tb is null or ends up empty, nothing more is added; otherwise the port's own
     * extras, the showAll toggle and the three geometry choices follow.
     */
    public void addToToolbar(Toolbar tb,Action[] popupActions, Dispatcher dispatcher) {
        String propertyCfs;

        if(Preferences.getBoolean("cinderella.toolbar.enabled")) {

            propertyCfs = Preferences.getString("cinderella."+getKey()+".toolbar");
        }else {
            propertyCfs = null;
        }

        ToolbarFactory.addSubToolbar(tb,propertyCfs,popupActions, dispatcher);

        if (tb==null || tb.getComponentCount() ==0)
            return;

        addSpecificToolbarComponents(tb, dispatcher);
        tb.add(UI.createToggleButton(showAll));
        tb.addSeparator();

        tb.add(UI.createRadioButton(dispatcher.construction.geometry, Geometry.euclidean));
        tb.add(UI.createRadioButton(dispatcher.construction.geometry, Geometry.hyperbolic));
        tb.add(UI.createRadioButton(dispatcher.construction.geometry, Geometry.elliptic));
    }
    protected void addSpecificToolbarComponents(Toolbar toolbar,
                                                Dispatcher dispatcher) {
    }

    /**
     * Floats the element at pixel 10, 10, converted to construction coordinates. The cast requires
     * a dockable element.
     */
    public void dockUpperLeft(PGElement element) {
        Vec pos = new Vec(0,0,0);
        trans.toVec(10,10,pos);
        FloatElementStrategy.getUniqueInstance().dock((AbstractDockablePG)element, null, 10,10, pos,null,this);
        ((AbstractDockablePG)element).setDockingStrategy(FloatElementStrategy.getUniqueInstance());
    }
    public void dockUpperRight(PGElement element) {
        Vec pos = new Vec(0,0,0);
        AbstractDockablePG d = (AbstractDockablePG)element;
        // Leaves a 10-pixel margin on the right, for example port width 400 and bitmap width 100
        // give x = 290. The cast requires a bitmap algorithm.
        int x = this.getWidth()-((BitmapAlgorithm)d.algorithm).getWidth()-10;
        trans.toVec(x,10,pos);
        FloatElementStrategy.getUniqueInstance().dock(d, null, x,10, pos,null,this);
        d.setDockingStrategy(FloatElementStrategy.getUniqueInstance());
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /**
     * Removes the element's view-port element and, for an element that needs one, its port button
     * as well.
     */
    public void deleteVPElementFor(PGElement p) {
        ViewPortElement vpe = pgHash.get(p);
        if (vpe != null) {
            elements.delete(vpe);
            pgHash.remove(p);
        }

        if (p.needsPortButton()) {
            vpe = pbHash.get(p);
            if (vpe != null) {
                elements.delete(vpe);
                pbHash.remove(p);
            }
        }
    }

    public ViewPortElement findElementAtPoint(Class aClass, int x, int y, boolean fixedIsOk) {
        return elements.findElementAtPoint(aClass, x, y, fixedIsOk);
    }

    public void findElementsInRect(ArrayList<PGElement> c, Point2D start, Point2D end) {
        elements.findElementsInRect(c, start, end);
    }

    public ViewPortElement findLabel(int x, int y) {
        return elements.findLabel(x, y);
    }

    public ViewPortElement findMovableViewPortElement(int x, int y) {
        return elements.findMovableViewPortElement(x, y);
    }

    public ViewPortElement findElementAtPointExclude(Class aClass, int x, int y, boolean fixedIsOk, PGElement actual) {
        return elements.findElementAtPointExclude(aClass, x, y, fixedIsOk, actual);
    }

    public ViewPortElement getElementAtPoint( VPEFilter vpeF, int x, int y) {
        return elements.getElementAtPoint(vpeF, x, y);
    }

    public void getTopElementsAtPoint(Collection<ViewPortElement> container, VPEFilter vpeF, int x, int y) {
        elements.getTopElementsAtPoint(container, vpeF, x, y);
    }

    /**
     * Collects elements at the point without any filter.
     */
    public void getAllElementsAtPoint( Collection<ViewPortElement> al, int x, int y) {
        elements.getAllElementsAtPoint(al, VPEFilter.NO_FILTER, x, y);
    }

    /**
     * Finds only permanent elements added through addVPElementFor.
     */
    public ViewPortElement findVPEFor(PGElement pgElement) {
       return pgHash.get(pgElement);
    }

    /**
     * Same recalculation that starts each frame, without the HQ step.
     */
    public void  recalcVPElements(){
        elements.recalc();
        elements.recalcTmp();
    }

    public void  getTopElementsAtPoint(Collection<ViewPortElement> vector, int x, int y){
        getTopElementsAtPoint(vector, de.telnetec.ports.VPEFilter.NO_FILTER, x, y);
    }

    public ColorSpace getColorSpace() {
        return colorSpace;
    }



    abstract void  print(Graphics g, PageFormat pageFormat, double scale);

    public boolean defaultCollapse() {
        return false;
    }
/**
 * Post a job (thread safe) to notify AttributeListener of changes immediately.
 */
protected void postAttributeChangedJob () {
    // Listeners are fired from a job rather than directly in the caller.
    Tools.runInJobExecutor( new UncachedJob () {
        public void execute() {
            aclc.fireAttributeChanged();
        }
    });

    }


	/**
	 * Lets elements release what they hold, empties the docking strategies and flushes the
	 * rendered background. shutdownPort calls it before clearing the elements.
	 */
	private void clearupJobs() {
        for (int i=0; i<elements.size(); i++) {
            ViewPortElement el=elements.elementAt(i);
            if (el.needsCleanup()) {
                el.cleanup();
            }
        }
        dockingStrategies.clear();

        if (backgroundImage != null) {
            backgroundImage.flush();
            }
        System.out.println("cleaned "+this);
	 }


    public void setDefaultTransformation() {

    }


    public boolean supportsPGElementHints() {
        return true;
    }

    /**
     * The map holds only the antialiasing hint; doDraw applies it to each frame's buffer graphics.
     */
    public void setAntialias(boolean enabled) {
        if (enabled) {
            renderingHints = new HashMap<Object, Object>();
            renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        } else {
            renderingHints = null;
        }
    }

    // forward to coord trans...

      public boolean toPoint(Vec coord, Point2D point) {
        // These coordinate methods all forward to trans and need it set; toPoint passes its
        // boolean result through unchanged.
        return trans.toPoint(coord, point);
    }

    public boolean toPoint(Vec coord, Point tmp) {
        return trans.toPoint(coord, tmp);
    }

    public void toVecGrid(double x, double y, Vec pos) {
        trans.toVecGrid(x, y, pos);
    }

    public void toVec(Point point, Vec pos) {
        trans.toVec(point, pos);
    }

    public void toVec(double x, double y, Vec vec) {
        trans.toVec(x, y, vec);
	}

    public void toPoint(double x, double y, double z, Point p) {
	    trans.toPoint(x,y,z,p);
	}


    public CoordinateTranformation getCoordinateTransformation() {
        return trans;
    }

    public void toVecGrid(Point point, Vec pos) {
        trans.toVecGrid(point, pos);
    }



    /**
     * Tears the port down in order: element cleanup while the elements still exist, background
     * removal, removal of the kept listener instances, then dropping the dispatcher, renderer and
     * transformation, clearing the collections and removing queued repaints for this port. Methods
     * that use dispatcher or trans must not run afterwards.
     */
    public void shutdownPort() {
        clearupJobs();

        clearBackgroundImage();

        backgroundImage =null;
        imageData=null;
        removeMouseListener(myListener);
        removeMouseMotionListener(myListener);
        removeKeyListener(myListener);
        removeComponentListener(resizeListener);
        myListener = null;
        resizeListener = null;

        dispatcher=null;

        renderer = null;

        trans = null;
        elements.clear();
        pgHash.clear();
        traces.clear();

        Dispatcher.jobs.removeRepaintjobs(this);
    }

    public abstract void updateScreenBounds(CEnum enumValue);

    public double getEuclideanResolution(){
        return 0;
    }

    /**
     * Runs only the high-quality recalculation, the same one paintPortImplementation adds in HQ
     * mode.
     */
    public void recalcForPDF() {
        elements.recalcHQ();
    }

    /**
     * Moves the element from its current appearance plane to newPlane; changePlane instead takes
     * the old plane from the caller.
     */
    public void planeChange(PGElement pgElement, int newPlane) {
        elements.changePlane(pgElement, pgElement.appearance.getPlane(), newPlane);
    }

    public boolean isGraphic() {
        return false;
    }







    static {
        // Fills the shared attribute list once; persistence and HTML output walk the attributes in
        // this order.
        attributes.add(sizeAttr);

        attributes.add(imageScaleModeAttr);
        attributes.add(imageAlphaAttr);
        attributes.add(imageAttribute);
        attributes.add(imageAttributeOld);
        attributes.add(bgImgScaleModeIntAttr);


        attributes.add(precisionAttr);
        attributes.add(precisionIntAttr);
        attributes.add(angleprecisionAttr);
        attributes.add(angleprecisionIntAttr);

        attributes.add(angleModAttr);

        attributes.add(printScaleAttr);
        attributes.add(printScaleIntAttr);


        attributes.add(darkenDependentAttr);


    }

    /**
     * Reused by getUpperLeft, so each call overwrites and returns the same vector.
     */
    Vec upperleft = new Vec(0,0,0);
    public Vec getUpperLeft() {
        // The point 20 pixels in from the top-left corner, in construction coordinates.
        trans.toVec(20,20,upperleft);
        return upperleft;

    }

    public void writeXML(PrintWriter out) {
    }

    /**
     * Sets the image without registering it with the dispatcher, then re-renders the background.
     */
    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
        createBackgroundImage();
    }

    public double getScaleXAt(Vec vec) {
        return 0;
    }

    public double getScaleYAt(Vec vec) {
        return 0;
    }
}
