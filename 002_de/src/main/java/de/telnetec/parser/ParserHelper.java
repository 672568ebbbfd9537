/*
 * Helps read and write construction files. The static methods serve loading: they build algorithms
 * and geometries from names by reflection, set up the hardware view and resolve quoted names to
 * elements through a local-name table. The instance methods write text lines to one PrintWriter.
 * writeObject opens a block that writeInt, writeDouble, writeBoolean and closeObject require,
 * while the color and attribute writers need no open block.
 */
package de.telnetec.parser;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.hardware.Hardware;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Matrix3D;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ParserHelper
{

  private static Logger cat = Logger.getLogger(ParserHelper.class.getName());

  /**
   * Set by writeObject; the int, double and boolean writers and closeObject throw
   * IllegalAccessError while it is false.
   */
  private boolean inwriteobject;
  private PrintWriter out;

  public ParserHelper(PrintWriter out)
  {
    this.out = out;
  }

  public static Algorithm createAlgorithm(String algo, Dispatcher kernel)
  {
    // Any load, access, instantiation or cast failure, or a missing class definition, is reported,
    // and the method then returns null.
    Algorithm currentAlg = null;
    try
    {
      // A name without a dot is taken as a short name in the algorithms package: X becomes
      // de.telnetec.algorithms.X. A name containing a dot is used as given.
      String algname = (algo.indexOf('.') == -1 ? "de.telnetec.algorithms." : "") + algo;

      // workaround for files saved with the abbreviated algorithm name
      if (algname.equals("C.eO"))
        algname = "de.telnetec.algorithms.CompassByRadius";

      // Example: Meet loads de.telnetec.algorithms.Meet, while a name such as x.Y loads x.Y as
      // given.
      Class algClass = Class.forName(algname);
      cat.debug(algClass);
      currentAlg = (Algorithm) algClass.newInstance();
      // The new algorithm is bound to the construction's current geometry.
      currentAlg.setGeo(kernel.construction.getGeometry());
    }
    catch (ClassNotFoundException exc)
    {
      exc.printStackTrace(System.err);
      cat.debug("unknown algorithm:" + algo);
    }
    catch (IllegalAccessException exc)
    {
      exc.printStackTrace(System.err);
      cat.debug("illegal access:" + algo);
    }
    catch (InstantiationException exc)
    {
      exc.printStackTrace(System.err);
      cat.debug("instantiation exception:" + algo);
    }
    catch (ClassCastException exc)
    {
      exc.printStackTrace(System.err);
      cat.debug("wrong class (not an algorithm):" + algo);
    }
    catch (NoClassDefFoundError e)
    {
      cat.error("while trying to instantiate " + algo, e);
    }

    return currentAlg;
  }

  public static void geometry(Dispatcher c, String geoname)
  {
    Geometry currentGeometry = null;
    // The three standard geometries use shared instances. Any other name is loaded as a class from
    // de.telnetec.geometry.
    if (geoname.equals("Euclidean"))
    {
      currentGeometry = Geometry.euclidean;
    }
    else if (geoname.equals("Elliptic"))
    {
      currentGeometry = Geometry.elliptic;
    }
    else if (geoname.equals("Hyperbolic"))
    {
      currentGeometry = Geometry.hyperbolic;
    }
    else
    {
      try
      {
        currentGeometry = (Geometry)
          Class.forName("de.telnetec.geometry." + geoname)
          .newInstance();
      }
      catch (ClassNotFoundException exc)
      {
        cat.debug("unknown element type:" + geoname);
      }
      catch (IllegalAccessException exc)
      {
        cat.debug("illegal access:" + geoname);
      }
      catch (InstantiationException exc)
      {
        cat.debug("instantiation exception:" + geoname);
      }

      catch (ClassCastException exc)
      {
        cat.debug("wrong class (not a geometry):" + geoname);
      }
    }
    // A name that fails to load leaves the construction's geometry unchanged.
    if (currentGeometry != null)
      c.construction.geometry.setValue(currentGeometry);
  }

  public static Hashtable getElementHash(Dispatcher k)
  {
    return k.construction.getElementHash();
  }

  public void writeObject(String type, String key)
  {
    // writeObject("Point", "A") prints Point A() {.
    out.println(type + " " + key + "() {");
    inwriteobject = true;
  }

  public void writeInt(String s, int i)
  {
    if (!inwriteobject)
      throw new IllegalAccessError("did not open object first");
    // writeInt("Size", 3) prints three spaces, then setSize(3);.
    out.println("   set".concat(s).concat("(").concat(Integer.toString(i))
      .concat(");"));
  }

  public void closeObject()
  {
    if (!inwriteobject)
      throw new IllegalAccessError("did not open object first");
    out.println("}");
  }

  public void writeDouble(String key, double d)
  {
    if (!inwriteobject)
      throw new IllegalAccessError("did not open object first");
    out.println("   set".concat(key).concat("(").concat(Double.toString(d))
      .concat(");"));
  }

  public void writeColor(String setter, Color c)
  {
    // Writes setter(r,g,b); from the 0-255 channels and drops alpha; no open object is needed.
    out.println(setter + "(" + c.getRed() + "," + c.getGreen() + ","
      + c.getBlue() + ");");
  }

  public void writeIndexColor(String setter, int i, Color c)
  {
    out.println(setter + "(" + i + "," + c.getRed() + "," + c.getGreen() + ","
      + c.getBlue() + ");");
  }

  public void writeBoolean(String s, boolean b)
  {
    if (!inwriteobject)
      throw new IllegalAccessError("did not open object first");
    out.println("   set".concat(s).concat("(").concat(b ? "true" : "false")
      .concat(");"));
  }

  public void writeMatrix(String s, Matrix3D map)
  {
    throw new UnsupportedOperationException(
      "writeMatrix ist noch nicht implementiert TODO");
  }

  public static void initHardwareView(Dispatcher kernel, Hardware hard)
  {
    // The hardware view is created before the hardware builds itself on the kernel.
    kernel.createHardwareView();
    hard.create(kernel);
  }

  private void writeAttribute(String pref, Attribute att, Object val)
  {
    // A null value is written as an empty string.
    if (val == null)
      val = "";

    out.println(pref
      + "setAttribute("
      + FileOps.quote(ATT.Helper.attToString(att.getId()))
      + ","
      + FileOps.quote(val.toString())
      + ");");
  }

  public void writePersistentAttributes(String prefix, Inspectable inspectable)
  {

    // Without a prefix, each line is indented three spaces; with prefix p, lines begin
    // p.setAttribute(...).
    String pref = "   ";
    if (prefix != null)
      pref = prefix.concat(".");

    Vector attrs = inspectable.getInspectableAttributes();
    for (int i = 0; i < attrs.size(); i++)
    {
      Attribute att = (Attribute) attrs.elementAt(i);
      // Only persistent attributes are written; one that throws UnsupportedAttributeException or
      // NullPointerException is logged and skipped.
      if (att.isPersistent())
      {
        try
        {
          writeAttribute(pref, att,
            inspectable.getAttribute(att, CindyFormatter.formatter));
        }
        catch (UnsupportedAttributeException e)
        {
          cat.error("should not happen " + att, e);
        }
        catch (NullPointerException npe)
        {
          cat.warn("NPE with " + att);
        }
      }
    }
  }

  public static StringPGPair decodeToPGElement(String x, Hashtable localVariableMapper, Hashtable elementHash)
  {
    String s = FileOps.unquote(x);
    StringPGPair o = new StringPGPair(s);
    cat.debug("retrieving " + s);
    if (x != null)
    {
      // The unquoted name is resolved only when the local table maps it; the mapped key is then
      // looked up in elementHash, which may yield null. Otherwise the pair carries just the name.
      if (localVariableMapper.get(s) != null)
      {
        PGElement pge = (PGElement) elementHash.get(localVariableMapper.get(s));
        cat.debug("pge" + pge);
        o.setPGElement(pge);
      }
    }
    return o;
  }

  public static void writeElements(PrintWriter out, String s, PGSet elements) {
    // Prints s(contents); with no trailing line break.
    out.print(s);out.print('(');out.print(elements.contentsString());out.print(");");
  }
}
