/*
 * Holds default appearance values, exposes them as properties, and pushes each change onto the
 * current selection. Every field starts from a Settings key with a fallback, and getProperty and
 * setProperty map numeric property ids onto those fields. A successful setProperty updates the
 * field, writes it back to Settings when the cinderella.defaults.store flag is on, and calls
 * applyToSelection. That method sets the matching property on each selected element a filter
 * accepts and records the old appearances as one undoable ChangeSet. The create*Style methods turn
 * the current field values into fresh Appearance objects for different kinds of element.
 */
package de.telnetec.controls;

import app.editor.Attributable;
import app.editor.Attributes;
import app.editor.Bounds;
import editor.ChangeSet;
import app.editor.ListenerHub;
import app.editor.PropertyException;
import editor.PropertyHolder;
import app.editor.PropertyValue;
import app.editor.ValueChange;

import de.telnetec.geometry.AppearanceTarget;
import de.telnetec.geometry.Context;
import de.telnetec.geometry.Drawable;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.UndoEntry;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowStyle;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Its only link to the document is the ports dispatcher given to the constructor, which
 * applyToSelection and resetSelection both dereference.
 */
public class Defaults implements Attributable, PropertyHolder {
        /**
         * Used only in applyToSelection, when a target rejects a property.
         */
        private static final Logger logger = Logger.getLogger(Defaults.class.getName());

        /**
         * Each of these fields is read from Settings once, when the instance is built, using the
         * key and fallback shown. Later changes to Settings are not seen unless setProperty
         * assigns the field.
         */
        private int lineColor = Settings.getInt(
                "cinderella.defaults.linecolor", 3);

        private int pointColor = Settings.getInt(
                "cinderella.defaults.pointcolor", 2);

        private int lociColor = Settings.getInt(
                "cinderella.defaults.locicolor", 1);

        private int polyColor = Settings.getInt(
                "cinderella.defaults.polycolor", 18);

        private int textColor = Settings.getInt(
                "cinderella.defaults.textcolor", 1);

        private double alpha = Settings.getDouble("cinderella.defaults.alpha",
                1.0);

        private double fillAlpha = Settings.getDouble(
                "cinderella.defaults.fillalpha", 0.0);

        private int clipping = Settings.getInt("cinderella.defaults.clipping",
                0);

        private boolean labels = Settings.getBoolean(
                "cinderella.defaults.labels", true);

        private boolean pinning = Settings.getBoolean(
                "cinderella.defaults.pinning", false);

        private int traceLength = Settings.getInt(
                "cinderella.defaults.tracelength", 0);

        private boolean render = Settings.getBoolean(
                "cinderella.defaults.render", false);

        private boolean renderLoci = Settings.getBoolean("cinderella.defaults.renderloci", false);        
        
        /**
         * Not read from Settings, and setProperty has no case for it, so it stays 32. getProperty
         * reports it and every create*Style method passes it into the Appearance.
         */
        private int precision = 32;

        private int overlap = Settings.getInt("cinderella.defaults.overlap",
                0);

        private int pointSize = Settings.getInt(
                "cinderella.defaults.pointsize", 5);

        private int lineSize = Settings.getInt("cinderella.defaults.linesize",
                1);

        /**
         * The four arrow fields are public, so other code can assign them directly without going
         * through setProperty, which would otherwise persist the value and update the selection.
         * applyArrowStyle reads them.
         */
        public int arrowType = Settings.getInt("cinderella.defaults.arrow.type",
                3);

        public int arrowMode = Settings.getInt("cinderella.defaults.arrow.mode",
                0);

        public int arrowFraction = Settings.getInt(
                "cinderella.defaults.arrow.fraction", 100);

        public int arrowSize = Settings.getInt("cinderella.defaults.arrow.size",
                8);

        /**
         * Read with getDouble, matching the field and setProperty.
         */
        private double fontSize = Settings.getDouble("cinderella.defaults.font.size",
                12);


        private String fontName = Settings.getString(
                "cinderella.defaults.font.name", "SansSerif");

        /**
         * Read without a fallback, so the initial value is whatever Settings.getBoolean gives for
         * this key.
         */
        private boolean fontBold = Settings.getBoolean("cinderella.defaults.font.bold");

        private boolean fontItalic = Settings.getBoolean("cinderella.defaults.font.italic");

        /**
         * blogUser and blogPassword are the only values setProperty writes to Settings regardless
         * of the store flag.
         */
        private String blogUser = Settings.getString("cinderella.blog.user", "test");

        private String blogPassword = Settings.getString("cinderella.blog.password", "test");

        /**
         * Returns a constant. getProperty exposes it, but setProperty has no case for it.
         */
        public String getBlogVersion() {
                return "1";
        }

        public String getBlogUser() {
                return blogUser;
        }

        public String getBlogPassword() {
                return blogPassword;
        }

        /**
         * Returns the shared static vector itself, so any change a caller makes to it is seen
         * through every Defaults instance.
         */
        public Vector<Bounds> getExportedProperties() {
                return exportedProperties;
        }

        /**
         * Static and shared by all instances. The static block below fills it once, when the class
         * is loaded.
         */
        protected static Vector<Bounds> exportedProperties = new Vector<Bounds>();

        static {
                exportedProperties.add(Bounds.DEFAULT_POINT_COLOR);
                exportedProperties.add(Bounds.DEFAULT_LINE_COLOR);
                exportedProperties.add(Bounds.DEFAULT_LOCI_COLOR);
                exportedProperties.add(Bounds.DEFAULT_POLY_COLOR);
                exportedProperties.add(Bounds.DEFAULT_TEXT_COLOR);
                exportedProperties.add(Bounds.DEFAULT_CLIPPING);
                exportedProperties.add(Bounds.DEFAULT_LABELS);
                exportedProperties.add(Bounds.DEFAULT_PINNING);
                exportedProperties.add(Bounds.DEFAULT_TRACE_LENGTH);
                exportedProperties.add(Bounds.DEFAULT_LABEL_VISIBLE);

                exportedProperties.add(Bounds.DEFAULT_FILLED);
                exportedProperties.add(Bounds.DEFAULT_PRECISION);
                exportedProperties.add(Bounds.DEFAULT_OVERLAP);
                exportedProperties.add(Bounds.DEFAULT_POINT_SIZE);
                exportedProperties.add(Bounds.DEFAULT_LINE_SIZE);
                exportedProperties.add(Bounds.DEFAULT_ARROW_TYPE);
                exportedProperties.add(Bounds.DEFAULT_ARROW_MODE);
                exportedProperties.add(Bounds.DEFAULT_ARROW_FRACTION);
                exportedProperties.add(Bounds.DEFAULT_ARROW_SIZE);
                exportedProperties.add(Bounds.DEFAULT_FONT_SIZE);
                exportedProperties.add(Bounds.DEFAULT_FONT_NAME);
                exportedProperties.add(Bounds.DEFAULT_FONT_BOLD);
                exportedProperties.add(Bounds.DEFAULT_FONT_ITALIC);
                exportedProperties.add(Bounds.BLOG_USER);

                exportedProperties.add(Bounds.BLOG_PASSWORD);
                exportedProperties.add(Bounds.BLOG_URL);
                exportedProperties.add(Bounds.DEFAULT_ALPHA);
                exportedProperties.add(Bounds.DEFAULT_FILL_ALPHA);

        }

        /**
         * Maps key.id() to the current field value, boxed by autoboxing. Ids without a case throw
         * PropertyException with a null value. The context argument is not used, which is why
         * isLabelVisible and isFilled can pass null.
         */
        public Object getProperty(Bounds key, Context context)
                throws PropertyException {
                // Example: a key whose id is 186 returns pointSize, which is 5 when the pointsize
                // Settings key is missing. The cases for version, url, precision and the one
                // returning a fixed 10 have no counterpart in setProperty.
                switch (key.id()) {
                    case 283:
                        return getBlogVersion();
                    case 287:
                        return getBlogUrl();
                    case 284:
                        return getBlogUser();
                    case 285:
                        return getBlogPassword();
                    case 174:
                        return pointColor;
                    case 173:
                        return lineColor;
                    case 175:
                        return lociColor;
                    case 177:
                        return clipping;
                    case 294:
                        return alpha;
                    case 295:
                        return fillAlpha;
                    case 178:
                        return labels;
                    case 179:
                        return pinning;
                    case 183:
                        return precision;

                    case 184:
                        return overlap;

                    case 185:
                        return 10;
                    case 186:
                        return pointSize;
                    case 187:
                        return lineSize;

                    case 188:
                        return arrowType;
                    case 189:
                        return arrowMode;
                    case 190:
                        return this.arrowFraction;
                    case 191:
                        return arrowSize;
                    case 180:
                      return traceLength;  
                    case 181:
                      return render;  
                    case 182:
                      return renderLoci;
                    case 176:
                      return polyColor;
                    case 192:
                      return textColor;
                           
                    case 276:
                        return fontSize;
                    case 277:
                        return fontName;
                    case 278:
                        return fontBold;
                    case 279:
                        return fontItalic;
                }
                throw new PropertyException(this, key, null);
        }

        public void setProperty(Bounds key, PropertyValue value)
                throws PropertyException {
                // Read on every call, so a change to this setting takes effect on the next call.
                // When it is false, fields still change for this session but Settings keeps its
                // old values.
                boolean store = Settings.getBoolean("cinderella.defaults.store", false);
                System.out.println("storeDefaults = " + store);
                // Each case follows the same order: assign the field, persist it if store is set,
                // then apply the same PropertyValue to the selection under the element-side
                // property id. The filter decides which selected elements qualify. Example: id 187
                // with value 3 sets lineSize to 3, saves it under cinderella.defaults.linesize if
                // store is true, and sets PGLine.LINE_SIZE on the selected elements that the
                // PGLine class filter accepts. The field is assigned first, so the new default
                // holds even when nothing is selected.
                switch (key.id()) {
                    case 174:
                        pointColor = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.pointcolor",
                                  pointColor);
                        }
                        applyToSelection(Bounds.COLOR, value, 
                                classFilter.forClass(PGPoint.class));
                        break;
                    case 173:
                        lineColor = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.linecolor", lineColor);
                        }
                        applyToSelection(Bounds.COLOR, value, new LineFilter(this));
                        break;
                    case 175:
                        lociColor = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.locicolor", lociColor);
                        }
                        // Loci color goes through defaultFilter rather than a class filter, so
                        // DefaultFilter alone decides which selected elements receive it.
                        applyToSelection(Bounds.COLOR, value, defaultFilter);
                        break;
                    case 176:
                        polyColor = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.polycolor", polyColor);
                        }
                        applyToSelection(Bounds.COLOR, value, 
                                classFilter.forClass(PolygonElement.class));
                        break;

                    case 177:
                        clipping = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.clipping", clipping);
                        }
                        applyToSelection(PGLine.CLIPPING, value, 
                                classFilter.forClass(PGLine.class));
                        break;

                    case 294:
                        alpha = value.doubleValue();
                        if (store) {
                          Settings.putDouble("cinderella.defaults.alpha", alpha);
                        }
                        applyToSelection(Bounds.ALPHA, value, 
                                classFilter.forClass(Drawable.class));
                        break;
                    case 295:
                        fillAlpha = value.doubleValue();
                        if (store) {
                          Settings.putDouble("cinderella.defaults.fillalpha", fillAlpha);
                        }
                        applyToSelection(Bounds.FILL_ALPHA, value, 
                                classFilter.forClass(Drawable.class));
                        break;
                    case 178:
                        labels = value.booleanValue();
                        if (store) {
                          Settings.putBoolean("cinderella.defaults.labels", labels);
                        }
                        applyToSelection(PGFlat.SHOW_LABEL, value, 
                                classFilter.forClass(PGFlat.class));
                        break;
                    case 179:
                        pinning = value.booleanValue();
                        if (store) {
                          Settings.putBoolean("cinderella.defaults.pinning", pinning);
                        }
                        applyToSelection(PGFlat.PINNED, value, 
                                classFilter.forClass(PGFlat.class));
                        break;

                    case 184:
                        overlap = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.overlap", overlap);
                        }
                        applyToSelection(PGLine.OVERLAP, value, 
                                classFilter.forClass(PGLine.class));
                        break;
                    case 186:
                        pointSize = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.pointsize", pointSize);
                        }
                        applyToSelection(Bounds.POINT_SIZE, value, 
                                classFilter.forClass(PGPoint.class));
                        break;
                    case 187:
                        lineSize = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.linesize", lineSize);
                        }
                        applyToSelection(PGLine.LINE_SIZE, value, 
                                classFilter.forClass(PGLine.class));
                        break;

                    case 188:
                        this.arrowType = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.arrow.type", arrowType);
                        }
                        // All four arrow cases share one arrowFilter and write ArrowStyle property
                        // ids rather than Bounds ones.
                        applyToSelection(ArrowStyle.ARROW_TYPE, value, arrowFilter);
                        break;
                    case 189:
                        this.arrowMode = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.arrow.mode", arrowMode);
                        }
                        applyToSelection(ArrowStyle.ARROW_MODE, value, arrowFilter);
                        break;
                    case 190:
                        this.arrowFraction = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.arrow.fraction", arrowFraction);
                        }
                        applyToSelection(ArrowStyle.ARROW_FRACTION, value, arrowFilter);
                        break;
                    case 191:
                        this.arrowSize = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.arrow.size", arrowSize);
                        }
                        applyToSelection(ArrowStyle.ARROW_SIZE, value, arrowFilter);
                        break;
                    case 180:
                        traceLength = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.tracelength", traceLength);
                        }
                        applyToSelection(Drawable.TRACE_LENGTH, value, 
                                classFilter.forClass(Drawable.class));
                        break;
                    case 181:
                        render = value.booleanValue();
                        if (store) {
                          Settings.putBoolean("cinderella.defaults.render", render);
                        }
                        applyToSelection(Drawable.RENDER, value, 
                                classFilter.forClass(Drawable.class));
                        break;
                    case 182:
                        renderLoci = value.booleanValue();
                        if (store) {
                          Settings.putBoolean("cinderella.defaults.renderloci", renderLoci);
                        }
                        // Sets the same Drawable.RENDER property as the render case, but through
                        // defaultFilter instead of the Drawable class filter.
                        applyToSelection(Drawable.RENDER, value, defaultFilter);
                        break;
                    case 192:
                        textColor = value.intValue();
                        if (store) {
                          Settings.putInt("cinderella.defaults.textcolor", textColor);
                        }
                        applyToSelection(Bounds.COLOR, value, 
                                classFilter.forClass(TextElement.class));
                        break;
                    case 276:
                        fontSize = value.doubleValue();
                        if (store) {
                          Settings.putDouble("cinderella.defaults.font.size", fontSize);
                        }
                        applyToSelection(Drawable.FONT_SIZE, value, classFilter.forClass(
                                Drawable.class));
                        break;
                    case 277:
                        fontName = value.stringValue();
                        if (store) {
                          Settings.putString("cinderella.defaults.font.name", fontName);
                        }
                        applyToSelection(Drawable.FONT_NAME, value, classFilter.forClass(
                                Drawable.class));
                        break;
                    case 278:
                        fontBold = value.booleanValue();
                        if (store) {
                          Settings.putBoolean("cinderella.defaults.font.bold", fontBold);
                        }
                        applyToSelection(Drawable.FONT_BOLD, value, classFilter.forClass(
                                Drawable.class));
                        break;
                    case 279:
                        fontItalic = value.booleanValue();
                        if (store) {
                          Settings.putBoolean("cinderella.defaults.font.italic", fontItalic);
                        }
                        applyToSelection(Drawable.FONT_ITALIC, value, classFilter.forClass(
                                Drawable.class));
                        break; 
                    // The blog credentials are persisted unconditionally and are never applied to
                    // the selection.
                    case 284: 
                        blogUser = value.stringValue();
                        Settings.putString("cinderella.blog.user", blogUser);
                        break;
                    case 285: 
                        blogPassword = value.stringValue();
                        Settings.putString("cinderella.blog.password", blogPassword);
                        break;

                    // Ids that getProperty answers but this switch lacks, such as precision, land
                    // here and throw a PropertyException that carries the rejected value.
                    default:
                        throw new PropertyException(this, key, value);
                }
        }

        /**
         * Both attribute overloads hand this holder and the raw key and value to Attributes.apply,
         * which does the conversion.
         */
        public void setAttribute(StringPGPair key, StringPGPair value) {
                Attributes.apply(this, key, value);
        }

        public void setAttributeString(String key, String value) {
                Attributes.apply(this, key, value);
        }

        /**
         * Field initializers run before the constructor body, so these filters are handed this
         * before ports has been assigned.
         */
        private ClassFilter classFilter = new ClassFilter(this);

        private final DefaultFilter defaultFilter = new DefaultFilter(this);

        private final ArrowFilter arrowFilter = new ArrowFilter(this);

        private Dispatcher ports;

        /**
         * A single shared empty array: Defaults reports no child attributables.
         */
        private static final Attributable[] EMPTY = new Attributable[0];

        public Attributable[] getChildren() {
                return EMPTY;
        }

        protected ListenerHub changeListeners = new ListenerHub();

        public void addListener(GeometryListener listener) {
                changeListeners.add(listener);
        }

        public void removeListener(GeometryListener listener) {
                changeListeners.remove(listener);
        }

        /**
         * ports must be non-null before setProperty or resetSelection is called, because
         * applyToSelection and resetSelection dereference it.
         */
        public Defaults(Dispatcher ports) {
                this.ports = ports;
        }

        /**
         * Passes the arrow fields in the order mode, type, fraction, size, which differs from
         * their declaration order.
         */
        public void applyArrowStyle(ArrowStyle a) {
                a.setStyle(arrowMode, arrowType,
                        arrowFraction, arrowSize);
        }

        /**
         * Uses lineColor together with the configured clipping and labels values. labelVisible is
         * read through getProperty via isLabelVisible.
         */
        public Appearance createLineStyle() {
                Appearance style = new Appearance(lineColor, pointSize,
                        lineSize, clipping, overlap, alpha, labels, pinning, precision);
                applyFontStyle(style);
                style.labelVisible = isLabelVisible();
                return style;
        }

        /**
         * Every create*Style method calls this, so all the styles share the same four font
         * defaults.
         */
        private void applyFontStyle(Appearance style) {
                style.setFontName(fontName);
                style.setBold(fontBold);
                style.setItalic(fontItalic);
                style.setFontSize(fontSize);
        }

        /**
         * Like createLineStyle, but passes 0 and false where that method passes clipping and
         * labels, and also sets fillAlpha.
         */
        public Appearance createFillStyle() {
                Appearance style = new Appearance(lineColor, pointSize,
                        lineSize, 0, overlap, alpha, false, pinning, precision);
                style.setFillAlpha(fillAlpha);
                applyFontStyle(style);
                style.labelVisible = isLabelVisible();
                return style;
        }

        /**
         * Uses lociColor, and is the only style that sets filled, taking it from isFilled.
         */
        public Appearance createLociStyle() {
                Appearance style = new Appearance(lociColor, pointSize,
                        lineSize, 0, overlap, alpha, false, pinning, precision);
                applyFontStyle(style);
                style.labelVisible = isLabelVisible();
                style.filled = isFilled();
                return style;
        }

        /**
         * Uses polyColor, takes its fill alpha from alpha and sets fill mode 1. The setLineStyle
         * call writes back the value the new Appearance already holds.
         */
        public Appearance createPolygonStyle() {
                Appearance style = new Appearance(polyColor, pointSize,
                        lineSize, 0, overlap, alpha, false, pinning, precision);
                style.setLineStyle(style.getLineStyle());
                style.setFillAlpha(alpha);
                style.setFillMode(1);
                applyFontStyle(style);
                style.labelVisible = isLabelVisible();
                return style;
        }

        /**
         * Same arguments as createLineStyle, except that the color comes from pointColor.
         */
        public Appearance createPointStyle() {
                Appearance style = new Appearance(pointColor, pointSize,
                        lineSize, clipping, overlap, alpha, labels, pinning, precision);
                applyFontStyle(style);
                style.labelVisible = isLabelVisible();
                return style;
        }

        /**
         * Uses textColor with the same zero and false arguments as the fill style, then sets line
         * style and text style to 0 before the font is applied.
         */
        public Appearance createTextStyle() {
                Appearance style =
                        new Appearance(textColor, pointSize,
                                lineSize, 0, overlap, alpha, false, pinning, precision);
                style.setLineStyle(0);
                style.setTextStyle(0);
                applyFontStyle(style);
                style.labelVisible = isLabelVisible();
                return style;
        }

        /**
         * Walks the current selection and asks the filter for a target for each element. For every
         * non-null target it snapshots the element's Appearance and, if present, its ArrowStyle,
         * sets the property on the target, and collects the snapshots into one ChangeSet. With a
         * null filter every target stays null, so nothing is changed, but the empty ChangeSet is
         * still offered to the undo history.
         */
        private void applyToSelection(Bounds propertyId,
                PropertyValue value, ElementFilter filter) {
                ElementList elements =
                        ports.construction.elements.getSelected();
                ChangeSet change = new ChangeSet("ChangeAppearance", this);
                for (int i = 0; i < elements.size(); ++i) {
                        PGElement element = elements.get(i);
                        Attributable target = null;
                        if (filter != null) {
                                target = filter.getTarget(element, propertyId);
                        }
                        // Rule: getSelected must yield only selected elements. Otherwise this
                        // throws midway, after earlier elements have already changed and before
                        // any undo entry is recorded.
                        if (!element.isSelected()) {
                                throw new IllegalStateException(
                                        "I did not expected anything unselected here");
                        }
                        if (target != null) {
                                Appearance style =
                                        element.appearance;
                                // Pairs a new Appearance built from the current one with the live
                                // object, taken before setProperty runs, so the ChangeSet keeps
                                // the pre-change values.
                                ValueChange oldStyle =
                                        new ValueChange(
                                                new Appearance(style), style);
                                ValueChange oldAStyle = null;
                                if (element.getArrowStyle() != null) {
                                        oldAStyle =
                                                new ValueChange(
                                                        new ArrowStyle(
                                                                element.getArrowStyle()),
                                                        element.getArrowStyle());
                                }
                                // A target that rejects the property is only logged. Its snapshots
                                // are still added below and the loop goes on with the next
                                // element.
                                try {
                                        target.setProperty(propertyId, value);
                                } catch (PropertyException e) {
                                        logger.error("suboptimal filter", e);
                                }
                                // Targets that are not AppearanceTargets get an explicit node
                                // update after the property is set.
                                if (!(target
                                        instanceof
                                        AppearanceTarget)) {
                                        element.node.update();
                                }
                                change.add(oldStyle);
                                if (oldAStyle != null) {
                                        change.add(oldAStyle);
                                }
                        }
                }
                // Merge into the last undo entry if it accepts the change, otherwise record a new one.
                UndoEntry oldTop = ports.undoHistory.peek();
                if (oldTop != null && oldTop.merge(change)) {
                } else {
                        ports.undoHistory.push(change);
                }
                // The kernel is refreshed once for the whole selection, after the undo history has
                // been updated.
                ports.refreshKernel();
        }

        /**
         * Deselects everything in the port list, refreshes, and always returns true.
         */
        public boolean resetSelection() {
                ports.portList.deselectAll();
                ports.refreshKernel();
                return true;
        }

        /**
         * Reads through getProperty with a null context and casts the result to Boolean. A
         * PropertyException is turned into an unchecked RuntimeException.
         */
        public boolean isLabelVisible() {
            try {
                return ((Boolean)getProperty(Bounds.DEFAULT_LABEL_VISIBLE, null)).booleanValue();
            } catch (PropertyException ex) {
                throw new RuntimeException("Programmierfehler");
            }
        }

        /**
         * Same pattern as isLabelVisible, for the filled default.
         */
        public boolean isFilled() {
            try {
                return ((Boolean)getProperty(Bounds.DEFAULT_FILLED, null)).booleanValue();
            } catch (PropertyException ex) {
                throw new RuntimeException("Programmierfehler");
            }
        }

        public double getAlpha() {
            return alpha;
        }
 
        /**
         * Not read from Settings and not settable through setProperty. getProperty returns it for
         * its id.
         */
        private String blogUrl = "http://blog.example/serendipity_xmlrpc.php";
        public String getBlogUrl() {
          return blogUrl;
        }
    }
