package de.telnetec.inspector;

import de.telnetec.ports.AlgorithmPort;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * A description of an attribute in Cinderella. It holds the following
 * properties:
 * <ul>
 * <li>An {@link AttributeVisitor} can visit the attribute and generate the
 * corresponding UI elements.</li>
 * <li>An Attribute object is internationalized by its
 * {@linkplain #getKey() key}.</li>
 * </ul>
 */
public abstract class Attribute {

  private static final Logger LOG = Logger
      .getLogger("de.telnetec.inspector.Attribute");

  /**
   * category is compared with the tab numbers in AbstractInspector to pick this attribute's tab.
   */
  private int category;

  /**
   * A section change starts a new headline in the inspector.
   */
  private int section;

  private int order;

  private String key;

  /**
   * An undoable attribute must override createValue, which throws otherwise.
   */
  private boolean undoable;

  /**
   * @param category
   * @param section
   * @param order
   * @param key
   */
  protected Attribute(int category, int section, int order, String key) {
    // Attributes built with this constructor are not undoable.
    this(category, section, order, key, false);
  }

  /**
   * @param category
   * @param section
   * @param order
   * @param name
   * @param undoable
   */
  protected Attribute(int category, int section, int order, String name,
      boolean undoable) {
    this.category = category;
    this.section = section;
    this.order = order;
    this.key = name;
    this.undoable = undoable;
  }

  /**
   * @return the internationalization key
   */
  public String getKey() {
    return key;
  }

  /**
   * @return the category
   */
  public int getCategory() {
    return category;
  }

  /**
   * The section defines headers that are shown above the attribute(s) belonging
   * to one section.
   * 
   * @return the section of the Attribute
   */
  public int getSection() {
    return section;
  }

  /**
   * Gibt die Ordnungsnummer innerhalb einer Kategorie zurück.
   * 
   */
  public int getOrder() {
    return order;
  }

  /**
   * visit the Attribute and use a {@link AttributeVisitor}.
   * 
   * @param vis
   *          the Visitor
   * @param label
   *          the label to use in the view
   */
  public abstract void apply(AttributeVisitor vis, String label);

  /**
   * compute the common value of this attribute in a number of elements, e.g.,
   * for multi-selections in the Inspector.
   * 
   * @param items
   *          some construction elements.
   * @return the common value, or <tt>null</tt> if none exists.
   */
  public Object commonValue(Collection<ConstructionElement> items) {
    // An empty collection gives null. Null values are skipped until the first non-null value.
    // After that, every value must be equal to it. For example, null, 2, 2 gives 2; 2, null gives
    // null; 2, 3 gives null.
    Object result = null;
    try {
      for (ConstructionElement construction : items) {
        if (result == null) {
          result = construction.getAttributeValue(this);
        } else {
          if (!result.equals(construction.getAttributeValue(this))) {
            return null;
          }
        }
      }
    } catch (AttributeException _e) {
      // Any AttributeException makes the whole result null, the same as a conflict.
      LOG.error("Ganz grober Fehler", _e);
      return null;
    }

    return result;
  }

  @Override
  public String toString() {
    // For example, this gives the AttributeNames name, a slash, and then the key.
    return AttributeNames.nameOf(this) + "/" + getKey();
  }

  /**
   * returns the string representation of a value of this Attribute.
   * 
   * @param val
   *          the value to be described
   * @return the string representation
   */
  public String format(AttributeValue val) {
    // val must not be null.
    return val.toString();
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    if (!(other instanceof Attribute)) {
      return false;
    }
    final Attribute a = (Attribute) other;
    return (key == a.key);
  }

  @Override
  public int hashCode() {
    // Depends only on the key, so key must not be null. AbstractInspector's static caches are
    // keyed by Attribute and rely on this.
    return key.hashCode();
  }

  /**
   * Perform the setting of an attribute to a new value. The default
   * implementation does nothing and returns <tt>false</tt>.
   * 
   * @param port
   *          the executor that provides the connection to the super-element
   * @param newValue
   *          the new value of the attribute
   * @param hit
   *          the element to operate on
   * @return <tt>true</tt> iff the setter has done its magic and the ordinary
   *         setter will not be invoked.
   * 
   * @see de.telnetec.ports.AlgorithmPort
   */
  public boolean tryApply(AlgorithmPort port, AttributeValue newValue,
      ConstructionElement hit) {
    // Returning false lets the ordinary setter run.
    return false;
  }

  /**
   * returns whether this attribute is enabled; <tt>true</tt> by default.
   * 
   */
  public boolean isEnabled() {
    return true;
  }

  /**
   * true if this attribute is undoable
   */
  public boolean isUndoable() {
    return undoable;
  }

  /**
   * if an attribute is {@link #isUndoable() undoable}, it must be able to
   * return some kind of {@link AttributeValue} describing the state of the
   * attribute.
   * 
   * @param newValue
   *          the value that has been entered by the user in the GUI.
   */
  public AttributeValue createValue(Object newValue) {
    // A non-undoable attribute may return null here, but an undoable one must override this
    // method.
    if (this.isUndoable())
      throw new IllegalStateException(
          "programming error: undoables must be able to create AVs");
    return null;
  }

  /**
   * returns the label, a human readable string of this attribute.
   * 
   * @return the human-readable title for the attribute
   */
  public abstract String getLabel();

  /**
   * true if this attribute depends on the given one; the inspector then shows
   * label and widget in separate cells of one row. <tt>false</tt> by default.
   */
  public boolean dependsOn(Attribute other) {
    // If this returned true for itself, the inspector would use the left-aligned layout for the
    // attribute.
    return false;
  }

  public static final Attribute NAME = new NameAttribute(0, 0, 0,
      "name", true);

  public static final Attribute PRINT_NAME = new IntParamSpec(0,
      0, 5, "printname", true);

  public static final Attribute DEFINITION = new DefinitionAttribute(0,
      0, 10, "definition");

  public static final Attribute COLOR = new ColorAttribute(1, 8, 1,
      "color", true);

  /**
   * The color and fill-color components share category, section and order. Only their keys tell
   * them apart in the key-based caches.
   */
  public static final Attribute COLOR_RED = new RangedAttribute(16, 8, 1,
      "color.red", 0.0, 1.0);

  public static final Attribute COLOR_BLUE = new RangedAttribute(16, 8, 2,
      "color.blue", 0.0, 1.0);

  public static final Attribute COLOR_GREEN = new RangedAttribute(16, 8, 3,
      "color.green", 0.0, 1.0);

  public static final Attribute FILL_COLOR_RED = new RangedAttribute(16, 8,
      1, "fillcolor.red", 0.0, 1.0);

  public static final Attribute FILL_COLOR_BLUE = new RangedAttribute(16, 8,
      2, "fillcolor.blue", 0.0, 1.0);

  public static final Attribute FILL_COLOR_GREEN = new RangedAttribute(16,
      8, 3, "fillcolor.green", 0.0, 1.0);

  public static final Attribute COLOR_FILL = new ColorAttribute(1, 9, 3,
      "colorfill", true);

  public static final Attribute ALPHA = new RangedAttribute(1, 8, 2,
      "alpha", 0.0, 1.0, true);

  public static final Attribute FILL_ALPHA = new RangedAttribute(1, 9, 4,
      "fillalpha", 0.0, 1.0, true);

  public static final Attribute VISIBILITY = new VisibilityAttribute(
      "visibility");

  public static final Attribute VISIBILITY_FILL = new VisibilityAttribute(
      "visibilityfill");

  public static final Attribute LINK_VISIBILITY = new BooleanAttribute(
      1, 9, 6, "linkvisibility");

  public static final Attribute POINT_SIZE = new IntegerAttribute(1,
      10, 1, "ptsize", 0, 15, true);

  public static final Attribute POINT_BORDER = new BooleanAttribute(1,
      10, 2, "pointborder", true);

  public static final Attribute POINT_IMAGE = new PointImageAttribute(22,
      10, 3, "point.image", "pointimage");

  public static final Attribute POINT_IMAGE_MEDIA = new MediaAttribute(1, 10,
      3, "point.image.media", "pointimage", true);

  public static final Attribute POINT_IMAGE_ROTATION = new RangedAttribute(
      1, 10, 4, "point.image.rotation", 0.0, 360.0, true);

  /*----- preferences ---------------------------------*/

  public static final Attribute DEFAULT_LINE_COLOR = new ColorAttribute(
      12, 59, 1, "default.line.color");

  public static final Attribute DEFAULT_POINT_COLOR = new ColorAttribute(
      12, 59, 2, "default.point.color");

  public static final Attribute DEFAULT_LOCI_COLOR = new ColorAttribute(
      12, 59, 3, "default.loci.color");

  public static final Attribute DEFAULT_POLY_COLOR = new ColorAttribute(
      12, 59, 4, "default.poly.color");

  public static final Attribute DEFAULT_CLIPPING = new ChoiceAttribute(
      12, 63, 1, "default.clipping", 0, 2, "cliping");

  public static final Attribute DEFAULT_LABELED = new BooleanAttribute(
      12, 63, 2, "default.labeled");

  public static final Attribute DEFAULT_PINNED = new BooleanAttribute(
      12, 63, 3, "default.pinned");

  public static final Attribute DEFAULT_TRACE_LENGTH = new IntegerAttribute(
      14, 65, 4, "default.tracelength", 0, 100);

  public static final Attribute DEFAULT_RENDER = new BooleanAttribute(
      14, 65, 5, "default.render");

  public static final Attribute PROTECTED = new BooleanAttribute(0,
      0, 10, "protected", true);

  public static final Attribute EXERCISE_ELEMENT = new BooleanAttribute(
      18, 0, 9, "exerciseelement", true);

  public static final Attribute DEFAULT_RENDER_LOCI = new BooleanAttribute(
      14, 65, 6, "default.renderloci");

  public static final Attribute DEFAULT_PLANE = new IntegerAttribute(14,
      63, 7, "default.plane", 0, 64);

  public static final Attribute DEFAULT_OVERLAP = new IntegerAttribute(
      12, 63, 8, "default.overlap", 0, 100);

  public static final Attribute DEFAULT_ALPHA = new RangedAttribute(12,
      63, 9, "default.alpha", 0.0, 1.0);

  public static final Attribute DEFAULT_FILL_ALPHA = new RangedAttribute(
      12, 63, 10, "default.fillalpha", 0.0, 1.0);

  public static final Attribute DEFAULT_POINT_SIZE = new IntegerAttribute(
      12, 6, 0, "default.pointsize", 0, 15);

  public static final Attribute DEFAULT_LINE_SIZE = new IntegerAttribute(
      12, 6, 1, "default.linesize", 0, 15);

  public static final Attribute DEFAULT_ARROW_TYPE = new ChoiceAttribute(
      14, 64, 1, "default.arrow.type", 0, 3, "arrowType");

  public static final Attribute DEFAULT_ARROW_MODE = new ChoiceAttribute(
      14, 64, 0, "default.arrow.mode", 0, 3, "arrowMode");

  public static final Attribute DEFAULT_ARROW_FRACTION = new IntegerAttribute(
      14, 64, 3, "default.arrow.fraction", 0, 100);

  public static final Attribute DEFAULT_ARROW_SIZE = new IntegerAttribute(
      14, 64, 2, "default.arrow.size", 0, 20);

  public static final Attribute DEFAULT_TEXT_COLOR = new ColorAttribute(
      12, 62, 1, "default.text.color");

  public static final Attribute DEFAULT_TEXT_FONT_FAMILY = new FontAttribute(
      12, 62, 2, "default.text.fontfamily");

  public static final Attribute DEFAULT_TEXT_SIZE = new RangedAttribute(
      12, 62, 5, "default.text.size", 6.0, 26.0);

  public static final Attribute DEFAULT_TEXT_BOLD = new BooleanAttribute(
      12, 62, 3, "default.text.bold");

  public static final Attribute DEFAULT_TEXT_ITALICS = new BooleanAttribute(
      12, 62, 4, "default.text.italics");

  /* Blog support */
  public static final Attribute BLOG_URL = new IntParamSpec(21, 76, 10,
      "blog.url");

  public static final Attribute BLOG_ID = new IntParamSpec(21, 76, 20,
      "blog.id");

  public static final Attribute BLOG_USER = new IntParamSpec(21, 76, 30,
      "blog.user");

  public static final Attribute BLOG_PASSWORD = new PasswordAttribute(
      21, 76, 40, "blog.password");

}
