/*
 * Reads an XML construction through SAX callbacks and turns it into elements and algorithms.
 * startElement moves a nesting mode from construction to the elements, constraints or display
 * section and then into one item's data. For each element or algorithm tag it asks the dispatcher
 * for a matching object. characters collects the text of number and reference tags. endElement
 * turns that text into values on a shared argument stack, combines stacked values for composite
 * tags, and hands the stack to the item when its tag closes. Elements reach the dispatcher only
 * when construction closes. The same id map answers label queries.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class I2GtoCDYHandler extends DefaultHandler 
    implements UniqueLabelVerifier {

    private static final Logger cat = Logger.getLogger("de.telnetec.geometry.I2GtoCDYHandler");



    // variables for describing the status of the Parser
    // we might be reading some element from 
    // <elements> which should take part in the construction <construction>

    // one of the mode constants below
    private int mode;
    private static final int UNKOWN = 0;
    /**
     * Modes follow the nesting: UNKOWN → CONSTRUCTION on <construction>, then one of the section
     * modes, then its _DATA mode while inside one item. Closing the item tag returns to the
     * section mode, and closing the section returns to CONSTRUCTION.
     */
    private static final int CONSTRUCTION = 1000;
      private static final int READING_ELEMENTS = 200;
        private static final int READING_ELEMENT_DATA = 210;
      private static final int READING_ALGORITHMS = 300;
        private static final int READING_ALGORITHM_DATA = 310;
      private static final int READING_DISPLAY = 400;

    // expected type of element data
    private int dataMode;
    private static final int READDOUBLE = 10;
    private static final int READSTRING = 2;
    private static final int READDOUBLE_REAL = 11;
    private static final int READDOUBLE_IMAGINARY = 12;
    private static final int READCOMPLEX = 13;
    private static final int READELEMENT = 3;

    // object which does the real work
    private Dispatcher dispatcher;

    // what's on the stack so far?
    // elements implementing XMLArgCapable can take the last 
    // couple of elements as arguments for their xml setup
    private Stack<XMLArgCapable> argumentStack = new Stack<XMLArgCapable>();
    // we need to store all used PGElements that we might construct
    private HashMap<String, PGElement> myElements = new HashMap<String, PGElement>();



    // variables for reading the information
    private String id;
    private Double dvalue;

    // Type of an Element that is currently read (saughtIn = <elements>)
    private String currentElementType;
    // Current Element that is read (saughtIn = <elements>)
    private PGElement element;
    // characters of a double value read inside an element (see dataMode)
    private String doubleString = "";

    // Type of an algorithm that is currently read (saughtIn = <constraints>)
    private String currentAlgorithmType;
    // Current algorithm that is read (saughtIn = <constraints>)
    private Algorithm algorithm;

    // characters of an element reference read inside an element
    // (see dataMode)
    private String elementString = "";


    // all elements admitted to the construction. 
    // Since this is some kind of recursion, 
    // the usual nesting strategy would not be transparent
    private ArrayList<PGElement> elementList = new ArrayList<PGElement>();


    /**
     * mode and dataMode start at 0, which equals UNKOWN, so the first tag handled must be
     * construction.
     */
    public I2GtoCDYHandler(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        System.out.println("Instantiating Handler for I2G for "+dispatcher);
    }


    /*--------------------------------------------------------------------------------------------------------------------------------*/
    /* SAX callbacks                                                                                                                  */
    /*--------------------------------------------------------------------------------------------------------------------------------*/


    public void startElement (String uri,
                              String localName,
                              String qName,
                              Attributes attributes) 
        throws SAXException {
        if(cat.isDebugEnabled())
            cat.debug("<"+qName+">");

        /** construction **/
        switch(mode) {
        // Until a construction tag arrives, every opening tag is only logged and the mode does not
        // change.
        case UNKOWN:
            if (qName.equalsIgnoreCase("construction")) {
                mode = CONSTRUCTION;
                cat.debug("Construction start");

            } else
                cat.error("Cannot handle tag "+qName);
            break;

        // Unknown tags directly under construction leave the mode unchanged.
        case CONSTRUCTION:
            if (qName.equalsIgnoreCase("elements"))
                mode = READING_ELEMENTS;
            else if (qName.equalsIgnoreCase("constraints"))
                mode = READING_ALGORITHMS;
            else if (qName.equalsIgnoreCase("display"))
                mode = READING_DISPLAY;

            break;

            /** elements **/
        case READING_ELEMENTS:
            cat.debug("dispatcher = "+dispatcher);

            // try to create a PGElement of this type
            String id = attributes.getValue("id");
            cat.debug("id = "+id);
            // When the dispatcher knows no element for qName, nothing is registered and the mode
            // stays READING_ELEMENTS.
            element = dispatcher.getElementForI2G(qName, id, this);
            cat.debug("element = "+element);
            cat.debug("setting qName to "+qName);
            if (element == null) {
                cat.error("Unknown element type "+qName);
            } else {
                currentElementType = qName;
                // and make it available to others
                myElements.put(id, element);
                elementList.add(element);
                mode = READING_ELEMENT_DATA;
            }
            break;

        case READING_ELEMENT_DATA:
            // Any data tag other than double gets READSTRING, whose text is dropped. Wrapper tags
            // such as complex or homogeneous_coordinates only group the doubles nested in them.
            if (qName.equalsIgnoreCase("double")) {
                dataMode = READDOUBLE;
            } else {
                dataMode = READSTRING;
            }
            break;

            /** algorithms **/
        case READING_ALGORITHMS:
            // try to create an Algorithm of this type
            algorithm = dispatcher.getAlgorithmForI2G(qName, this);
            if (algorithm == null) {
                cat.error("Unknown algorithm type "+qName);
            } else {
                // The algorithm receives the construction's geometry before its arguments are set
                // on closing.
                algorithm.setGeo(dispatcher.construction.getGeometry());
                currentAlgorithmType = qName;
                mode = READING_ALGORITHM_DATA;
            }
            break;

        case READING_ALGORITHM_DATA:
            // point and line tags collect the referenced element id as text, and endElement
            // resolves it.
            if (qName.equalsIgnoreCase("double")) {
                dataMode = READDOUBLE;
            } else if (qName.equalsIgnoreCase("point") || 
                       qName.equalsIgnoreCase("line")) {
                dataMode = READELEMENT;
            } else {
                dataMode = READSTRING;
            }
            break;

            /** display **/
        case READING_DISPLAY:
            // Tags inside display are only logged.
            cat.warn("cannot handle "+qName+" in display section");
            break;
        default:
            cat.error("don't know how to behave in mode "+mode);
        }
    }


    public void endElement(String uri, 
                           String localName, 
                           String qName) 
        throws SAXException {

        cat.debug("Close "+qName);

        // Tested before qName, so the tag that closes a point or line reference pushes the element
        // found under the collected id. An unknown id pushes nothing, which leaves one argument
        // fewer on the stack.
        if (dataMode == READELEMENT) {
            PGElement element = myElements.get(elementString);
            if (element==null)
                cat.error("Referenced unknown element "+elementString);
            else
                argumentStack.push(element);
            elementString = "";
            dataMode = 0;

            // numbers and strings
        } else if (qName.equalsIgnoreCase("double")) {
            // The text is accumulated across characters calls, because SAX may split one text
            // node. Double.valueOf ignores surrounding whitespace, so " 1.5 " gives 1.5.
            // Non-numeric text throws NumberFormatException out of this callback.
            dvalue = Double.valueOf(doubleString);
            doubleString = "";
            dataMode = 0;
            argumentStack.push(new Complex(dvalue.doubleValue()));

        } else if (qName.equalsIgnoreCase("complex")) {
            // The top two entries must be Complex values, or the cast throws ClassCastException.
            // <complex><double>2</double><double>3</double></complex> pushes 2 and then 3, so
            // im=3, re=2, and Complex(2, 3) is pushed back.
            Complex im = (Complex)argumentStack.pop();
            Complex re = (Complex)argumentStack.pop();
            argumentStack.push(new Complex(re.real, im.real));

        } else if (qName.equalsIgnoreCase("homogeneous_coordinates")) {
            Complex zc = (Complex)argumentStack.pop();
            Complex yc = (Complex)argumentStack.pop();
            // Pops in reverse push order, so x, y and z come out as written. The result is
            // normalized.
            Complex xc = (Complex)argumentStack.pop();
            argumentStack.push(new Vec(xc, yc, zc).normalize());
        } else if (qName.equalsIgnoreCase("euclidean_coordinates")) {
            Complex yc = (Complex)argumentStack.pop();
            Complex xc = (Complex)argumentStack.pop();
            // Euclidean x and y get a z of ONE before normalizing, so (4, 5) becomes the
            // homogeneous (4, 5, 1).
            argumentStack.push(new Vec(xc, yc, Complex.ONE).normalize());
        } else if (qName.equalsIgnoreCase("polar_coordinates")) {
            Complex phi = (Complex)argumentStack.pop();
            Complex r = (Complex)argumentStack.pop();
            // Only the real part of phi is used. It becomes the imaginary number i·phi, goes
            // through exp on a unit Complex, and is multiplied by r. The result's real and
            // imaginary parts become x and y with z = 1, and this vector is not normalized.
            Complex phic = new Complex(0.0,phi.re());
            Complex rr = new Complex(1.0);
            Complex eiphi = rr.exp(phic);
            eiphi.mul(r);
            argumentStack.push(new Vec(eiphi.re(), eiphi.im(), 1.0));

            /* elements */
        } else if (qName.equalsIgnoreCase(currentElementType)) {
            // The whole stack goes to the element, and the handler itself does not clear it here.
            element.setXMLArguments(argumentStack);
            // A null type makes equalsIgnoreCase false for every later closing tag until another
            // element opens.
            currentElementType = null;
            mode = READING_ELEMENTS;
            
            /* algorithms */
        } else if (qName.equalsIgnoreCase(currentAlgorithmType)) {
            algorithm.setXMLArguments(argumentStack);
            currentAlgorithmType = null;
            mode = READING_ALGORITHMS;

            /** elements **/
        } else if (qName.equalsIgnoreCase("elements")) {
            mode = CONSTRUCTION;
            
            /** constraints **/
        } else if (qName.equalsIgnoreCase("constraints")) {
            mode = CONSTRUCTION;

            /** display **/
        } else if (qName.equalsIgnoreCase("display")) {
            mode = CONSTRUCTION;

            /** construction **/
        } else if (qName.equalsIgnoreCase("construction")) {
            // Elements are added only now, in document order, after every reference between them
            // has been resolved through myElements.
            for(PGElement el: elementList) {
                cat.debug(el);
                cat.debug(el.algorithm);
                dispatcher.addPGElement(el);
            }
            mode = UNKOWN;

            /** something else **/
        } else {
            // Closing tags that match none of the cases are only logged.
            cat.warn("Cannot handle closing tag "+qName);
            cat.warn("when currentElementType is "+currentElementType);
        }
        cat.debug("argumentStack.size() = "+argumentStack.size());
    }


    public void characters(char[] ch,
                           int start,
                           int length)
        throws SAXException {
        // Text is kept only for double and reference tags. Whitespace between tags is dropped
        // because dataMode is reset to 0 after each value.
        switch (dataMode) {
        case READELEMENT:
            elementString = elementString.concat(new String(ch,start,length)); 
            break;
        case READDOUBLE:
            doubleString = doubleString.concat(new String(ch,start,length)); 
            break;
        }
    }

    /**
     * Every label is accepted.
     */
    public boolean isValidLabel(String label) {
        return true;
    }

    public void changeLabel(PGElement pge, String label) {
        // Sets the label on the element without changing the id under which myElements stores it.
        pge.label = label;
    }

    /**
     * Appends a counter to a fixed prefix until the result is not an id in myElements. If
     * prefix+"0" and prefix+"1" are taken, prefix+"2" is returned.
     */
    public String getUnusedLabel() {
        String pups = "*?!#";
        int count=0;
        while (myElements.keySet().contains(pups+count))
            count++;
        return pups+count;
    }

    public PGElement findElementByName(String label) {
        // Looks up by XML id and returns null for an unknown one.
        return myElements.get(label);
    }
}
