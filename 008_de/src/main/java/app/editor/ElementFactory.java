/*
 * Two jobs in one class. The static helpers build algorithms by class name, switch the
 * construction's geometry type, apply hardware and resolve saved names back to elements. An
 * instance writes a construction as text through a PrintWriter: openObject starts a block, the
 * setter methods write one line each inside it, and closeObject writes the closing brace. The
 * setters refuse to run until openObject has been called. writeAttributes writes one setAttribute
 * line for each saved attribute of an Attributable.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ElementFactory {

  private static Logger logger = Logger.getLogger("de.telnetec.parser.ParserHelper");

  /**
   * Returns null if the class is not found, not accessible, not instantiable or not an Algorithm;
   * the cause is only logged. A name without a dot is looked up in de.telnetec.algorithms, so
   * "Join" becomes de.telnetec.algorithms.Join.
   */
  public static de.telnetec.algorithms.Algorithm createAlgorithm(String className,
                                                                    de.telnetec.ports.Dispatcher dispatcher) {

    de.telnetec.algorithms.Algorithm result = null;
    try {
      String qualifiedName = className;
      // Only a dotted name is taken as fully qualified.
      if (className.indexOf('.') == -1) {
        qualifiedName = "de.telnetec.algorithms." + className; // match the default package class
      }

      // C.eO is mapped to CompassByRadius
      if (qualifiedName.equals("C.eO")) {
        qualifiedName = "de.telnetec.algorithms.CompassByRadius";
      }

      // we expect the algorithms to belong to the de.telnetec.algorithms package when
      // class names are typed literaly.
      Class clazz = Class.forName(qualifiedName);
      logger.debug(clazz);
      // clazz.newInstance needs an accessible no-argument constructor; if the class is not an
      // Algorithm the cast raises ClassCastException, and that is caught below.
      result = (de.telnetec.algorithms.Algorithm) clazz.newInstance();
      result.setKernel(dispatcher.construction.getKernel());
    } catch (ClassNotFoundException e1) {
      e1.printStackTrace(System.err);
      logger.debug("unknown algorithm:" + className);
    } catch (IllegalAccessException e2) {
      e2.printStackTrace(System.err);
      logger.debug("illegal access:" + className);
    } catch (InstantiationException e3) {
      e3.printStackTrace(System.err);
      logger.debug("instantiation exception:" + className);
    } catch (ClassCastException e4) {
      e4.printStackTrace(System.err);
      logger.debug("wrong class (not an algorithm):" + className);
    } catch (NoClassDefFoundError e5) {
      logger.error("while trying to instantiate " + className, e5);
    }

    return result;

  }

  /**
   * The three built-in names map to shared constants. Any other name is instantiated from
   * de.telnetec.geometry. On failure geo stays null and the current type is kept.
   */
  public static void setGeometryType(de.telnetec.ports.Dispatcher dispatcher,
                               String geomClassName) {
        de.telnetec.geometry.GeometryType geo = null;
        if (geomClassName.equals("Euclidean")) {
            geo = de.telnetec.geometry.GeometryType.EUCLIDEAN;
        } else if (geomClassName.equals("Elliptic")) {
            geo = de.telnetec.geometry.GeometryType.ELLIPTIC;
        } else if (geomClassName.equals("Hyperbolic")) {
            geo = de.telnetec.geometry.GeometryType.HYPERBOLIC;
        } else {
          // A geometry class is looked up by its simple name in de.telnetec.geometry; e.g. Foo
          // becomes de.telnetec.geometry.Foo.
          try {
            geo = (de.telnetec.geometry.GeometryType) Class.forName("de.telnetec.geometry." + geomClassName).newInstance();
          } catch (ClassNotFoundException e1) {
            logger.debug("unknown element type:"
                         + geomClassName);
          } catch (IllegalAccessException e2) {
            logger.debug("illegal access:"
                         + geomClassName);
          } catch (InstantiationException e3) {
            logger.debug("instantiation exception:"
                         + geomClassName);
          } catch (ClassCastException e4) {
            logger.debug("wrong class (not a geometry):"
                         + geomClassName);
          }
        }

        if (geo != null) {
          dispatcher.construction.geometry.setType(geo);
        }
  }

  public static Hashtable getNameMap(de.telnetec.ports.Dispatcher dispatcher) {
    return dispatcher.construction.getNameMap();
  }

  private PrintWriter writer;

  public ElementFactory(PrintWriter printWriter) {
    writer = printWriter;
    }

  private boolean objectOpen;

  /**
   * Example: openObject("Point", "A") writes "Point A() {"; the setters then have permission to
   * write.
   */
  public void openObject(String typeName, String name) {
    writer.println(typeName + " " + name + "() {");
    objectOpen = true;
  }

  /**
   * Example: writeIntSetter("Width", 3) writes "   setWidth(3);". This throws IllegalAccessError
   * if openObject has not been called.
   */
  public void writeIntSetter(String propertyName, int value) {
    if (!objectOpen) {
      throw new IllegalAccessError("did not open object first");
    }
    writer.println("   set".concat(propertyName).concat("(").concat(Integer.toString(value)).concat(");"));
  }

  public void closeObject() {
    if (!objectOpen) {
      throw new IllegalAccessError("did not open object first");
    }
    writer.println("}");
  }

  /**
   * Uses Double.toString, so e.g. 0.5 is written as 0.5 and a large value may come out in exponent
   * form such as 1.0E10.
   */
  public void writeDoubleSetter(String propertyName, double value) {
    if (!objectOpen) {
      throw new IllegalAccessError("did not open object first");
    }
    writer.println("   set".concat(propertyName).concat("(").concat(Double.toString(value)).concat(");"));
  }

  /**
   * Needs no open object; e.g. command "bg" with pure red writes "bg(255,0,0);".
   */
  public void writeColor(String command, Color col) {
    writer.println(command + "(" + col.getRed() + "," + col.getGreen() + "," + col.getBlue() + ");");
  }

  public void writeIndexedColor(String command, int index, Color col) {
    writer.println(command + "(" + index + "," + col.getRed() + "," + col.getGreen() + "," + col.getBlue() + ");");
  }

  public void writeBooleanSetter(String propertyName, boolean value) {
    if (!objectOpen) {
      throw new IllegalAccessError("did not open object first");
    }
    writer.println("   set".concat(propertyName).concat("(").concat(value ? "true" : "false").concat(");"));
  }

  /**
   * initHardware runs before the hardware applies itself to the dispatcher.
   */
  public static void applyHardware(de.telnetec.ports.Dispatcher dispatcher, de.telnetec.hardware.Hardware hard) {
    dispatcher.initHardware();
    hard.apply(dispatcher);
  }

  /**
   * objectName is either an "A."-style prefix or three spaces of indent. A null value is written
   * as an empty quoted string, and both the attribute name and the value go through FileOps.quote.
   */
  private void writeSetAttribute(String objectName, Bounds key, Object value) {
    if (value==null) value = "";
    writer.println(objectName + "setAttribute(" + de.telnetec.controls.FileOps.quote(AttributeIds.nameOf(key.getKey())) + "," + de.telnetec.controls.FileOps.quote(value.toString()) + ");");
  }

  /**
   * A null objName gives indented lines with no prefix; otherwise e.g. "A" gives
   * "A.setAttribute(...)". Unsaved attributes are skipped. Each failure is logged per attribute,
   * so one bad attribute does not stop the rest.
   */
  public void writeAttributes(String objName, Attributable attributed) {
    String objectName = "   ";
    if (objName != null) {
      objectName = objName.concat(".");
    }
    Vector attribs = attributed.getAttributes();
    for (int i = 0; i < attribs.size(); i++) {
      Bounds b = (Bounds) attribs.elementAt(i);
      if (!b.isSaved()) continue;
      try {
        Object value = attributed.getAttributeValue(b, de.telnetec.geometry.Context.DEFAULT);
        writeSetAttribute(objectName, b, value);
      } catch (PropertyException e) {
        logger.error("should not happen " + b, e);
      } catch (NullPointerException e) {
        logger.warn("NPE with " + b);
      }
    }
  }

    /**
     * Always returns a pair for the unescaped key. An element is set on it only when nameMap maps
     * that key, and the mapped value is then used as the key into elements.
     */
    public static StringPGPair resolvePair(String name, Hashtable nameMap,
                                           Hashtable elements) {
        String key = de.telnetec.controls.FileOps.unescapeBackslashes(name);
        StringPGPair pair = new StringPGPair(key);
        logger.debug("retrieving " + key);
        if (name != null && nameMap.get(key) != null) {
            PGElement pge = (PGElement) elements.get(nameMap.get(key));
            logger.debug("pge" + pge);
            pair.setElement(pge);
        }
        return pair;
    }

}
