/*
 * Holds the default appearance values for new construction elements and applies edits of those
 * defaults to the current selection. Each value starts from a Settings key when an instance is
 * built. getAttribute and setValue expose the values by attribute key, and setValue also writes
 * them back to Settings when the store flag is on. Each change to a default goes through
 * applyToSelection. It picks matching selected elements with an ElementFilter, sets the attribute
 * on them and records their previous Appearance and Arrow as one undo group on the document's undo
 * manager. The create*Style methods build fresh Appearance objects from the current values for
 * each element kind.
 */
package de.telnetec.controls;

import matrix.UndoGroup;
import matrix.UndoSource;
import matrix.UndoStep;

import de.telnetec.Application;
import de.telnetec.geometry.ArgList;
import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.Decoration;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.StyledElement;
import de.telnetec.geometry.UndoEntry;
import de.telnetec.geometry.VecPoint;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeHolder;
import de.telnetec.inspector.AttributeSupport;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ExecutionException;
import de.telnetec.inspector.ListenerSet;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Arrow;
import de.telnetec.ports.Port;

import java.util.Vector;

import org.apache.log4j.Logger;

public class AppearanceDefaults implements UndoSource, AttributeHolder {

	/**
	 * Used here only to log setValue failures inside applyToSelection, under the controls.Defaults
	 * category rather than the class name.
	 */
	private static final Logger LOG = Logger.getLogger("de.telnetec.controls.Defaults");

	public static final int STEP_SIZE = 6;
	public static final int ROW_HEIGHT = 26;

	/**
	 * Each default below is read from Settings when the instance is built, with the second
	 * argument as fallback, and setValue writes the same key back.
	 */
	private int lineColor = Settings.getInt("cinderella.defaults.linecolor", 3);
	private int pointColor = Settings.getInt("cinderella.defaults.pointcolor", 2);
	private int lociColor = Settings.getInt("cinderella.defaults.locicolor", 1);
	private int polyColor = Settings.getInt("cinderella.defaults.polycolor", 18);
	private int textColor = Settings.getInt("cinderella.defaults.textcolor", 1);

	private double alpha = Settings.getDouble("cinderella.defaults.alpha", 1.0);
	private double fillAlpha = Settings.getDouble("cinderella.defaults.fillalpha", 0.0);
	private int clipping = Settings.getInt("cinderella.defaults.clipping", 0);
	private boolean labels = Settings.getBoolean("cinderella.defaults.labels", true);
	private boolean pinning = Settings.getBoolean("cinderella.defaults.pinning", false);
	private int traceLength = Settings.getInt("cinderella.defaults.tracelength", 0);
	private boolean render = Settings.getBoolean("cinderella.defaults.render", false);
	private boolean renderLoci = Settings.getBoolean("cinderella.defaults.renderloci", false);
	/**
	 * plane alone has no Settings key and no case in setValue. It starts at 32 on every instance
	 * and is handed unchanged to each Appearance built here.
	 */
	private int plane = 32;
	private int overlap = Settings.getInt("cinderella.defaults.overlap", 0);
	private int pointSize = Settings.getInt("cinderella.defaults.pointsize", 5);
	private int lineSize = Settings.getInt("cinderella.defaults.linesize", 1);

	/**
	 * The arrow defaults are public and are read together by applyArrow, which passes them to
	 * Arrow.setStyle in mode, type, fraction, size order.
	 */
	public int arrowType = Settings.getInt("cinderella.defaults.arrow.type", 3);
	public int arrowMode = Settings.getInt("cinderella.defaults.arrow.mode", 0);
	public int arrowFraction = Settings.getInt("cinderella.defaults.arrow.fraction", 100);
	public int arrowSize = Settings.getInt("cinderella.defaults.arrow.size", 8);

	private double fontSize = Settings.getDouble("cinderella.defaults.font.size", 12);
	private String fontName = Settings.getString("cinderella.defaults.font.name", "SansSerif");
	/**
	 * The font flags use getFlag, which takes no fallback argument, unlike the other keys.
	 */
	private boolean fontBold = Settings.getFlag("cinderella.defaults.font.bold");
	private boolean fontItalic = Settings.getFlag("cinderella.defaults.font.italic");

	private String blogUser = Settings.getString("cinderella.blog.user", "test");
	private String blogPassword = Settings.getString("cinderella.blog.password", "test");

	/**
	 * Filled once by the static block and shared by every instance. getDefaultAttributes returns
	 * this same Vector.
	 */
	protected static Vector<Attribute> attributes;
	/**
	 * Empty array returned from getChildren, so these defaults report no nested attribute holders.
	 */
	private static final AttributeHolder[] children = new AttributeHolder[0];

	/**
	 * Port whose selection, undo manager and repaint are used by applyToSelection and
	 * applyChanges, and which is passed to every Appearance created.
	 */
	private Port document;
	/**
	 * One shared ClassFilter. setClass replaces its class list and returns the same object, so
	 * each setValue case reconfigures it just before passing it on.
	 */
	private ClassFilter classFilter = new ClassFilter();
	private final LocusFilter lociFilter = new LocusFilter();
	private final ArrowFilter arrowFilter = new ArrowFilter();

	public String getBlogUser() {
		return blogUser;
	}

	public String getBlogPassword() {
		return blogPassword;
	}

	@Override
	public Vector<Attribute> getDefaultAttributes() {
		return attributes;
	}

	@Override
	public Object getAttribute(Attribute a)  throws ExecutionException {
		// Maps each attribute key to the current field value, autoboxed. default.visibility
		// answers a fixed value with no backing field, and an unknown key raises
		// ExecutionException.
		switch (a.getKey()) {
			case "blog.user":
				return blogUser;
			case "blog.password":
				return blogPassword;
			case "blog.id":
				return BLOG_ID;
			case "blog.url":
				return blogUrl;
			case "default.text.bold":
				return fontBold;
			case "default.text.italics":
				return fontItalic;
			case "default.text.size":
				return fontSize;
			case "default.text.fontfamily":
				return fontName;
			case "default.text.color":
				return textColor;
			case "default.line.color":
				return lineColor;
			case "default.point.color":
				return pointColor;
			case "default.poly.color":
				return polyColor;
			case "default.loci.color":
				return lociColor;
			case "default.clipping":
				return clipping;
			case "default.labeled":
				return labels;
			case "default.pinned":
				return pinning;
			case "default.tracelength":
				return traceLength;
			case "default.render":
				return render;
			case "default.renderloci":
				return renderLoci;
			case "default.plane":
				return plane;
			case "default.overlap":
				return overlap;
			case "default.visibility":
				return 10;
			case "default.alpha":
				return alpha;
			case "default.fillalpha":
				return fillAlpha;
			case "default.pointsize":
				return pointSize;
			case "default.linesize":
				return lineSize;
			case "default.arrow.fraction":
				return arrowFraction;
			case "default.arrow.mode":
				return arrowMode;
			case "default.arrow.size":
				return arrowSize;
			case "default.arrow.type":
				return arrowType;
			default:
				throw new ExecutionException(this, a, null);
		}
	}

	@Override
	public void setValue(Attribute a, AttributeValue v)  throws ExecutionException {
		// Re-read on every call, so a change to the store setting takes effect on the next edit
		// without rebuilding this object.
		boolean storeDefaults = Settings.getBoolean("cinderella.defaults.store", false);
		System.out.println("storeDefaults = " + storeDefaults);
		switch (a.getKey()) {
			// The blog keys are persisted whatever the store flag says, and they return before
			// applyToSelection, so they never touch the selection or the undo history.
			case "blog.user":
				blogUser = v.getString();
				Settings.putString("cinderella.blog.user", blogUser);
				return;
			case "blog.password":
				blogPassword = v.getString();
				Settings.putString("cinderella.blog.password", blogPassword);
				return;
			// Each case from here on updates the field, persists it only when storeDefaults is
			// true, then applies the same value to the matching selected elements. For example, a
			// bold change reaches every selected StyledElement.
			case "default.text.fontfamily":
				fontName = v.getString();
				if (storeDefaults)
					Settings.putString("cinderella.defaults.font.name", fontName);
				applyToSelection(StyledElement.FONT_FAMILY, v, classFilter.setClass(StyledElement.class));
				break;
			case "default.text.bold":
				fontBold = v.getBoolean();
				if (storeDefaults)
					Settings.putBoolean("cinderella.defaults.font.bold", fontBold);
				applyToSelection(StyledElement.BOLD, v, classFilter.setClass(StyledElement.class));
				break;
			case "default.text.italics":
				fontItalic = v.getBoolean();
				if (storeDefaults)
					Settings.putBoolean("cinderella.defaults.font.italic", fontItalic);
				applyToSelection(StyledElement.ITALIC, v, classFilter.setClass(StyledElement.class));
				break;
			case "default.text.size":
				fontSize = v.getDouble();
				if (storeDefaults)
					Settings.putDouble("cinderella.defaults.font.size", fontSize);
				applyToSelection(StyledElement.FONT_SIZE, v, classFilter.setClass(StyledElement.class));
				break;
			case "default.line.color":
				lineColor = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.linecolor", lineColor);
				// Line colour goes through ExcludePointsFilter, so selected points, polygons and
				// loci keep their colour while the other selected elements are recoloured.
				applyToSelection(Attribute.COLOR, v, new ExcludePointsFilter());
				break;
			case "default.point.color":
				pointColor = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.pointcolor", pointColor);
				applyToSelection(Attribute.COLOR, v, classFilter.setClass(PGPoint.class));
				break;
			case "default.loci.color":
				lociColor = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.locicolor", lociColor);
				// Loci share Attribute.COLOR with other kinds, so LocusFilter restricts this case
				// to elements whose algorithm is a Locus.
				applyToSelection(Attribute.COLOR, v, lociFilter);
				break;
			case "default.poly.color":
				polyColor = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.polycolor", polyColor);
				applyToSelection(Attribute.COLOR, v, classFilter.setClass(PGPolygon.class));
				break;
			case "default.text.color":
				textColor = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.textcolor", textColor);
				applyToSelection(Attribute.COLOR, v, classFilter.setClass(PGText.class));
				break;
			case "default.clipping":
				clipping = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.clipping", clipping);
				applyToSelection(PGLine.CLIPPING, v, classFilter.setClass(PGLine.class));
				break;
			case "default.labeled":
				labels = v.getBoolean();
				if (storeDefaults)
					Settings.putBoolean("cinderella.defaults.labels", labels);
				applyToSelection(VecPoint.LABELED, v, classFilter.setClass(VecPoint.class));
				break;
			case "default.pinned":
				pinning = v.getBoolean();
				if (storeDefaults)
					Settings.putBoolean("cinderella.defaults.pinning", pinning);
				applyToSelection(VecPoint.PINNED, v, classFilter.setClass(VecPoint.class));
				break;
			case "default.tracelength":
				traceLength = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.tracelength", traceLength);
				applyToSelection(StyledElement.TRACE_LENGTH, v, classFilter.setClass(StyledElement.class));
				break;
			case "default.render":
				render = v.getBoolean();
				if (storeDefaults)
					Settings.putBoolean("cinderella.defaults.render", render);
				applyToSelection(StyledElement.RENDER, v, classFilter.setClass(StyledElement.class));
				break;
			case "default.renderloci":
				renderLoci = v.getBoolean();
				if (storeDefaults)
					Settings.putBoolean("cinderella.defaults.renderloci", renderLoci);
				// Uses the same StyledElement.RENDER attribute as default.render, but the locus
				// filter limits it to locus elements.
				applyToSelection(StyledElement.RENDER, v, lociFilter);
				break;
			case "default.overlap":
				overlap = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.overlap", overlap);
				applyToSelection(PGLine.OVERLAP, v, classFilter.setClass(PGLine.class));
				break;
			case "default.pointsize":
				pointSize = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.pointsize", pointSize);
				applyToSelection(Attribute.POINT_SIZE, v, classFilter.setClass(PGPoint.class));
				break;
			case "default.linesize":
				lineSize = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.linesize", lineSize);
				applyToSelection(PGLine.LINE_SIZE, v, classFilter.setClass(PGLine.class));
				break;
			case "default.arrow.fraction":
				arrowFraction = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.arrow.fraction", arrowFraction);
				// The arrow cases use ArrowFilter, which hands back the element's Arrow, so
				// setValue runs on the arrow rather than on the element.
				applyToSelection(Arrow.FRACTION, v, arrowFilter);
				break;
			case "default.arrow.mode":
				arrowMode = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.arrow.mode", arrowMode);
				applyToSelection(Arrow.MODE, v, arrowFilter);
				break;
			case "default.arrow.size":
				arrowSize = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.arrow.size", arrowSize);
				applyToSelection(Arrow.SIZE, v, arrowFilter);
				break;
			case "default.arrow.type":
				arrowType = v.getInt();
				if (storeDefaults)
					Settings.putInt("cinderella.defaults.arrow.type", arrowType);
				applyToSelection(Arrow.TYPE, v, arrowFilter);
				break;
			case "default.alpha": {
				alpha = v.getDouble();
				if (storeDefaults)
					Settings.putDouble("cinderella.defaults.alpha", alpha);
				applyToSelection(Attribute.ALPHA, v, classFilter.setClass(StyledElement.class));
				break;
			}
			case "default.fillalpha":
				fillAlpha = v.getDouble();
				if (storeDefaults)
					Settings.putDouble("cinderella.defaults.fillalpha", fillAlpha);
				applyToSelection(Attribute.FILL_ALPHA, v, classFilter.setClass(StyledElement.class));
				break;
			default:
				// An unknown key throws before any field is changed or stored.
				throw new ExecutionException(this, a, v);
		}
	}

	@Override
	public void setAttribute(StringPGPair query, StringPGPair data) {
		AttributeSupport.setFromPairs(this, query, data);
	}

	@Override
	public void setAttribute2(String query, String data){
		AttributeSupport.setFromStrings(this, query, data);
	}

	@Override
	public AttributeHolder[] getChildren() {
		return children;
	}

	@Override
	public void addElement(AttributeListener e) {
		// properties is created in the constructor, and registering or removing a listener just
		// forwards to that ListenerSet.
		properties.add(e); }

	@Override
	public void removeElement(AttributeListener e) {
		properties.remove(e); }

	static {
		// Builds the fixed attribute list once at class load. The order of the adds is the order
		// getDefaultAttributes reports.
		attributes = new Vector<Attribute>();
		attributes.add(Attribute.w);
		attributes.add(Attribute.v);

		attributes.add(Attribute.x);
		attributes.add(Attribute.y);
		attributes.add(Attribute.R);

		attributes.add(Attribute.z);
		attributes.add(Attribute.A);
		attributes.add(Attribute.B);
		attributes.add(Attribute.C);
		attributes.add(Attribute.D);

		attributes.add(Attribute.G);
		attributes.add(Attribute.I);
		attributes.add(Attribute.J);
		attributes.add(Attribute.K);

		attributes.add(Attribute.L);
		attributes.add(Attribute.M);
		attributes.add(Attribute.N);
		attributes.add(Attribute.O);
		attributes.add(Attribute.P);
		attributes.add(Attribute.Q);
		attributes.add(Attribute.T);
		attributes.add(Attribute.S);
		attributes.add(Attribute.U);
		attributes.add(Attribute.V);
		attributes.add(Attribute.Y);
		attributes.add(Attribute.Z);
		attributes.add(Attribute.W);
		attributes.add(Attribute.X);

	}

	protected ListenerSet properties;

	public AppearanceDefaults(Port document) {
		properties = new ListenerSet();
		this.document = document;
	}

	public void applyArrow(Arrow arrow) {
		arrow.setStyle(arrowMode, arrowType, arrowFraction, arrowSize);

	}

	/**
	 * The line style takes lineColor with the current clipping and labels defaults, plus the font
	 * defaults from applyFont.
	 */
	public Appearance createLineStyle() {
		Appearance ls = new Appearance(lineColor, pointSize, lineSize, clipping, overlap, alpha, labels, pinning, plane, document);
		applyFont(ls);
		ls.o = isItalic();
		return ls;
	}

	/**
	 * Copies the four font defaults onto an Appearance. Each create*Style method calls it after
	 * construction.
	 */
	private void applyFont(Appearance ls) {
		ls.setFontFamily(fontName);
		ls.setTextBold(fontBold);
		ls.setTextItalics(fontItalic);
		ls.setTextSize(fontSize);
	}

	public Appearance createAreaStyle() {
		// The area style passes clipping 0 and labels false whatever the defaults say, and it is
		// the only style here that takes fillAlpha.
		Appearance ls = new Appearance(lineColor, pointSize, lineSize, 0, overlap, alpha, false, pinning, plane, document);
		ls.setFillAlpha(fillAlpha);
		applyFont(ls);
		ls.o = isItalic();
		return ls;
	}

	public Appearance createLociStyle() {
		// Loci use lociColor with clipping 0 and labels false.
		Appearance ls = new Appearance(lociColor, pointSize, lineSize, 0, overlap, alpha, false, pinning, plane, document);
		applyFont(ls);
		ls.o = isItalic();
		ls.p = isBold();
		return ls;
	}

	public Appearance createPolyStyle() {
		Appearance ls = new Appearance(polyColor, pointSize, lineSize, 0, overlap, alpha, false, pinning, plane, document);
		// The constructor stored polyColor as the main colour. It is moved to the fill colour and
		// the main colour is then set to 1. The fill alpha here comes from alpha, not fillAlpha.
		ls.setColorFill(ls.getColor());
		ls.setFillAlpha(alpha);
		ls.setColor(1);

		applyFont(ls);
		ls.o = isItalic();
		return ls;
	}

	public Appearance createPointStyle() {
		// The point style matches the line style's arguments but starts from pointColor.
		Appearance ls = new Appearance(pointColor, pointSize, lineSize, clipping, overlap, alpha, labels, pinning, plane, document);
		applyFont(ls);
		ls.o = isItalic();
		return ls;
	}

	public Appearance createTextStyle() {
		Appearance ls = new Appearance(textColor, pointSize, lineSize, 0, overlap, alpha, false, pinning, plane, document);
		// The text style zeroes the fill colour and the fill visibility after construction.
		ls.setColorFill(0);
		ls.setVisibilityFill(0);
		applyFont(ls);
		ls.o = isItalic();
		return ls;
	}

	// Sets the attribute on every selected element the filter accepts and records the old styles as one undo group.
	private void applyToSelection(Attribute a, AttributeValue v, ElementFilter filter) {
		// Each selected element is passed to the filter, which returns the holder to change or
		// null to skip the element.
		ArgList sel = document.construction.pgelements.getSelectionAsSet();
		UndoGroup change = new UndoGroup("ChangeAppearance", this);

		for (int i = 0; i < sel.size(); i++) {
			PGElement e = sel.get(i);

			AttributeHolder h = null;
			// With a null filter h stays null, so every element is skipped.
			if (filter != null)
				h = filter.filter(e, a);

			// Checked after filtering, so an unselected element ends the call with an exception
			// before any undo group is recorded.
			if (e.isSelected() == false)
				throw new IllegalStateException("I did not expected anything unselected here");

			if (h != null) {
				// The snapshot is taken before setValue. UndoStep pairs a copy of the old
				// Appearance with the live object, even when the filter returned the Arrow instead
				// of the element.
				Appearance oldstyle = e.appearance;
				UndoStep old = new UndoStep(new Appearance(oldstyle), oldstyle);
				UndoStep oldarrow = null;

				// An arrow snapshot is taken for every matched element that has an arrow, even
				// when the change targets its appearance.
				if (e.getArrow() != null)
					oldarrow = new UndoStep(new Arrow(e.getArrow()), e.getArrow());

				try {
					// A failing setValue is only logged, and the loop goes on. The snapshots taken
					// above are still added to the group.
					h.setValue(a, v);
				} catch (ExecutionException x) {
					LOG.error("suboptimal filter", x);
				}

				// A holder that is a Decoration skips the serial number increase on the element's
				// algorithm. Any other holder triggers it.
				if (!(h instanceof Decoration)) {
					e.algorithm.increaseSerialNumber();
				}

				change.add(old);

				if (oldarrow != null)
					change.add(oldarrow);
			}
		}

		// The group is offered to the current undo entry first. Only when there is no current
		// entry or the merge returns false is it passed to undoManager.addUndo. That includes an
		// empty group when nothing matched.
		UndoEntry current = document.undoManager.lastUndo();

		boolean haveChanges = false;
		if (current != null)
			haveChanges = current.merge(change);

		if (!haveChanges)
			document.undoManager.addUndo(change);

        // The repaint is requested whether or not any element matched.
        Application.u.requestRepaint(document);
	}

	@Override
	public boolean applyChanges() {
		// Forces a recalculation of the document's ports before requesting the repaint, and always
		// reports success.
		document.ports.forceRecalc();
		Application.u.requestRepaint(document);
		return true;
	}

	public boolean isItalic() {
		try {
			// Reads the value for Attribute.D through getAttribute and casts it to Boolean. An
			// ExecutionException is turned into an unchecked RuntimeException.
			return (Boolean) getAttribute(Attribute.D);
		} catch (ExecutionException e) {
			throw new RuntimeException("Programmierfehler");
		}
	}

	public boolean isBold() {
		try {
			// Same pattern as isItalic, using Attribute.G.
			return (Boolean) getAttribute(Attribute.G);
		} catch (ExecutionException e) {
			throw new RuntimeException("Programmierfehler");
		}
	}

	public double getAlpha() {
		return alpha;
	}

	public double getFillAlpha() {
		return fillAlpha;
	}

	public double getFontSize() {
		return fontSize;
	}

	/**
	 * Returns a literal name, not the current fontName field or its Settings value.
	 */
	public static String getDefaultFontName() {
		return "SansSerif";
	}

	/**
	 * blogUrl has no Settings key and no setter here. getAttribute returns it for blog.url.
	 */
	private String blogUrl = "http://blog.example/serendipity_xmlrpc.php";

	/**
	 * The constant is shared by getBlogId and the blog.id key.
	 */
	private static final String BLOG_ID = "1";

	public String getBlogId() {
		return BLOG_ID;
	}

	public String getBlogUrl() {
		return blogUrl;
	}

}
