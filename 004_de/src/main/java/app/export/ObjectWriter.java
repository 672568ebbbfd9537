/*
 * Writes objects as text lines and offers static helpers that load algorithms and geometries by
 * class name, return the board's element table and resolve quoted element references. beginObject
 * prints a header and sets open. The int, double and boolean property writers then print indented
 * setName(value); lines, and endObject prints the closing brace. These refuse to run before
 * beginObject has been called once. Nothing resets open, and the color and attribute writers do
 * not check it.
 */
package app.export;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.hardware.CircuitItem;
import de.telnetec.ports.CindyController;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public final class ObjectWriter {
    private static Logger logger = Logger.getLogger();
    private PrintWriter writer;
    private boolean open;
    
    public ObjectWriter(PrintWriter writer) {
        this.writer = writer;
    }
        
    /**
     * Resolves an algorithm by name; a name without a dot is looked up in the
     * de.telnetec.algorithms package. Any lookup or instantiation failure is logged or printed
     * and null is returned, so callers must check for null.
     */
    public static Algorithm createAlgorithm(String name, CindyController controller) {
        Algorithm algorithm = null;
        try {
            // E.g. Circle becomes de.telnetec.algorithms.Circle, while a dotted name is used
            // unchanged.
            String className = (name.indexOf('.') == -1 ? "de.telnetec.algorithms.":"")
            +name;
            // One fixed short name is rewritten to the CompassByRadius class before loading.
            if (className.equals("C.eO")) className="de.telnetec.algorithms.CompassByRadius";
            Class algorithmClass =  Class.forName(className);
            // newInstance needs an accessible no-argument constructor. A class that is not an
            // Algorithm fails the cast, which is caught, so null is returned.
            algorithm = (Algorithm) algorithmClass.newInstance();
            algorithm.setConstruction(controller.board.getConstruction());
        } catch (ClassNotFoundException e) {
            e.printStackTrace(System.err);
        }  catch (IllegalAccessException e) {
            e.printStackTrace(System.err);
        }  catch (InstantiationException e) {
            e.printStackTrace(System.err);
        }  catch (ClassCastException e) {
            e.printStackTrace(System.err);
        } catch (NoClassDefFoundError e) {
            logger.log("while trying to instantiate "+name, e);
        }
        return algorithm;
    }
    
    /**
     * The three built-in names select the shared geometry instances; any other name is tried as a
     * class in de.telnetec.geometry.
     */
    public static void setElementType(CindyController controller, String name) {
        Geometry geometry = null;
        if (name.equals("Euclidean")) {
            geometry = Geometry.euclidean;
        } else
        if (name.equals("Elliptic")) {
            geometry = Geometry.elliptic;
        } else
        if (name.equals("Hyperbolic")) {
            geometry = Geometry.hyperbolic;
        } else
        try {
            // E.g. Spherical is tried as de.telnetec.geometry.Spherical. On any caught failure
            // geometry stays null and the board is left unchanged.
            name = "de.telnetec.geometry." + name;
            Class geometryClass =  Class.forName(name);
            geometry = (Geometry) geometryClass.newInstance();
        } catch (ClassNotFoundException e) {
            // unknown geometry: leave the current one in place
        }  catch (IllegalAccessException e) {
            // leave the current geometry in place
        }  catch (InstantiationException e) {
            // leave the current geometry in place
        }  catch (ClassCastException e) {
            // not a geometry: leave the current one in place
        }
        if (geometry != null) controller.board.geometryHolder.setGeometry(geometry);
    }
    
    public static Hashtable getElementTable(CindyController controller) {
        return controller.board.getElementTable();
    }
    
    public final void beginObject(String name, String type) {
        // E.g. name p1 and type Point print "p1 Point() {".
        writer.println(name+" "+type+"() {");
        open=true;
    }
    
    public final void writeIntProperty(String name, int value) {
        if (!open) throw new IllegalAccessError("did not open object first");
        // E.g. name Size and value 3 print "   setSize(3);".
        writer.println("   set".concat(name).concat("(").concat(Integer.toString(value)).concat(");"));
    }

    public final void endObject() {
        if (!open) throw new IllegalAccessError("did not open object first");
        // Only the brace is printed. open stays true, so later property writes are still accepted.
        writer.println("}");
    }
    
    public final void writeDoubleProperty(String name, double value) {
        if (!open) throw new IllegalAccessError("did not open object first");
        // Double.toString may give exponent form, e.g. 1e10 is written as setX(1.0E10);.
        writer.println("   set".concat(name).concat("(").concat(Double.toString(value)).concat(");"));
    }
    
    public final void writeColor(String name, Color color) {
        // Prints name(r,g,b); with no indent, e.g. pure red gives name(255,0,0);.
        writer.println(name
                        + "("+color.getRed()+","+color.getGreen() +","+color.getBlue()+");"
               );
    }
    
    public final void writeIndexedColor(String name, int index, Color color) {
        // Same layout as writeColor with the index first, e.g. name(2,0,0,255);.
        writer.println(name+"(" + index +","
                        + color.getRed()+","+color.getGreen() +","+color.getBlue()+");"
               );
    }
    
    
    public final void writeBooleanProperty(String name, boolean value) {
        if (!open) throw new IllegalAccessError("did not open object first");
        writer.println("   set".concat(name).concat("(").concat(value?"true":"false").concat(");"));
    }

    public static void runWithHardware(CindyController controller, CircuitItem item)  {
        // Inputs are reset before the item adds itself to the circuit.
        controller.resetInputs();
        item.addToCircuit(controller);
    }

    /**
     * Prints one setAttribute(name,value); call for each writable option key in the object's
     * supported types. The call is prefixed by referenceName and a dot, or by three spaces when
     * referenceName is null. The name is encoded and then quoted, the value is quoted, and a null
     * value is written as an empty string. An option whose read throws OptionException is logged
     * and skipped. A NullPointerException skips it silently.
     */
    public final void writeAttributes(String referenceName, Extension object) {
        String reference = "   ";
        if (referenceName != null) reference = referenceName.concat(".");
        
        Vector types = object.getSupportedTypes();
        for (int i=0; i<types.size(); i++) {
            OptionKey type = (OptionKey) types.elementAt(i);
            if (type.isWritable())
            try {
                Object value = object.getAttributeValue(type,  
                   GeometryFormatter.DEFAULT);
                if (value==null) value = "";
                writer.println(reference+"setAttribute("
                               +ConfirmDialog.quote(NameCodec.encode(type.getName()))+","
                               +ConfirmDialog.quote(value.toString())+");");
            } catch (OptionException e) {
                logger.log("should not happen "+type, e);
            } catch (NullPointerException e) {
                // attribute cannot be read: skip it
            }
        }
    }
    
    /**
     * Lookup an element from a document reference.
     */
    public static AttributeValue lookupElement(String name, Hashtable bookkeeper, 
                        Hashtable elements) {
        
        // The result always carries the unquoted name. element is assigned only when name is
        // non-null and bookkeeper has an entry for the unquoted name. It can still be null if
        // elements has no entry for that key.
        String unquoted = ConfirmDialog.unquote(name);
        AttributeValue value = new AttributeValue(unquoted);
        
        // check for the case that it's not in the bookkeeper
        if (name != null)
        if (bookkeeper.get(unquoted) != null) {
            PGElement pge = (PGElement) elements.get(bookkeeper.get(unquoted));
            value.element = pge;
        }
        return value;
    }
    
}
