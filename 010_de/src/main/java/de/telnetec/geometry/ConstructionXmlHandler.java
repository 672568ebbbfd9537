/*
 * Builds a construction from a SAX stream of XML. Elements and constraints are created through the
 * Port as their tags open, and their numeric and reference arguments are built up on one shared
 * argument stack as nested tags close. startElement moves a state machine from the construction
 * tag into the elements, constraints or display section and picks a text mode for each child tag.
 * characters collects text only in the text and reference modes, and endElement turns that text
 * into stack values, handing the stack to the open element or algorithm when its tag closes.
 * Elements are kept by id for reference lookup and are added to the Port only when the
 * construction tag closes, in document order.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Port;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ConstructionXmlHandler extends DefaultHandler implements NameResolver {

    private static final Logger LOG = Logger.getLogger("de.telnetec.geometry.I2GtoCDYHandler");

    /**
     * Current parse section. It starts as 0, which is STATE_START; closing a section tag returns
     * it to STATE_CONSTRUCTION, and closing an element or algorithm tag returns it to its section
     * state.
     */
    private int state;
        private static final int STATE_START = 0;
	private static final int STATE_CONSTRUCTION = 1000;
	private static final int STATE_ELEMENTS = 200;
	private static final int STATE_ELEMENT = 210;
	private static final int STATE_CONSTRAINTS = 300;
	private static final int STATE_CONSTRAINT = 310;
	// do nothing, but don't crash
	private static final int STATE_DISPLAY = 400;

	/**
	 * Decides what characters does with text. 0, its initial and reset value, matches no mode, so
	 * text is dropped.
	 */
	private int textMode;
	/** text will go to textBuffer */
	private static final int MODE_TEXT = 10;
	/** unknown tag - ignore contents */
	private static final int MODE_SKIP = 2;
	private static final int MODE_ARG_M = 11;
	private static final int MODE_ARG_N = 12;
	private static final int MODE_ARG_O = 13;
	/** references need special treatment */
	private static final int MODE_REFERENCE = 3;

	// backreference to the ports
	private Port ports;

	// a stack for building the Arguments up.
	private Stack<StateValue> argumentStack = new Stack<StateValue>();

	// mapping from the ids to the elements
    private HashMap<String, PGElement> elementsById = new HashMap<String, PGElement>();
	
    private String lastTag;

    private Double lastNumber;
		
	/**
	 * Tag name of the element being read. endElement compares closing tags with it, and once it is
	 * reset to null that comparison is simply false.
	 */
	private String elementType;

    private PGElement currentElement;

    private String textBuffer = "";

	private String algorithmType;

    private Algorithm algorithm;

    /**
     * Id collected from a point or line tag inside a constraint; it is cleared after each lookup
     * in endElement.
     */
    private String referenceId = new String();

    public ConstructionXmlHandler(Port ports) {
        this.ports = ports;
        System.out.println("Instantiating Handler for I2G for "+ports);
    }
	
    public void startElement(
        String namespaceURI,
        String localName,
        String qname,
        Attributes attributes)
    {
        if (LOG.isDebugEnabled())
            LOG.debug("<"+qname+">");
            switch(state) {
            case STATE_START:
                if (qname.equalsIgnoreCase("construction")) {
                    state = STATE_CONSTRUCTION;
                    LOG.debug("Construction start");
                } else {
                    LOG.error("Cannot handle tag "+qname);
                }
                break;
            case STATE_CONSTRUCTION:
                if (qname.equalsIgnoreCase("elements")) {
                    state = STATE_ELEMENTS;
                } else if (qname.equalsIgnoreCase("constraints")) {
                    state = STATE_CONSTRAINTS;
                } else if (qname.equalsIgnoreCase("display")) {
                    state = STATE_DISPLAY;
                }
                break;
            case STATE_ELEMENTS:
                LOG.debug("dispatcher = "+ports);
                // getValue gives null when the tag has no id, and HashMap accepts null as a key. A
                // repeated id replaces the earlier mapping, while elementList keeps both elements.
                String id = attributes.getValue("id");
                LOG.debug("id = "+id);
                currentElement = ports.createElement(qname, id, this);
                LOG.debug("element = "+currentElement);
                LOG.debug("setting qName to "+qname);
                // For an unknown type the state stays STATE_ELEMENTS, so the next opening tag is
                // again offered to createElement.
                if (currentElement == null) {
                    LOG.error("Unknown element type "+qname);
                } else {
                    elementType = qname;
                    elementsById.put(id, currentElement);
                    elementList.add(currentElement);
                    state = STATE_ELEMENT;
                }
                break;
            case STATE_CONSTRAINTS:
                algorithm = ports.createAlgorithm(qname, this);
                if (algorithm == null) {
                    LOG.error("Unknown algorithm type "+qname);
                } else {
                    algorithmType=qname;
                    state = STATE_CONSTRAINT;
                }
                break;
            case STATE_ELEMENT:
                // Only double children collect text. Other tags, such as complex, just group the
                // numbers that their double children push.
                if (qname.equalsIgnoreCase("double")) { 
                    textMode = MODE_TEXT;
                } else {
                    textMode = MODE_SKIP;
                }
                break;
            case STATE_CONSTRAINT:
                if (qname.equalsIgnoreCase("double")) { 
                    textMode = MODE_TEXT;
                } else if (qname.equalsIgnoreCase("point") || 
                           qname.equalsIgnoreCase("line")) {
                    textMode = MODE_REFERENCE;
                } else {
                    textMode = MODE_SKIP;
                }
                break;
            case STATE_DISPLAY:
                LOG.warn("cannot handle "+qname+" in display section");
                break;
            default:
                LOG.error("don't know how to behave in mode "+state);
            }
        }

        public void endElement(String namespaceURI, String
            localName, String qname)
        {
            LOG.debug("Close "+qname);
            // The reference check comes before the tag-name checks, so a closing point or line tag
            // inside a constraint always resolves the collected id. An unknown id pushes nothing,
            // which leaves the arguments one short.
            if (textMode == MODE_REFERENCE) {
                PGElement referencedElement = 
                    elementsById.get(referenceId);
                if (referencedElement != null) {
                    argumentStack.push(referencedElement);
                } else {
                    LOG.error("Referenced unknown element "+referenceId);
                }
                referenceId = "";
                textMode = 0;
            } else if (qname.equalsIgnoreCase("double")) { 
                // Double.valueOf ignores surrounding whitespace but throws NumberFormatException
                // on empty text, so an empty double tag ends the parse. Each number is pushed as a
                // Complex built from that one value.
                lastNumber = Double.valueOf(textBuffer);
                textBuffer = "";
                textMode = 0;
                argumentStack.push(new Complex(lastNumber.doubleValue()));
            } else if (qname.equalsIgnoreCase("complex")) {
                // Values come off in reverse: for a complex tag with doubles 2 and 3, b is 3 and a
                // is 2, and new Complex(2.0, 3.0) replaces them. A missing or non-Complex operand
                // throws EmptyStackException or ClassCastException.
                Complex b = (Complex) argumentStack.pop();
                Complex a = (Complex) argumentStack.pop();
                argumentStack.push(new Complex(a.real, b.real));
            } else if (qname.equalsIgnoreCase("homogeneous_coordinates")) { 
                Complex c = (Complex) argumentStack.pop();
                Complex b = (Complex) argumentStack.pop();
                Complex a = (Complex) argumentStack.pop();
                // The three values come off last-first, so a is the first coordinate written in
                // the file.
                argumentStack.push(new Vec(a, b, c).standardize());
            } else if (qname.equalsIgnoreCase("euclidean_coordinates")) {
                Complex y = (Complex) argumentStack.pop();
                Complex x = (Complex) argumentStack.pop();
                // Two coordinates get Complex.ONE as the third homogeneous coordinate before
                // standardizing.
                argumentStack.push(new Vec(x, y, Complex.ONE).standardize());
            } else if (qname.equalsIgnoreCase("polar_coordinates")) {
                // the angle phi is the last summand;
                Complex phi = (Complex)argumentStack.pop();
                // the r is saved in this complex number.
                Complex r = new Complex(1.0).exp(new Complex(0.0, phi.getReal())).mul((Complex)argumentStack.pop());
                // phi is the last child and the value beneath it the first. The real and imaginary
                // parts of the product become x and y, with 1.0 as the third coordinate and no
                // standardize call.
                argumentStack.push(new Vec(r.getReal(), r.getImag(), 1.0));
            } else if (qname.equalsIgnoreCase(elementType)) {
                // The whole shared stack is passed, not only the values pushed inside this
                // element.
                currentElement.setArguments(argumentStack);
                elementType = null;
                state = STATE_ELEMENTS;
            } else if (qname.equalsIgnoreCase(algorithmType)) {
                algorithm.setArguments(argumentStack);
                algorithmType = null;
                state = STATE_CONSTRAINTS;
            } else if (qname.equalsIgnoreCase("elements")) {
                state = STATE_CONSTRUCTION;
            } else if (qname.equalsIgnoreCase("constraints")) {
                state = STATE_CONSTRUCTION;
            } else if (qname.equalsIgnoreCase("display")) {
                state = STATE_CONSTRUCTION;
            } else if (qname.equalsIgnoreCase("construction")) {
                // Elements reach the Port only here, after every constraint has been read, in the
                // order their tags appeared.
                Iterator<PGElement> elements = elementList.iterator();
                while (elements.hasNext()) {
                    PGElement pg = elements.next();
                    LOG.debug(pg);
                    LOG.debug(pg.definition);
                    ports.addElement(pg);
                }
                // Back at the start, so a further construction tag would be read the same way.
                state=STATE_START;
            } else {
                LOG.warn("Cannot handle closing tag "+qname);
                LOG.warn("when currentElementType is "+elementType);
            }
            LOG.debug("argumentStack.size() = "+ argumentStack.size());
        }
		
        public void characters(char[] ch, int start, int length) {
            switch (textMode) {
            case (MODE_REFERENCE):
                // SAX may split one text node across several characters calls, so the pieces are
                // appended rather than assigned.
                referenceId=referenceId.concat(new String(ch,start,length));
                break;
            case (MODE_TEXT):
                textBuffer = textBuffer.concat(new String(ch, start, length));
                break;
            default:
            }
        }

        @Override
        public boolean isValidName(String name) { return true; }
        @Override
        public void setLabel(PGElement e, String label) {e.label = label; }
        @Override
        public String createUniqueName() { 
            // Counts i up from 0 until base plus i is not a key of elementsById. For example, with
            // suffixes 0 and 1 taken, it returns suffix 2. The name is not registered, so two
            // calls with no put between them return the same name.
            String base = "*?!#"; 
            int i=0;
            while (elementsById.keySet().contains(base+i)) i++;
            return base+i;
        }

        @Override
        public PGElement getElement(String elementId) {
            return elementsById.get(elementId);
        }

    /**
     * Every created element in creation order, including those whose id was later reused.
     * endElement walks it to add them to the Port when the construction closes.
     */
    private ArrayList<PGElement> elementList = new ArrayList<PGElement>();
}
