/*
 * Defines the shared state and default behaviour of every element in a geometric construction,
 * which subclasses complete by implementing createPort. Each element holds a name, display and
 * tracing flags, a Style, optional scribble and behavior objects, free-form user attributes, and
 * its parent and child elements. Inspector edits come through the two evaluate methods, which are
 * keyed by the attribute key. Script code reaches the same settings by name: getAttributeIndex
 * turns a name into an id, fetchAttribute reads by that id and applyAttribute writes by it, and
 * any id not handled here goes to the behavior. writeScript and writeAppearance save the element
 * as calls to this class's own script methods (setAppearance, setAWTColor, renderOn, traceParam
 * and others), so running the saved script rebuilds the same state.
 */
package de.telnetec.geometry;

import de.telnetec.AttributeSetter;
import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.Constrainable;
import de.telnetec.algorithms.Interactive;
import de.telnetec.animations.Scribble;
import de.telnetec.animations.SimulationElement;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.StyleSource;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.geometry.formula.ComplexMatrix;
import de.telnetec.geometry.formula.Comparisons;
import de.telnetec.geometry.formula.MapProvider;
import de.telnetec.geometry.formula.StringValue;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.BooleanProperty;
import de.telnetec.inspector.FixedAttribute;
import de.telnetec.inspector.GeometryListenerList;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.IntRangeProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.StringProperty;
import de.telnetec.kernel.Job;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Location;
import de.telnetec.math.MathObject;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.ArrowStyle;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.PortFactory;
import de.telnetec.ports.Style;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ColorUtils;
import de.telnetec.toolkit.Palette;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * The base class for all elements; subclasses create their port via createPort.
 */

public abstract class PGElement implements Value, AttributeNode, MapProvider {

    /**
     * Gates only the algorithm-count test in needsUpdate; a non-drawable element can still need an
     * update through thickness, a filled scribble or needsRedraw.
     */
    public boolean drawable = true;
    private SimulationElement behavior;
    protected Scribble scribble;
    public Vector subscribers = new Vector();
    /**
     * Read by getParentNames, and children by getChildNames, through each entry's toString.
     */
    public Vector parents = new Vector(); // of PGElement
    public Vector children = new Vector(); // of PGElement
    /**
     * When non-null, updateShowing copies macro.state.rowCount into showing and does not consult
     * the algorithm or the inputs at all.
     */
    public InfluenceBlocker macro = null;
    public InfluenceBlocker macroTarget = null;
    public boolean visible = true;
    /**
     * Makes needsUpdate return true regardless of every other condition.
     */
    public boolean needsRedraw = false;
    public boolean dirty = false;
    private boolean selected = false;
    public boolean fixed = false;
    /**
     * While set, setSelected ignores every call; writeScript saves it as a neverShow() call.
     */
    public boolean hidden = false;
    public boolean tracing = false;
    public boolean locked = false;
    public boolean flipped = false;
    public boolean coordsSuppressed = false;
    /**
     * Recomputed by updateShowing, overwritten directly by applyAttribute id 32, and read by
     * fetchAttribute id 32, so a value set by script lasts only until the next updateShowing.
     */
    public boolean showing = true;
    public int index = -1;
    /**
     * May be null, in which case toString yields the unquoted text null and getNameOrPlaceholder
     * yields an underscore; bindNameRegistry clears it when another element already owns it.
     */
    public String name = null;
    public Constructible algorithm;
    /**
     * Starts as the shared Style.defaultStyle object; writeAppearance tests identity with that
     * object to decide whether to write any appearance at all.
     */
    public Style appearance = Style.defaultStyle;
    protected ArrowStyle paint;
    private boolean inMacro = false;
    /**
     * The three trace settings are saved together by writeScript as one
     * traceParam(length,step,delay) call and restored by traceParam.
     */
    protected int traceLength = 100;
    protected int traceStep = 1;
    protected double traceDelay = 1.0;
    /**
     * When non-null it wins over name in getDisplayName, which is what inspector key 0 returns.
     */
    private String customLabel;
    private boolean temporary;
    private boolean flagged = false;
    private boolean marked = false;
    /**
     * Assigned only by bindNameRegistry; rename dereferences it, so it must be bound before any
     * rename.
     */
    private NameRegistry nameRegistry;
    /**
     * Filled by evaluate(Model) from the algorithm's label text; null means no message.
     */
    protected String errorMessage;

    /**
     * Static descriptors shared by all elements; the setter evaluate fires ATTR_FILL_VISIBILITY or
     * ATTR_FILL_INDEX to listeners when a change to one fill setting is mirrored into the other.
     */
    public static final Attribute ATTR_NAME = new FixedAttribute(0, 0, 0, 0, true);
    public static final Attribute ATTR_DESCRIPTION = new StringProperty(0, 0, 10, 107);
    public static final Attribute ATTR_APPEARANCE_INDEX = new BooleanProperty(1, 0, 1, 4, true);
    public static final Attribute ATTR_FILL_INDEX = new IntRangeProperty(1, 0, 2, 5, 0, 10, true);
    public static final Attribute ATTR_COLOR = new BooleanProperty(1, 1, 3, 120, true);
    public static final Attribute ATTR_FILL_VISIBILITY = new IntRangeProperty(1, 1, 4, 121, 0, 10, true);
    public static final Attribute ATTR_FLAG = new IntProperty(1, 1, 6, 159);

    /**
     * One static list shared by all instances and returned by getChildren; the static block adds
     * four of the seven descriptors, so ATTR_COLOR, ATTR_FILL_VISIBILITY and ATTR_FLAG are not in
     * it.
     */
    protected static Vector defaultAttributes = new Vector();

    static {
        defaultAttributes.add(ATTR_NAME);
        defaultAttributes.add(ATTR_DESCRIPTION);
        defaultAttributes.add(ATTR_APPEARANCE_INDEX);
        defaultAttributes.add(ATTR_FILL_INDEX);
    }

    /**
     * Built lazily by getChildArray and replaced wholesale by setBehavior.
     */
    private AttributeNode[] inspectables;
    /**
     * String keys mapped to string values; writeScript saves each non-null entry as a
     * setUserAttribute call.
     */
    protected HashMap userAttributes = new HashMap();
    /**
     * Stays null until the first getLookup call, so getReverseLookup returns null before that.
     */
    HashMap extraAttributes = null;

    public HashMap getLookup() {
        if (extraAttributes == null) extraAttributes = new HashMap();
        return extraAttributes;
    }

    public HashMap getReverseLookup() {
        return extraAttributes;
    }

    private boolean converted = false;
    public Dispatcher dispatcher;
    private boolean updated;
    /**
     * Listeners added through addItem; the setter evaluate notifies them when a coupled fill
     * attribute changes as a side effect.
     */
    private GeometryListenerList notifier = new GeometryListenerList();
    public boolean excluded = false;

    protected PGElement() {
    }

    public void removeItem(ElementChangeListener l) {
        notifier.removeListener(l);
    }

    public void addItem(ElementChangeListener l) {
        notifier.addListener(l);
    }

    /**
     * The attributes shown for this element in the inspector.
     */
    public Vector getChildren() {
        return defaultAttributes;
    }

    /**
     * Set a property by name.
     *
     * @param key   the property name
     * @param value the value string
     */
    public void setAttribute(StringPGPair key, StringPGPair value) {
        AttributeSetter.set(this, key, value);
    }

    public void setProperty(String key, String value) {
        AttributeSetter.set(this, key, value);
    }

    /**
     * Set an attribute of this class to a specified Value.
     *
     * @param attr  The Attribute describing this property.
     * @param value The value to assign, represented as an interface.
     */
    public void evaluate(Attribute attr, PropertyValue value) throws AttributeException2, AttributeException {
        // Keys 5 (fill index) and 121 (fill visibility) are coupled while the style is
        // highlighted: setting either also stores the same int in the other and fires a change for
        // the other attribute. For example, with highlight on, setting 121 to 3 sets both order
        // and level to 3 and fires ATTR_FILL_INDEX. Key 159 toggles that highlight. Keys not
        // listed, including read-only 107, throw AttributeException.
        switch (attr.getKey()) {
            case 0:
                rename(value.asString());
                break;
            case 4:
                appearance.setColorIndex(value.asInt());
                break;
            case 5:
                appearance.setLevel(value.asInt());
                if (appearance.isHighlighted()) {
                    appearance.setOrder(value.asInt());
                    notifier.fireAttributeChanged(ATTR_FILL_VISIBILITY);
                }
                break;
            case 121:
                appearance.setOrder(value.asInt());
                if (appearance.isHighlighted()) {
                    appearance.setLevel(value.asInt());
                    notifier.fireAttributeChanged(ATTR_FILL_INDEX);
                }
                break;
            case 159:
                appearance.setHighlighted((value.asBoolean()));
                break;
            case 12:
                appearance.setRadius(value.asInt());
                break;
            case 120:
                appearance.setSecondaryColorIndex(value.asInt());
                break;
            default:
                throw new AttributeException(this, attr, value);
        }
    }

    /**
     * Request the current value of an attribute.
     *
     * @param attr The Attribute identifying the property
     * @return the property's value, represented as an interface to the specialized class.
     */
    public Object evaluate(Attribute attr, OutputFormat format) throws AttributeException {
        // Numeric style values are boxed as Integer. Key 0 returns the display name, so a custom
        // label shows instead of name. Key 107 joins the algorithm's type name and its
        // description, giving the form TypeName(description). Key 159 returns the canonical
        // Boolean instances. Any other key throws AttributeException.
        switch (attr.getKey()) {
            case 0:
                return getDisplayName();
            case 4:
                return new Integer(appearance.getColorIndex());
            case 5:
                return new Integer(appearance.getLevel());
            case 12:
                return new Integer(appearance.getRadius());
            case 120:
                return new Integer(appearance.getSecondaryColorIndex());
            case 121:
                return new Integer(appearance.getOrder());
            case 107:
                return algorithm.getTypeName() + "(" + algorithm.describe((OutputFormat) null) + ")";
            case 159:
                return boxBoolean(appearance.isHighlighted());
            default:
                throw new AttributeException(this, attr, null);
        }
    }

    /**
     * Cached on the first call as algorithm, behavior and paint, which may be null if they are not
     * set yet. setPaint does not touch the cache; setBehavior replaces it with an array holding
     * only behavior and algorithm.
     */
    public AttributeNode[] getChildArray() {
        if (inspectables == null) {
            inspectables = new AttributeNode[]{algorithm, behavior, paint};
        }
        return inspectables;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Code 11 is what isLessThan uses to recognise that another Value is an element.
     */
    public int typeCode() {
        return 11;
    }

    public ArrowStyle getPaint() {
        return paint;
    }

    public double getTraceDelay() {
        return traceDelay;
    }

    public void setTraceDelay(double traceDelay) {
        this.traceDelay = traceDelay;
    }

    public int getTraceLength() {
        return traceLength;
    }

    public void setTraceLength(int traceLength) {
        this.traceLength = traceLength;
    }

    /**
     * Clamps on read, so a stored step of 0 or -4 is reported as 1; writeScript, however, writes
     * the raw field.
     */
    public int getTraceStep() {
        return Math.max(traceStep, 1);
    }

    public void setTraceStep(int step) {
        traceStep = step;
    }

    public boolean isTracing() {
        return tracing;
    }

    public void setTracing(boolean v) {
        this.tracing = v;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public boolean isInMacro() {
        return inMacro;
    }

    public void setInMacroFlag(boolean b) {
        inMacro = b;
    }

    /**
     * The script form of the in-macro flag; writeScript emits setInMacro() whenever isInMacro is
     * true.
     */
    public void setInMacro() {
        inMacro = true;
    }

    public void setFillColor(Complex value) {
        // Only the real part is used, truncated toward zero, so 2.9 becomes index 2.
        appearance.setSecondaryColorIndex((int)value.real);
    }

    public void setVisibilityFill(Complex value) {
        appearance.setOrder((int)value.real);
    }

    public String getDisplayName() {
        return customLabel != null ? customLabel : name;
    }

    public void setCustomLabel(String label) {
        customLabel = label;
    }

    public String getCustomLabel() {
        return customLabel;
    }

    public void rename(String nname) {
        // Returns without doing anything unless the registry already contains nname.
        if (!nameRegistry.contains(nname)) return;
        PGElement el = nameRegistry.lookup(nname);
        // If another element holds nname, the two names are swapped. For example, if this is A and
        // el is B, rename("B") ends with this named B and el named A.
        if (el != null) {
            String prefix = nameRegistry.getPrefix();
            String origname = name;
            // el is first parked under the registry prefix so that nname is free when this takes
            // it; el then receives this element's old name.
            nameRegistry.assign(el, prefix);
            nameRegistry.assign(this, nname);
            nameRegistry.assign(el, origname);
            el.algorithm.refreshLabel();
            System.err.println("changed");
        } else {
            nameRegistry.assign(this, nname);
        }
        // Runs on both paths, so this element's label is refreshed after any rename that got past
        // the contains check.
        algorithm.refreshLabel();
    }

    public boolean isAlgorithmHidden() {
        // True for an interactive algorithm whose style has not been modified, or for a
        // constrainable algorithm that is currently constrained.
        return (algorithm instanceof Interactive && !appearance.isModified())
                || (algorithm instanceof Constrainable
                && ((Constrainable) algorithm).isConstrained());
    }

    public String toString() {
        // The quoted name is the identifier that writeScript puts in front of every saved call,
        // and getParentNames and getChildNames strip its first and last character.
        if (name == null) return "null";
        else return FileOps.quoteString(name);
    }

    public String getNameOrPlaceholder() {
        if (name == null) return "_";
        else return name;
    }

    public String getDefaultString(OutputFormat format) {
        return "_";
    }

    public String getIndexedString(int index) {
        return "_";
    }

    public boolean isCopyable() {
        return false;
    }

    public void setAppearanceObject(Style newApp) {
        appearance = newApp;
    }

    public Style getAppearance() {
        return appearance;
    }

    public void applyStyle(StyleSource src) {
        // Replaces the whole Style object, so earlier changes to appearance are lost. Filled
        // always takes the source's default, while dashed is set only for DockableElement
        // instances.
        appearance = src.createStyle(this);
        appearance.filled = src.isFilledByDefault();
        if (this instanceof DockableElement) {
            appearance.dashed = src.isDashedByDefault();
        }
    }

    protected void setSelected(boolean newSelected) {
        // A hidden element keeps its previous selection state, and its label is not refreshed.
        if (hidden) return;
        selected = newSelected;
        if (algorithm != null) algorithm.refreshLabel();
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean canUseAsParent(PGElement el) {
        return false;
    }

    /**
     * Whether this element will create a valid output.
     */
    public boolean isValid() {
        return true;
    }

    public void attachHook(TypedElement out) {
    }

    public void detachHook(TypedElement out) {
    }

    public boolean isDragging() {
        return false;
    }

    public Vec getLocation(AbstractDockablePG target) {
        return null;
    }

    public Location pickPoint(ViewPort vp, int x, int y, Vec locationStorage) {
        return null;
    }

    public void writeBody(PrintWriter pout) {
    }

    public void setColorFill(Complex c) {
        // Same effect as setFillColor, but the value comes through asDouble rather than the real
        // field.
        appearance.setSecondaryColorIndex((int) c.asDouble());
    }

    public void setAWTColor(Complex c) {
        // java.awt.Color(int) reads the int as packed RGB with full alpha, matching the c.getRGB()
        // value that writeAppearance writes out.
        appearance.setColor(new Color((int) c.asDouble()));
    }

    public void setAWTColorFill(Complex c) {
        appearance.setSecondaryColor(new Color((int) c.asDouble()));
    }

    public void setBasis(StringPGPair p) {
        // Acts only when the pair wraps a WrapperElement: the wrapped object becomes an extra
        // algorithm input and the result is recomputed at once.
        if (p != null && p.object instanceof WrapperElement) {
            algorithm.addInput(((WrapperElement) p.object).wrapped);
            algorithm.updateResult();
        }
    }

    public void renderOn() {
        appearance.filled = true;
    }

    public void renderLociOn() {
        appearance.dashed = true;
    }

    public void neverShow() {
        hidden = true;
    }

    public void setDraftingPoints(Complex arg) {
        // Only DockableElement instances react; the real part, truncated, becomes the dock mode.
        if (this instanceof DockableElement)
            ((DockableElement) this).setDockMode((int) arg.real);
    }

    /**
     * Writes one line per setting in the form quotedName.method(args); the appearance comes first,
     * then name registration, scribble, flags, trace and user attributes. For example, tracing
     * with the default settings writes traceOn() and then traceParam(100,1,1.0).
     */
    public void writeScript(PrintWriter writer, ParserHelper helper) {
        writeAppearance(writer);
        // Registers the element with the helper under the same quoted string used as the call
        // target in the emitted lines.
        helper.registerElement(toString(), this);
        if (scribble != null) {
            scribble.writeScript(writer, this);
        }
        if (isInMacro()) {
            writer.println(this + ".setInMacro();");
        }
        if (coordsSuppressed)
            writer.println(this + ".suppressCoords();");
        if (hidden)
            writer.println(this + ".neverShow();");

        if (tracing) {
            writer.println(this + ".traceOn();");
            writer.println(this + ".traceParam(" + traceLength + "," + traceStep + "," + traceDelay + ");");
        }

        if (!userAttributes.isEmpty()) {
            // HashMap iteration means the order of the setUserAttribute lines is not fixed, and
            // entries with null values are skipped.
            for (Iterator it = userAttributes.keySet().iterator(); it.hasNext();) {
                String key = (String)it.next();
                Object value = userAttributes.get(key);
                if (value != null) {
                    writer.println(this + ".setUserAttribute(" + FileOps.quoteString(key) + "," + FileOps.quoteString(value.toString()) + ");");
                }
            }
        }
    }

    public void writeAppearance(PrintWriter writer) {
        // Identity test: any element still sharing Style.defaultStyle writes no appearance lines,
        // even if that object has been changed.
        if (appearance == Style.defaultStyle) return;

        String v = toString();
        // The text after setAppearance comes from the Style's toString.
        writer.println(v + ".setAppearance" + appearance + ";");
        Color c = appearance.getColor();
        if (c != null) {
            writer.println(v + ".setAWTColor(" + c.getRGB() + ");");
        }
        if (appearance.filled) {
            writer.println(v + ".renderOn();");
        }
        if (appearance.dashed) {
            writer.println(v + ".renderLociOn();");
        }
        // 32 is the weight that setAppearance always passes to the new Style, so only a different
        // weight needs an extra setPlane line.
        if (appearance.getWeight() != 32) {
            writer.println(v + ".setPlane(" + appearance.getWeight() + ");");
        }
        if (! appearance.isVisible()) {
            writer.println(v + ".noPBorder();");
        }
        if (appearance.isLocked()) {
            writer.println(v + ".setLBorder();");
        }

        // The fill index and fill order are written only when the order is positive, and they are
        // written as a pair.
        if (appearance.getOrder() > 0) {
            writer.println(v + ".setColorFill(" + appearance.getSecondaryColorIndex() + ");");
            writer.println(v + ".setVisibilityFill(" + appearance.getOrder() + ");");
        }
    }

    public void setScribble() {
        // Replaces any existing scribble with an empty one marked geometric.
        scribble = new Scribble();
        scribble.geometric = true;
    }

    public void newStroke() {
        if (scribble != null) scribble.newStroke2();
    }

    public void geometricScribble() {
        if (scribble != null) scribble.geometric = true;
    }

    public void addScribblePoint(Complex a, Complex b) {
        // Only the real parts become coordinates; when there is no scribble the point is built and
        // dropped.
        Location loc = new Location(a.real, b.real);
        if (scribble != null) scribble.addPoint(loc);
    }

    public void traceParam(Complex length, Complex step, Complex delay) {
        // Length and step are truncated to int and the delay keeps its real part, so
        // traceParam(100.7, 2, 0.5) gives length 100, step 2 and delay 0.5.
        setTraceLength((int) length.real);
        setTraceStep((int) step.real);
        setTraceDelay(delay.real);
    }

    public void setAlgData(StringPGPair label, Complex val) {
        algorithm.setComplexParam(label.text, val);
    }

    public String setAppearance(Complex colorIndex, Complex thickness, Complex secondaryIndex, Complex size, Complex radius,
                                Complex level, Boolean visible, Boolean locked) {
        if (Dispatcher.fixedLayout && this instanceof Circle) {
            size = Complex.ZERO;
        }
        setAppearanceObject(new Style((int) colorIndex.real, (int) thickness.real, (int) secondaryIndex.real, (int) size.real, (int) radius.real,
                (int) level.real, visible.booleanValue(), locked.booleanValue(), 32));
        return appearance.toString();
    }

    public void traceOn() {
        tracing = true;
    }

    public void suppressCoords() {
        coordsSuppressed = true;
    }

    public void setPlane(Complex arg) {
        appearance.setWeight((int) arg.real);
    }

    /**
     * The P border calls map to the style's visible flag and the L border calls map to its locked
     * flag; writeAppearance emits noPBorder and setLBorder.
     */
    public void noPBorder() {
        appearance.setVisible(false);
    }

    public void noLBorder() {
        appearance.setLocked(false);
    }

    public void setPBorder() {
        appearance.setVisible(true);
    }

    public void setLBorder() {
        appearance.setLocked(true);
    }

    public void updateShowing() {
        // Inside a macro the macro's row-count state decides visibility outright, with no input
        // check.
        if (macro != null) {
            showing = macro.state.rowCount;
            return;
        }
        // Starts from algorithm.isHidden() and ANDs in each non-null input's stored showing, so a
        // single non-showing input makes this element non-showing. Inputs must be updated before
        // this element for the result to be current.
        showing = algorithm.isHidden();
        PGElement[] el = algorithm.getInputElements();
        for (int i = 0; i < el.length; i++) {
            if (el[i] != null) {
                showing &= el[i].showing;
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean handlePress(Dispatcher disp, int x, int y) {
        return false;
    }

    public String getTypeCode() {
        return "E";
    }

    public String getParentNames() {
        // Each entry contributes its toString minus the first and last character, joined by comma
        // and space; with two parents the result has the form p1, p2.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parents.size(); i++) {
            String s = parents.elementAt(i).toString();
            sb.append(s.substring(1, s.length() - 1));
            if (i != parents.size() - 1) sb.append(", ");
        }
        return sb.toString();
    }

    public String getChildNames() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < children.size(); i++) {
            if (i > 0) sb.append(", ");
            String s = children.elementAt(i).toString();
            sb.append(s.substring(1, s.length() - 1));
        }
        return sb.toString();
    }

    public boolean isCompatibleWith(PGElement el) {
        return false;
    }

    public Color getColor(Palette render) {
        return getStrokeColor(appearance, render);
    }

    public Color getStrokeColor(Style appearance, Palette render) {
        // A non-negative colorIndex picks a palette color at the current opacity; otherwise the
        // explicit Color is used, with its alpha scaled by the opacity.
        if (appearance.colorIndex >= 0) {
            return render.colorAt(appearance.colorIndex, appearance.getOpacity());
        }
        return ColorUtils.scaleAlpha(appearance.getColor(), appearance.getOpacity());
    }

    public Color getLineColor(Style appearance, Palette render) {
        // Uses lineWidth as the palette index and the tint as alpha.
        return render.colorAt(appearance.lineWidth, appearance.getTint());
    }

    public Color getAltColor(Style appearance, Palette render) {
        // The fill color scales by tint rather than opacity; a negative secondary index falls back
        // to the explicit secondary Color.
        if (appearance.secondaryColorIndex >= 0) {
            return render.colorAt(appearance.secondaryColorIndex, appearance.getTint());
        }
        return ColorUtils.scaleAlpha(appearance.getSecondaryColor(), appearance.getTint());
    }

    public Color getHighlightColor(Style appearance, Palette render) {
        // Opacity is floored at 0.1, so a fully transparent element (opacity 0) is still
        // highlighted at 0.1.
        if (appearance.colorIndex != -1) {
            return render.colorAt(appearance.colorIndex, Math.max(appearance.getOpacity(), 0.1));
        }
        return ColorUtils.scaleAlpha(appearance.getColor(), Math.max(appearance.getOpacity(), 0.1));
    }

    public boolean isBlocked() {
        return false;
    }

    public void onAttach(Dispatcher dispatcher) {
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    // ids understood by fetchAttribute and applyAttribute
    public int getAttributeIndex(String name) {
        // Matching is exact and case-sensitive. The fixed names take precedence over any id the
        // behavior defines, and 0 is returned only when no name matches and there is no behavior.
        if (name.equals("trace")) return 14;
        else if (name.equals("tracelength")) return 15;
        else if (name.equals("fillcolor")) return 37;
        else if (name.equals("fillcolorhsb")) return 41;
        else if (name.equals("color")) return 20;
        else if (name.equals("colorhsb")) return 31;
        else if (name.equals("isshowing")) return 32;
        else if (name.equals("alpha")) return 33;
        else if (name.equals("fillalpha")) return 38;
        else if (name.equals("pointer")) return 8;
        else if (name.equals("label")) return 10;
        else if (name.equals("labelled")) return 16;
        else if (getBehavior() != null) return getBehavior().getIdForName(name);

        return 0;
    }

    public Value getEvaluatedValue() {
        return EmptyNode.INSTANCE;
    }

    public Value getFallbackValue() {
        return EmptyNode.INSTANCE;
    }

    public void fetchAttribute(int id, BaseFormula formula) {
        // Cleared first, so an unknown id with no behavior leaves the result null.
        formula.result = null;

        switch (id) {
            case 8:
                formula.result = this;
                break;
            case 10:
                formula.result = formula.newString();
                ((StringValue) formula.result).setText(name);
                break;
            case 14:
                formula.newBoolean();
                ((BooleanValue) formula.result).setValue(tracing);
                break;
            case 15:
                formula.newComplex();
                ((Complex) formula.result).setReal(traceLength);
                break;

            case 16:
                formula.newBoolean();
                ((BooleanValue) formula.result).setValue(appearance.fixed);
                break;

            case 41:
                formula.result = new ComplexMatrix();
                ComplexMatrix mat4 = (ComplexMatrix) formula.result;
                // All four color ids read the palette through dispatcher, so setDispatcher must
                // have been called first.
                Color col4 = getAltColor(appearance, dispatcher.palette);
                // Hue, saturation and brightness each come out in 0..1 as the three scalars.
                float[] hsb4 = Color.RGBtoHSB(col4.getRed(), col4.getGreen(),
                        col4.getBlue(), null);
                mat4.setScalars(hsb4[0], hsb4[1], hsb4[2]);
                break;
            case 31:
                formula.result = new ComplexMatrix();
                ComplexMatrix mat1 = (ComplexMatrix) formula.result;
                Color col1 = getStrokeColor(appearance, dispatcher.palette);
                float[] hsb1 = Color.RGBtoHSB(col1.getRed(), col1.getGreen(),
                        col1.getBlue(), null);
                mat1.setScalars(hsb1[0], hsb1[1], hsb1[2]);
                break;


            case 20:
                formula.result = new ComplexMatrix();
                ComplexMatrix mat2 = (ComplexMatrix) formula.result;
                // Channels are divided by 255, so pure red (255,0,0) gives the scalars (1,0,0).
                Color col2 = getStrokeColor(appearance, dispatcher.palette);
                mat2.setScalars(col2.getRed() / 255.0, col2.getGreen() / 255.0,
                        col2.getBlue() / 255.0);
                break;
            case 37:
                formula.result = new ComplexMatrix();
                ComplexMatrix mat3 = (ComplexMatrix) formula.result;
                Color col3 = getAltColor(appearance, dispatcher.palette);
                mat3.setScalars(col3.getRed() / 255.0, col3.getGreen() / 255.0,
                        col3.getBlue() / 255.0);
                break;
            case 33:
                // Alpha is returned as a complex number with imaginary part 0; id 38 does the same
                // for tint.
                formula.result = formula.newComplex();
                ((Complex) formula.result).set(getAppearance().getOpacity(), 0.0);
                break;
            case 38:
                formula.result = formula.newComplex();
                ((Complex) formula.result).set(getAppearance().getTint(), 0.0);
                break;
            case 32:
                formula.newBoolean();
                ((BooleanValue) formula.result).setValue(showing);
                break;
            default:
                //forward to behavior
                if (getBehavior() != null)
                    getBehavior().evaluateProperty(id, formula);
                break;
        }
    }

    public void applyAttribute(int index, Value arg, Construction cons) {
        // Color ids expect a matrix (type 14), trace and label flags a boolean (type 1), and
        // numbers a complex (type 2); an argument of any other type, or null, is ignored without
        // error.
        switch (index) {
            case 20: {
                if (arg != null && arg.typeCode() == 14) {
                    ComplexMatrix mat = (ComplexMatrix) arg;
                    Vec vec = mat.toVec3();
                    // A matrix that is not a 3-vector ends the whole method, not only this case.
                    if (vec == null) return;

                    // Each component is multiplied by 255, truncated and clamped, so (1.2, 0.5,
                    // -0.1) becomes (255, 127, 0).
                    int r = (int) (vec.x * 255.0);
                    int g = (int) (vec.y * 255.0);
                    int b = (int) (vec.z * 255.0);
                    r = Math.min(Math.max(r, 0), 255);
                    g = Math.min(Math.max(g, 0), 255);
                    b = Math.min(Math.max(b, 0), 255);
                    getAppearance().setColor(ColorUtils.getColor(r, g, b));
                    algorithm.refreshLabel();
                }
            }
            break;
            case 37: {
                if (arg != null && arg.typeCode() == 14) {
                    ComplexMatrix mat = (ComplexMatrix) arg;
                    Vec vec = mat.toVec3();
                    if (vec == null) return;

                    int r = (int) (vec.x * 255.0);
                    int g = (int) (vec.y * 255.0);
                    int b = (int) (vec.z * 255.0);
                    r = Math.min(Math.max(r, 0), 255);
                    g = Math.min(Math.max(g, 0), 255);
                    b = Math.min(Math.max(b, 0), 255);
                    getAppearance().setSecondaryColor(ColorUtils.getColor(r, g, b));
                    algorithm.refreshLabel();
                }
            }
            break;
            case 31: {
                if (arg != null && arg.typeCode() == 14) {
                    ComplexMatrix mat = (ComplexMatrix) arg;
                    Vec vec = mat.toVec3();
                    if (vec == null) return;

                    float h = (float) vec.x;
                    float s = (float) vec.y;
                    float b = (float) vec.z;
                    // Hue wraps into [0,1) by subtracting its floor, so 1.25 becomes 0.25 and
                    // -0.25 becomes 0.75; saturation and brightness are only clamped.
                    h = h - (float) Math.floor(h); // mod 1
                    h = Math.min(Math.max(h, 0.0F), 1.0F);
                    s = Math.min(Math.max(s, 0.0F), 1.0F);
                    b = Math.min(Math.max(b, 0.0F), 1.0F);
                    int rgb = Color.HSBtoRGB(h, s, b);
                    // Unpacks the packed RGB int from HSBtoRGB into its 8-bit channels.
                    int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, bb = (rgb) & 0xff;
                    getAppearance().setColor(ColorUtils.getColor(r, g, bb));
                    algorithm.refreshLabel();
                }
            }
            // colorhsb also applies the color to the fill
            case 41: {
                if (arg != null && arg.typeCode() == 14) {
                    ComplexMatrix mat = (ComplexMatrix) arg;
                    Vec vec = mat.toVec3();
                    if (vec == null) return;

                    float h = (float) vec.x;
                    float s = (float) vec.y;
                    float b = (float) vec.z;
                    h = h - (float) Math.floor(h); // mod 1
                    h = Math.min(Math.max(h, 0.0F), 1.0F);
                    s = Math.min(Math.max(s, 0.0F), 1.0F);
                    b = Math.min(Math.max(b, 0.0F), 1.0F);
                    int rgb = Color.HSBtoRGB(h, s, b);
                    int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, bb = (rgb) & 0xff;
                    getAppearance().setSecondaryColor(ColorUtils.getColor(r, g, bb));
                    algorithm.refreshLabel();
                }
            }
            break;
            case 14: {
                // Sets tracing only; the trace length, step and delay stay as they were.
                if (arg != null && arg.typeCode() == 1)
                    tracing = ((BooleanValue) arg).getValue();
            }
            break;
            case 15: {
                // The real part is truncated, so 12.9 gives a trace length of 12.
                if (arg != null && arg.typeCode() == 2)
                    traceLength = (int) ((Complex) arg).real;
            }
            break;
            case 16: {
                // Writes the style's fixed flag, which fetchAttribute id 16 reads back, not this
                // element's own fixed field.
                if (arg != null && arg.typeCode() == 1) {
                    boolean v = ((BooleanValue) arg).getValue();
                    appearance.setFixed(v);
                }
            }
            break;
            case 32: {
                if (arg != null && arg.typeCode() == 1) {
                    // Overridden the next time updateShowing runs.
                    showing = ((BooleanValue) arg).getValue();
                    algorithm.refreshLabel();
                }
            }
            break;
            case 33: {
                if (arg != null && arg.typeCode() == 2) {
                    // Clamped into 0..1, so 1.7 stores opacity 1 and -0.2 stores 0; id 38 applies
                    // the same clamp to the tint.
                    double v = ((Complex) arg).real;
                    if (v < 0) v = 0;
                    else if (v > 1) v = 1;
                    getAppearance().setOpacity(v);
                    algorithm.refreshLabel();
                }
            }
            break;
            case 38: {
                if (arg != null && arg.typeCode() == 2) {
                    double v = ((Complex) arg).real;
                    if (v < 0) v = 0;
                    else if (v > 1) v = 1;
                    getAppearance().setTint(v);
                    algorithm.refreshLabel();
                }
            }
            break;


            default:
                // Unknown ids, including id 0 from getAttributeIndex, go to the behavior if one
                // exists and are dropped otherwise.
                if (getBehavior() != null)
                    getBehavior().assignProperty(index, arg, cons);
        }
    }

    public abstract ElementPort3 createPort(PortFactory factory);

    public void setUserAttribute(String key, String value) {
        // An existing key is overwritten, and a null value is stored but later skipped by
        // writeScript.
        userAttributes.put(key, value);
    }

    public void setUserAttribute(StringPGPair key, StringPGPair value) {
        userAttributes.put(key.text, value.text);
    }

    public String getUserAttribute(Object key) {
        // Returns null for a key that is not present.
        return (String) userAttributes.get(key);
    }

    public boolean needsUpdate(int geometryCount) {
        // Since && binds tighter than ||, this reads as (count mismatch and drawable) or thickness
        // 2 or (scribble and filled) or needsRedraw. A non-drawable element with a mismatched
        // count and none of the other conditions returns false.
        return (algorithm.getCount() != geometryCount) && drawable
                || appearance.thickness == 2
                || (scribble != null && appearance.filled)
                || needsRedraw;
    }

    public void onDetach(Dispatcher disp) {
    }

    public void setTemporary(boolean value) {
        this.temporary = value;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public boolean isRelative() {
        return false;
    }

    public Scribble getScribble() {
        return scribble;
    }

    public void setScribble(Scribble newScribble, Dispatcher dispatcher) {
        // The scribble is replaced even when appearance is null; only the level animation depends
        // on appearance.
        scribble = newScribble;
        if (appearance != null) {
            // With the preference off, the scribble level jumps straight to 15; with it on, a job
            // is scheduled with a first delay of 1.
            if (Preferences.getBoolean("scribble.animate", false)) {
                // counts the scribble level down from 15, one step every 250 ms
                Dispatcher.scheduler.schedule(new Job() {
                    private int step = 15;
                    private Dispatcher target = dispatcher;
                    private final PGElement element = PGElement.this;

                    // Returns 250 while step is above 2 and -1 afterwards; execute writes the
                    // current step and then decrements it, so the values run 15, 14 and lower.
                    public long nextDelay() {
                        if (step > 2) {
                            return 250L;
                        }
                        return -1L;
                    }

                    public void execute() {
                        element.appearance.setScribbleLevel(step--);
                        Dispatcher.scheduler.requestRedraw(target);
                    }

                    public void finish() {
                    }
                }, 1L);
            } else {
                appearance.setScribbleLevel(15);
            }
        }
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * Binds the element to a name registry; the element's name is dropped
     * if the registry already holds another element under it.
     *
     * @param registry The name registry to bind against
     */
    public void bindNameRegistry(NameRegistry registry) {
        nameRegistry = registry;
        if (name == null) return;
        PGElement el = registry.lookup(name);
        // The name is kept when the registry maps it to this element or to nothing at all.
        if (el != this && el != null) {
            name = null;
        }
    }

    /**
     * Stores the algorithm's message for this element.
     *
     * @return true if there is a message
     */
    public boolean evaluate(Model m) {
        errorMessage = algorithm.labelFor(this, m);
        return errorMessage != null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasError() {
        return errorMessage != null;
    }

    public void clearError() {
        errorMessage = null;
    }

    public static Boolean boxBoolean(boolean b) {
        // Returns the canonical Boolean instances instead of allocating new ones.
        if (b) return Boolean.TRUE;
        else return Boolean.FALSE;
    }

    public SimulationElement getBehavior() {
        return behavior;
    }

    public void setBehavior(SimulationElement behavior) {
        // Refuses to run while the element is selected, throwing IllegalAccessError.
        if (selected)
            throw new IllegalAccessError("SetBehavior called with selected element!");

        this.behavior = behavior;
        // Replaces the inspector array with behavior and algorithm only; paint is no longer among
        // the inspectables after this call.
        inspectables = new AttributeNode[]{behavior, algorithm};
    }

    public ArrowStyle getPaintStyle() {
        return paint;
    }

    public void setPaint(ArrowStyle arrowStyle) {
        this.paint = arrowStyle;
    }

    public Iterator getUserAttributeKeys() {
        return userAttributes.keySet().iterator();
    }

    public String getAngleText(int department) {
        // Reads attribute department into a fresh formula; a complex result has both parts
        // converted from radians to degrees and a degree sign appended, so real part pi/2 becomes
        // 90 followed by the sign. Any other type gives ---.
        BaseFormula formula = new BaseFormula(null);
        fetchAttribute(department, formula);

        MathObject node = formula.result;
        if (node.typeCode() == 2) {
            return Complex.format(((Complex) node).real * 180.0 / Math.PI, ((Complex) node).imag * 180.0 / Math.PI, OutputFormat.FORMATS[2]).concat("\u00b0");
        } else {
            return "---";
        }
    }

    public void markConverted() {
        converted = true;
    }

    public boolean isConverted() {
        return converted;
    }

    public boolean handleDrag(int x, int y, ViewPort vp) {
        return false;
    }

    public boolean isNumeral() {
        return false;
    }

    public void onSelectionChanged(boolean newState) {
    }

    public boolean isLocked() {
        return false;
    }

    public PGElement[] getDependencies() {
        return algorithm.getInputElements();
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public String getName() {
        return name;
    }

    public String getName(OutputFormat format) {
        return getName();
    }

    public boolean isTransient() {
        return false;
    }

    public boolean isDecorative() {
        return false;
    }

    public boolean isLessThan(Value v) {
       // Non-element values go to Comparisons.isLess; two elements compare by name with
       // String.compareTo, so A sorts before B and Z before a.
       if(v.typeCode() != 11)
          return Comparisons.isLess(this,v);
        PGElement v2=(PGElement)v;
        return this.name.compareTo(v2.name)<0;
    }

    public ComplexMatrix asList() {
        // Wraps the element as a one-entry list.
        ComplexMatrix mat = new ComplexMatrix();
        mat.add(this);
        return mat;
    }

    public Value asValue() {
        return this;
    }

    public void applyVector(Vec vec) {
    }

    public Value copyValue() {
        // Elements are shared by reference; copying returns this same instance.
        return this;
    }

    public boolean isFixedSize() {
        return false;
    }

    public void applyFormula(Value result, Construction cons) {
    }

    public void applyComplex(Complex result, Construction cons) {
    }

    public void applyList(ComplexMatrix lo, Construction cons) {
    }

    public boolean isInteractive() {
        return false;
    }

    public String formatValue(int id) {
        // Same pattern as getAngleText without the degree conversion: a complex result is
        // formatted with OutputFormat.FORMATS[2], and anything else yields ---.
        BaseFormula formula = new BaseFormula(null);
        fetchAttribute(id, formula);
        MathObject obj = formula.result;
        if (obj.typeCode() == 2) {
            return Complex.format(((Complex)obj).real, ((Complex)obj).imag, OutputFormat.FORMATS[2]);
        } else {
            return "---";
        }
    }

    public boolean isAuxiliary() {
        return false;
    }
}
