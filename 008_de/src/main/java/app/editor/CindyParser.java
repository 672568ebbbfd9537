/*
 * Reads a token stream describing a saved state and replays it against the Dispatcher in port.
 * parse() loops over top-level statements, choosing a rule by the lookahead token type. Each rule
 * picks a target object into the shared field current, and invokeOperation then calls a method on
 * it by reflection, using the parsed arguments. Construction statements register their outputs in
 * objects and nameMap, so later retrieve statements and label arguments can resolve them. Set port
 * and version before parse(), and set nameMap before any construction, retrieve or label value is
 * read. Every rule catches RecognitionException, reports it and skips to a rule-specific token
 * set, so parsing goes on after a malformed statement.
 */
package app.editor;

import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.collections.impl.BitSet;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.animations.Behavior;
import de.telnetec.geometry.Input;
import de.telnetec.geometry.Line2;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The Cindy parser. This is the real thing. An ANTLR inspired
 * recursive descent parser that can restore worldstates or
 * send messages to a port.
 * 
 */
public class CindyParser extends antlr.LLkParser {
    private static final Logger log = Logger.getLogger("de.telnetec.parser.CindyParser");
    // target of the parsed file
    public Dispatcher port;
    // file format version; "1.0" sets the dispatcher's verbose flag while parsing
    public String version;
    // maps element names to elements
    Hashtable objects;
    // maps names used in the file to the current element names
    public Hashtable nameMap;
    // Each operation instruction is applied to the current object
    Object current = null; 
    /**
     * Incremented by one for each solution block that parseSolution reads.
     */
    int depth;
    /**
     * When true, parse() removes every construction element at the end, and parseConstruction
     * copies outputs with port.copyElement instead of instantiating them and updating nameMap.
     */
    public boolean cleanup = true;
    
    /**
     * k is the lookahead depth; the public constructors fix it at 2, which parseParameters and
     * parseValue rely on when they inspect LA(2).
     */
    protected CindyParser(TokenBuffer tokenBuf, int k) {
	super(tokenBuf, k);
	// The names let ANTLR error reports print a token type as text instead of as a number.
	tokenNames = _tokenNames;
    }

    protected CindyParser(TokenStream lexer, int k) {
	super(lexer, k);
	tokenNames = _tokenNames;
    }

    /**
     * Delegates with a lookahead of 2.
     */
    public CindyParser(TokenStream lexer) {
	this(lexer, 2);
    }

    public CindyParser(ParserSharedInputState state) {
	super(state, 2);
	tokenNames = _tokenNames;
    }

    public final void parse() {
	try { // for error handling
	    // The element map comes from ElementFactory for this port, so name lookups in later
	    // statements see the port's existing elements.
	    objects = ElementFactory.getNameMap(port);
	    // Verbose is on only while a version "1.0" file is read, and it is reset to false on the
	    // normal exit path.
	    port.verbose = version.equals("1.0");
	    port.prepareLoad();
	    loop: while (true) {
	    // Token types index _tokenNames: 4 SEMI is an empty statement, 5 "port", 7 LPAREN or 9
	    // LCURLY start a construction, 11 "object", 13 "behavior", 14 "hardware", 15 "program", 17
	    // "kernel", 18 "exercise", 23 "Geometry", and 26 LABEL or 27 "null" start a retrieve. Any
	    // other token, EOF included, ends the loop.
	    switch (LA(1)) {
	    case 4: {
		match(4);
		continue;
	    }
	    case 5: {
		parsePort();
		continue;
	    }
	    case 7: 
	    case 9: {
		parseConstruction();
		continue;
	    }
	    case 11: {
		parseObject();
		continue;
	    }
	    case 13: {
		parseBehavior();
		continue;
	    }
	    case 14: {
		parseHardware();
		continue;
	    }
	    case 15: {
		parseProgram();
		continue;
	    }
	    case 17: {
		parseKernel();
		continue;
	    }
	    case 18: {
		parseExercise();
		continue;
	    }
	    case 23: {
		parseGeometry();
		continue;
	    }
	    case 26: 
	    case 27: {
		parseRetrieve();
		continue;
	    }
	    default:
		break loop;
	    }
	    }
	    // Clean up: remove all elements in reverse order
	    if (cleanup) {
		// Indexes run downward, so removing an element does not shift the positions still to be
		// visited.
		for (int i = port.construction.elements.size() - 1; i > -1; i--) {
		    PGElement el = port.construction.elements.elementAt(i);
		    port.construction.removeElement(el);
		}
		// The selection and the current element are cleared only after the elements are gone, so
		// neither keeps a reference to a removed element.
		port.construction.selection.select(null);
		port.construction.setCurrentElement((PGElement)null);
		port.construction.update();
	    }
	    // The refresh runs whether or not cleanup is set.
	    port.construction.refresh();
	    port.verbose = false;
	} catch (antlr.RecognitionException e) {
	    // A top-level error skips to eofSet, which also skips the cleanup and the reset of verbose
	    // above.
	    reportError(e);
	    consume();
	    consumeUntil(eofSet);
	}
    }

    /**
     * Handles "program" DOT followed by a single operation, which is applied to the construction.
     */
    public final void parseProgram() {
	try { // for error handling
	    match(15);
	    match(16);
	    current = port.construction;
	    invokeOperation();
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(recoverSet);
	}
    }

    /**
     * Handles "kernel" DOT followed by a single operation, which is applied to the Dispatcher
     * itself.
     */
    public final void parseKernel() {
	try { // for error handling
	    match(17);
	    match(16);
	    current = port;
	    invokeOperation();
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(recoverSet);
	}
    }


    /**
     * Handles a label, DOT and an operation, applying the operation to a previously created
     * element.
     */
    public final void parseRetrieve() {
        Vector argumentList = new Vector();
	String name = null;
	try { // for error handling
	    // Returns null for the "null" keyword, which is logged as invalid below.
	    name = parseLabel();
	    match(16);
	    if (name != null) {
		// unescape backslash references if necessary
		name = de.telnetec.controls.FileOps.unescapeBackslashes(name);
	    }
	    log.debug("Retrieving "+name);
	    if (name == null) {
		log.error("invalid null object in file");
	    } else {
		// The lookup has two steps: nameMap turns the file's name into the current element name,
		// and objects turns that into the element. For example, with nameMap {"A":"A1"} and
		// objects {"A1":el}, "A" operates on el.
		Object label = nameMap.get(name);
		if (label == null ||
		    (current = (PGElement)objects.get(label)) == null) {
		    log.debug("Never heard of "+name+" in "+objects);
		} else {
		    log.debug("Operating on "+current);
		    invokeOperation();
		}
	    }
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(recoverSet);
	}
    }

    /**
     * Handles "Geometry" DEFINE IDENT SEMI and passes the identifier text to ElementFactory as the
     * geometry type.
     */
    public final void parseGeometry() {
	Token n;
	String geometryName = null;
	
	try { // for error handling
	    match(23);
	    match(24);
	    n = LT(1);
	    match(6);
	    geometryName = n.getText();
	    ElementFactory.setGeometryType(port, geometryName);
	    match(4);
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(recoverSet);
	}
    }

    /**
     * Handles a construction such as (labels) = Alg(args); or {labels, vec} = Alg(args);. The
     * braced form is the fixed form and also needs the trailing vector as its base position.
     */
    public final void parseConstruction() {
	Vector argumentList = new Vector();
	String name = null;
	
	try { // for error handling
	    Vector points;
	    boolean fixed = false;
	    // LPAREN gives a plain construction; LCURLY sets fixed, so constructAt is used.
	    switch (LA(1)) {
	    case 7: {
		match(7);
		points = parseParameters();
		match(8);
		break;
	    }
	    case 9: {
		match(9);
		points = parseParameters();
		match(10);
		fixed = true;
		break;
	    }
	    default:
		throw new NoViableAltException(LT(1), getFilename());
	    }
	    match(24);
	    name = parseIdentifier();
	    match(7);
	    // An immediate RPAREN leaves argumentList empty; any token that can start a value leads to
	    // parseArguments.
	    switch (LA(1)) {
	    case 8: {
		break;
	    }
	    case 7:
	    case 26:
	    case 27:
	    case 28:
	    case 29:
	    case 30:
	    case 31:
	    case 32:
	    case 33:
	    case 34: {
		argumentList = parseArguments();
		break;
	    }
	    default:
		throw new NoViableAltException(LT(1), getFilename());
	    }
	    // a trailing vector among the parameters is the base position,
	    // not a named point
	    int x = points.size();
	    Vec base = null;
	    // For example, parameters ["A","B",vec] give x = 2 and base = vec, while ["A","B"] give x
	    // = 2 and base = null.
	    if (points.elementAt(x - 1) instanceof Vec) {
		x--;
		base = (Vec)points.elementAt(x);
	    }

	    Algorithm algorithm = ElementFactory.createAlgorithm(name, port);
	    if (algorithm == null) { // test if we have this operation
		// The closing RPAREN and SEMI are consumed so the main loop resumes at the next statement.
		match(8);
		match(4);
		return; // fails silently.
	    }
	    // Text algorithms skip the argument check. When the arguments are rejected nothing is
	    // built, but the closing tokens are still matched below.
	    if (algorithm instanceof Text || algorithm.acceptsArguments(argumentList)) {
		// with the matching arguments found,
		// now create the algorithm
		algorithm.setPort(port);
		// The algorithm is initialized, its outputs prepared and its state reset before construct
		// receives the label parameters and nameMap.
		algorithm.initialize();
		algorithm.prepareOutputs();
		algorithm.resetState();
		if (fixed) {
		    algorithm.constructAt(points, base, nameMap, port.construction);
		} else {
		    algorithm.construct(points, nameMap, port.construction);
		}
		// the new elements have to be potentially
		// renamed and stored to enable later references
		PGElement[] elements = algorithm.getOutputs();
		// Output i pairs with label parameter i; x excludes the trailing vector, so only one
		// output per label is registered.
		for (int i = 0; i < x; i++) {
		    String old = elements[i].name;  // may be null

		    if (old == null) {
			continue; // next element
		    }

		    PGElement newElement = null;

		    // With cleanup on, the output is copied and nameMap is left unchanged.
		    if (cleanup) {
			newElement = port.copyElement(elements[i]);
		    } else {
			newElement = port.instantiateElement(elements[i]);
			if (log.isDebugEnabled()) {
				log.debug("mapping "+old+" to "+newElement.name);
			}
			de.telnetec.modes.RedefinePoint.checkNameMap(nameMap);
			// If some key already maps to the old name, that key is redirected. For example, with
			// {"P":"A"}, old "A" and new "A1", the result is {"P":"A1"}. Otherwise the entry
			// old→new is added. Only the first matching key found in enumeration order is changed.
			if(nameMap.containsValue(old)) {
				// redirect the key that referenced
				// the old name to the new one
				Enumeration keys = nameMap.keys();
				Object match = null;
				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					if (old.equals(nameMap.get(key))) {
						match = key;
						break;
					}
				}
				nameMap.put(match, newElement.name);
			} else {
				nameMap.put(old, newElement.name);
			}
			de.telnetec.modes.RedefinePoint.checkNameMap(nameMap);
			if (log.isDebugEnabled()) {
				log.debug(old+" maps to "+nameMap.get(old));
			}
		    }
		    // Each output with a non-null name is stored under its new name, so later retrieves
		    // and label values can resolve it.
		    objects.put(newElement.name, newElement);
		}
	    }
	    match(8);
	    match(4);
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(recoverSet);
	}
    }


    /**
     * Handles "exercise" { input-block followed by hint, solution, exerciseStep or arrows blocks
     * in any order }.
     */
    public final void parseExercise() {
	Line2 line;
	Input input;
	
	try { // for error handling
	    match(18);
	    match(9);
	    // The input block must come first; its Input object is installed on the port before the
	    // other blocks are read.
	    input = parseInput();
	    port.setInput(input);
	    // Type 12 "hint" adds its line as a geometry node, 22 "solution" removes its line, 19 is
	    // "exerciseStep" and 21 is "arrows"; any other token ends the loop.
	    loop: do
		switch (LA(1)) {
		case 12: {
		    line = parseHint();
		    port.addGeometryNode(line);
		    break;
		}
		case 22: {
		    line = parseSolution();
		    port.removeGeometryNode(line);
		    break;
		}
		case 19: {
		    parseExerciseStep();
		    break;
		}
		case 21: {
		    parseArrows();
		    break;
		}
		default:
		    break loop;
		}
	    while (true);
	    // The layout is refreshed once, after all the sub-blocks.
	    port.refreshLayout();
	    match(10);
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(recoverSet);
	}
    }


    /**
     * Handles "port" Name() { operations }, creating an instance of the named class, looked up
     * with the "de.telnetec.ports." prefix, as the target.
     */
    public final void parsePort() {
	Token n;
	
        try {      // for error handling
            match(5);
            n = LT(1);
            match(6);
            match(7);
            match(8);
	    // with the type of port run
	    // create the port
	    try {
		current = port.instantiateClass(n.getText(), 
						"de.telnetec.ports.");
	    } catch (Exception e) {
		e.printStackTrace(System.err);
		log.error(e);
		current = null;
	    }
	    match(9);
	    if (current != null) {
		// The pre-unload hook runs before the block's operations and the post-load hook after
		// them, and each runs only for a created object.
		port.onPreUnload(current);
	    }
	    // Each IDENT in the block starts one operation; RCURLY ends it.
	    loop: do
		if( LA(1) == 6 ) {
		    invokeOperation();
		} else {
		    break loop;
		}
	    while (true);
	    if (current != null) {
		port.onPostLoad(current);
	    }
	    match(10);
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(recoverSet);
	}
    }

    /**
     * Same shape as parsePort, but the class name comes from a possibly dotted identifier and no
     * package prefix is added.
     */
    public final void parseObject() {
	
        try {      // for error handling
            match(11);
	    String objectName = parseIdentifier();
	    match(7);
	    match(8);
	    log.debug("uhoh, object coming "+objectName);
	    // create the object of the given class
	    try {
		current = port.instantiateClass(objectName, "");
	    } catch (Exception e) {
		e.printStackTrace(System.err);
		log.error(e);
		current = null;
	    }
	    match(9);
	    if (current != null) {
		port.onPreUnload(current);
	    }
	    loop: do
		if( LA(1) == 6 ) {
		    invokeOperation();
		} else {
		    break loop;
		}
	    while (true);
	    if (current != null) {
		port.onPostLoad(current);
	    }
	    match(10);
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(recoverSet);
	}
    }


    /**
     * Handles "behavior" { Name(); operations }, where the header sits inside the braces. The
     * class is loaded from the de.telnetec.animations package through its no-argument constructor.
     */
    public final void parseBehavior() {
	Token n;
	
        Behavior b = null;
	try { // for error handling
            match(13);
            match(9);
            n = LT(1);
            match(6);
            log.debug("create Behavior");
	    // with the type of behavior run
	    // create the behavior
	    try {
		b = (Behavior)Class.forName("de.telnetec.animations."+
					    n.getText()).newInstance();
	    } catch (Exception e) {
		e.printStackTrace(System.err);
		log.error(e);
	    }
            // If loading fails, b stays null, so the operations below are parsed but not applied.
            if (b != null) {
                b.setPort(port);
            }
	    current = b;
            match(7);
            match(8);
            match(4);
            loop: do
		if( LA(1) == 6 ) {
		    invokeOperation();
		} else {
		    break loop;
		}
	    while (true);
            match(10);
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(recoverSet);
	}
    }


    /**
     * Handles "hardware" { Name(); operations }, loading the class from the de.telnetec.hardware
     * package.
     */
    public final void parseHardware() {
	Token n;
	
        de.telnetec.hardware.Hardware hardwareSupport = null;
	try { // for error handling
            match(14);
            match(9);
            n = LT(1);
            match(6);
	    // with the type of hardware support run
	    // create the hardware support
	    try {
		hardwareSupport = (de.telnetec.hardware.Hardware)
		    Class.forName("de.telnetec.hardware."+
				  n.getText()).newInstance();
	    } catch (Exception e) {
		e.printStackTrace(System.err);
		log.error("cannot load hardware, missing class d.c.h."+
			  n.getText()); 
	    }
	    // applyHardware is called even when loading failed and hardwareSupport is null.
	    ElementFactory.applyHardware(port, hardwareSupport);
	    current = hardwareSupport;
            match(7);
            match(8);
            match(4);
            loop: do
		if( LA(1) == 6 ) {
		    invokeOperation();
		} else {
		    break loop;
		}
	    while (true);
            match(10);
	    port.hardwareSupport.repaint();
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(recoverSet);
	}
    }
    


    /**
     * Parses name(args); and then calls the public method of that name on current whose parameter
     * types match the arguments.
     */
    public final void invokeOperation() {
	Token n;
	Vector argumentList = new Vector();
	
        try {      // for error handling
            n = LT(1);
            match(6);
            match(7);
            // The same set of start tokens as in parseConstruction decides between an empty and a
            // non-empty argument list.
            switch (LA(1)) {
            case 8: {
                break;
            }
            case 7:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34: {
                argumentList = parseArguments();
                break;
            }
            default:
                throw new NoViableAltException(LT(1), getFilename());
            }
            match(8);
            match(4);
	    if (log.isDebugEnabled()) {
		log.debug("Operating on "+current+" with "+n);
	    }
	    // All tokens of the operation are already consumed, so a null target only skips the call.
	    if (current == null) {
		return;
	    }
   	    String name = n.getText();
	    // Parameter types come from the runtime classes of the arguments, but PGElement instances
	    // and nulls both map to PGElement.class. For example, a Complex and a null give (Complex,
	    // PGElement). getMethod then needs an exact match on these types.
	    Class[] arguments = new Class[argumentList.size()];
	    Object[] args = new Object[argumentList.size()];
	    for (int i = 0; i < argumentList.size(); i++) {
		args[i] = argumentList.elementAt(i);
		if (args[i] instanceof PGElement)
		    arguments[i] = PGElement.class;
		else {
		    if (args[i] == null)
			arguments[i] = PGElement.class;
		    else
			arguments[i] = argumentList.elementAt(i).getClass();
		}
	    }
	    {
		Method m = null;
		try {
		    m = current.getClass().getMethod(name,arguments);
		} catch (NoSuchMethodException e) {
		    e.printStackTrace(System.err);
		    log.debug("Unknown operation, tag this method!");
		    StringBuffer hex = new StringBuffer();
		    hex.append(current.getClass().getName());
		    hex.append(":");
		    hex.append(name);
		    hex.append(":");
		    for (int i = 0; i < arguments.length; i++) {
			if (i > 0)
			    hex.append(":");
			hex.append(arguments[i]);
		    }
		    log.debug(hex);
		    return;
		} catch (java.lang.SecurityException e) {
		    e.printStackTrace(System.err);
		    log.debug("Security restriction on: "+name+"("+arguments+")");
		    return;
		}
		if (m != null) {
		    try {
			// Exceptions thrown by the invoked method are logged and swallowed, so parsing
			// continues with the next statement.
			m.invoke(current, args);
		    } catch (java.lang.reflect.InvocationTargetException internal) {
			internal.printStackTrace(System.err);
			log.debug("While invoking "+
				  name+"("+arguments+"):", 
				  internal.getTargetException());
		    } catch (IllegalAccessException e) {
			e.printStackTrace(System.err);
			log.debug("While invoking "+name+
				  "("+arguments+"):", e);
		    } catch (Exception ex) {
			log.error("Catch all Exception", ex);
		    }
		}
	    }
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(invokeSet);
	}
    }
    

    /**
     * Joins IDENT tokens with "." and skips DOT tokens. For example, IDENT de, DOT, IDENT x gives
     * "de.x". After a parse error the text gathered so far, or null, is returned.
     */
    public final String parseIdentifier() {
        
	Token n;
	String name = null;
	
        try {      // for error handling
            n = LT(1);
            match(6);
	    name = n.getText();
            loop: do
		switch (LA(1)) {
		case 16: {
		    match(16);
		    break;
		}
		case 6: {
		    n = LT(1);
		    match(6);
		    name = name.concat(".").concat(n.getText());
		    break;
		}
		default:
		    break loop;
		}
	    while (true);
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(labelSet);
	}
	return name;
    }
    
    public final Line2 parseHint() {
        
	// The line becomes current before its block is read, so every operation inside the block
	// configures it. It is returned even after an error.
	Line2 line = new Line2(port, false);
	current = line;
        try {      // for error handling
            match(12);
            match(9);
            loop: do
		if( LA(1) == 6 ) {
		    invokeOperation();
		} else {
		    break loop;
		}
	    while (true);
            match(10);
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(ruleSet);
	}
	return line;
    }
    

    public final Input parseInput() {
        
        // The new Input is marked active and made the target of the operations in its block.
        Input input = new Input(port);
        
        try {      // for error handling
            input.active = true;
        	current = input;
            match(20);
            match(9);
            loop: do
		if( LA(1) == 6 ) {
		    invokeOperation();
		} else {
		    break loop;
		}
	    while (true);
            match(10);
        } catch (antlr.RecognitionException e) {
            reportError(e);
            consume();
            consumeUntil(ruleSet);
        }
        return input;
    }


    public final Line2 parseSolution() {
        
        // A solution line is built with the flag true, where a hint line uses false; otherwise the
        // block is read like parseHint.
        Line2 line = new Line2(port, true);
	    depth += 1;
	    current = line;
	    try {
            match(22);
            match(9);
            loop: do
		if( LA(1) == 6 ) {
		    invokeOperation();
		} else {
		    break loop;
		}
	    while (true);
            match(10);
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(ruleSet);
	}
	return line;
    }


    /**
     * The step name is matched but current is not changed, so the operations apply to whatever
     * target the previous block left.
     */
    public final void parseExerciseStep() {
	
	Token n;
	
	try { // for error handling
            match(19);
            match(9);
            n = LT(1);
            match(6);
            match(7);
            match(8);
            match(4);
            loop: do
		if( LA(1) == 6 ) {
		    invokeOperation();
		} else {
		    break loop;
		}
	    while (true);
            match(10);
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(ruleSet);
	}
    }


    public final void parseArrows() {
	// The operations in the arrows block apply to the port's geometry context.
	current = port.getGeometryContext();
	try {
            match(21);
            match(9);
            loop: do
		if( LA(1) == 6 ) {
		    invokeOperation();
		} else {
		    break loop;
		}
	    while (true);
            match(10);
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(ruleSet);
	}
    }
    
    /**
     * Reads one value followed by COMMA-separated values, so the list holds at least one entry
     * unless an error occurs; after an error the partial list is returned.
     */
    public final Vector parseArguments() {
	Vector al = new Vector();
	
        try {      // for error handling
            Object arg = parseValue();
            al.addElement(arg);
            loop: do
		if( LA(1) == 25 ) {
		    match(25);
		    arg = parseValue();
		    al.addElement(arg);
		} else {
		    break loop;
		}
	    while (true);
	} catch (antlr.RecognitionException e) {
	    reportError(e);
	    consume();
	    consumeUntil(argSet);
	}
	return al;
    }


    /**
     * A label is a double quoted string, returned without
     * the quotes, or null.
     */
    public final String parseLabel() {
	Token n;
	
	String n1 = null;
	try { // for error handling
            switch (LA(1)) {
		// For "null", n1 stays null.
		case 27: {
		    match(27);
		    break;
		}
		case 26: { // quoted
		    n = LT(1);
		    match(26);
		    n1 = n.getText();
		    // Strips the first and last characters, so the token text "A" in quotes becomes A.
		    n1 = n1.substring(1, n1.length()-1);
		    break;
		}
		
		default: {
		    throw new NoViableAltException(LT(1), getFilename());
		}
            }
        } catch (antlr.RecognitionException e) {
            reportError(e);
            consume();
            consumeUntil(valueSet);
        }
	return n1;
    }

    /**
     * Parameters are labels, optionally followed by a vector.
     */
    public final Vector parseParameters() {
	Vector parameters = new Vector();
	
        try {      // for error handling
            parameters.add(de.telnetec.controls.FileOps.
			   unescapeBackslashes(parseLabel()));
            loop: do
		if( LA(1) == 25 &&
		   (LA(2) == 26 || LA(2) == 27)) {
		    match(25);
		    parameters.add(de.telnetec.controls.FileOps.
				   unescapeBackslashes(parseLabel()));
		} else {
		    break loop;
		}
	    while (true);
            switch (LA(1)) {
		case 25: {
		    match(25);
		    parameters.addElement(parseVec());
		    break;
		}
		// RPAREN or RCURLY ends the list without a vector; the caller matches the closing token.
		case 8:
		case 10:{
		    break;
		}
		default:
		    throw new NoViableAltException(LT(1), getFilename());
            }
        } catch (antlr.RecognitionException e) {
            reportError(e);
            consume();
            consumeUntil(pointSet);
        }
        return parameters;
    }

    /** 
     * Arguments already broadly typed as 
     * lists, labels, booleans, numbers, vectors, matrices.
     */
    public final Object parseValue() {
	Object result = null;
	
        try { // for error handling
            switch (LA(1)) {
		// A parenthesized group becomes a nested Vector; "()" gives an empty one.
		case 7: {
		    match(7);
		    result = new Vector();
		    switch (LA(1)) {
			case 7:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34: {
			    result = parseArguments();
			    break;
			}
			case 8: {
			    break;
			}
			default:
			    throw new NoViableAltException(LT(1), getFilename());
			    
		    }
		    match(8);
		    break;
	            }
		case 26:
		case 27: {
		    String s = parseLabel();
		    // Labels are turned into objects through nameMap and objects, so an argument can refer
		    // to an element created earlier.
		    result = ElementFactory.resolvePair(s,nameMap,objects);
		    break;
		}
		case 28:
		case 29: {
		    result = parseBoolean();
		    break;
		}
		// numbers are read as complex values
		case 32:
		case 33: case 30: case  31: {
		    result = parseComplex();
		    break;
		}
		default:
		    // LBRACK followed by a sign, NUMBER or NaN starts a vector, and LBRACK LBRACK starts a
		    // matrix; both choices need two tokens of lookahead.
		    if ((LA(1)==34)&&(LA(2)>=30)&&(LA(2)<=33)) {
			result = parseVec();
		    } else  if ((LA(1)==34)&&(LA(2)==34)) {
			result = parseMatrix();
		    } else {
			throw new NoViableAltException(LT(1), getFilename());
		    }
	    }
        } catch (antlr.RecognitionException e) {
            reportError(e);
            consume();
            consumeUntil(endSet);
        }
        return result;
    }

    /** 
     * Reads a complex number: an optionally signed real part
     * (or NaN), optionally followed by a signed imaginary part.
     */
    public final Complex parseComplex() {
        
	Complex cpx = null;
	double real = 0.0;
	double multi = 1.0;
	
        try { // for error handling
            cpx=new Complex();
            // The optional sign only sets multi; for example, MINUS NUMBER 2 gives real = -2.0.
            switch (LA(1)) {
		case 31: {
		    match(31);
		    multi = -multi;
		    break;
		}
		case 30: {
		    match(30);
		    break;
		}
		case 33:
		case 32: {
		    break;
		}
		default:
		    throw new NoViableAltException(LT(1), getFilename());
            }
            switch (LA(1)) {
		case 32: {
		    Token n = LT(1);
		    match(32);
		    cpx.real=multi*Double.valueOf(n.getText()).doubleValue();
		    break;
		}
		case 33: {
		    match(33);
		    // NaN ignores any sign read before it.
		    cpx.real=Double.NaN;
		    break;
		}
		default:
		    throw new NoViableAltException(LT(1), getFilename());
            }
            // RPAREN, COMMA or RBRACK end a purely real value; PLUS or MINUS start an imaginary
            // part, whose sign parseNumber reads. For example, -2+3*i gives real -2.0 and imag
            // 3.0.
            switch (LA(1)) {
		case 8:
		case 25:
		case 35: {
		    break;
		}
		case 30:
		case 31: {
		    cpx.imag=parseNumber();
		    break;
		}
		default:
		    throw new NoViableAltException(LT(1), getFilename());
            }
        } catch (antlr.RecognitionException e) {
            reportError(e);
            consume();
            consumeUntil(exprSet);
        }
        return cpx;
    }

    /** 
     * Reads a vector of three complex numbers in brackets.
     */
    public final Vec parseVec() {
        
	Vec vec = null;
	
        try { // for error handling
            match(34);
            Complex q1 = parseComplex();
	    match(25);
	    Complex q2 = parseComplex();
	    match(25);
	    Complex q3 = parseComplex();
	    match(35);
	    // The three complex values are read in order between LBRACK and RBRACK, separated by
	    // COMMA.
	    vec = new Vec(q1, q2, q3);
        } catch (antlr.RecognitionException e) {
            reportError(e);
            consume();
            consumeUntil(termSet);
        }
        return vec;
    }
    
    /** 
     * Reads a 3x3 complex matrix as three bracketed rows in brackets.
     */
    public final ComplexMatrix parseMatrix() {
        
	ComplexMatrix mat = null;
	
        try { // for error handling
            match(34);
             match(34);
	    Complex a00 = parseComplex();
	    match(25);
	    Complex a01 = parseComplex();
	    match(25);
	    Complex a02 = parseComplex();
	    match(35);
            match(34);
	    Complex a10 = parseComplex();
	    match(25);
	    Complex a11 = parseComplex();
	    match(25);
	    Complex a12 = parseComplex();
	    match(35);
            match(34);
	    Complex a20 = parseComplex();
	    match(25);
	    Complex a21 = parseComplex();
	    match(25);
	    Complex a22 = parseComplex();
	    match(35);
	    match(35);
	    // Rows are read top to bottom, so a12 is row 1, column 2.
	    mat = new ComplexMatrix(a00, a01, a02,
				    a10, a11, a12,
				    a20, a21, a22);
        } catch (antlr.RecognitionException e) {
            reportError(e);
            consume();
            consumeUntil(endSet);
        }
        return mat;
    }
    

    /** 
     * Reads true or false.
     */
    public final BooleanValue parseBoolean() {
        
	BooleanValue b = null;
	
        try { // for error handling
            switch (LA(1)) {
		case 28: {
		    match(28);
		    b=new BooleanValue(true);
		    break;
		}
		case 29: {
		    match(29);
		    b=new BooleanValue(false);
		    break;
		}
		default:
		    throw new NoViableAltException(LT(1), getFilename());
            }
        } catch (antlr.RecognitionException e) {
            reportError(e);
            consume();
            consumeUntil(endSet);
        }
        return b;
    }


    public final double parseNumber() {
        
        Token n;
        Token n1;
	double real = 0.0;
	double multi = 1.0;
	
        try { // for error handling
			switch (LA(1)) {
					case 31: {
						match(31);
						multi= -multi;
						break;
					}
					case 30: {
						match(30);
						break;
					}
					default:
						throw new NoViableAltException(LT(1), getFilename());
            }
            switch (LA(1)) {
					case 32: 
					case 33: {
						switch (LA(1)) {
							case 32: {
								n = LT(1);
								match(32);
								real=multi*Double.valueOf(n.getText()).doubleValue();
								break;
							}
							case 33: {
								match(33);
								real=Double.NaN;
								break;
							}
							default:
								throw new NoViableAltException(LT(1), getFilename());
						}
						switch (LA(1)) {
							case 37:
							case 38: {
								break;
							}
							case 36:
							{
								match(36);
								break;
							}
							default:{
								throw new NoViableAltException(LT(1), getFilename());
							}
						}
						parseImaginary();
						break;
					}
                case 38:
		case 37:
		{
			parseImaginary();
			match(36);
			switch (LA(1)) {
					case 31: 
					{
						match(31);
						multi= -multi;
						break;
					}
					case 30: 
					{
						match(30);
						break;
					}
					case 32: 
					case 33: {
						break;
					}
					default:
						throw new NoViableAltException(LT(1), getFilename());
			}
			switch (LA(1)) {
					case 32: {
						n1 = LT(1);
						match(32);
						real=multi*Double.valueOf(n1.getText()).doubleValue();
						break;
					}
					case 33: {
						match(33);
						real=Double.NaN;
						break;
					}
					default:
						throw new NoViableAltException(LT(1), getFilename());
			}
			break;
		}
		default:
			throw new NoViableAltException(LT(1), getFilename());
            }
        } catch (antlr.RecognitionException e) {
            reportError(e);
            consume();
            consumeUntil(exprSet);
        }
        return real;
    }
    

    /**
     * Accepts either unit token and produces no value.
     */
    public final void parseImaginary() {
        
        try { // for error handling
            switch (LA(1)) {
		case 37: {
		    match(37);
		    break;
		}
		case 38: {
		    match(38);
		    break;
		}
		default:
		    throw new NoViableAltException(LT(1), getFilename());
            }
        } catch (antlr.RecognitionException e) {
            reportError(e);
            consume();
            consumeUntil(vecSet);
        }
    }
    

    /**
     * The index of each name is its token type, so the numbers passed to match and LA refer to
     * positions here; for example, 4 is SEMI and 6 is IDENT.
     */
    public static final String[] _tokenNames = {
	    "<0>",
	    "EOF",
	    "<2>",
	    "NULL_TREE_LOOKAHEAD",
	    "SEMI",
	    "\"port\"",
	    "IDENT",
	    "LPAREN",
	    "RPAREN",
	    "LCURLY",
	    "RCURLY",
	    "\"object\"",
	    "\"hint\"",
	    "\"behavior\"",
	    "\"hardware\"",
	    "\"program\"",
	    "DOT",
	    "\"kernel\"",
	    "\"exercise\"",
	    "\"exerciseStep\"",
	    "\"input\"",
	    "\"arrows\"",
	    "\"solution\"",
	    "\"Geometry\"",
	    "DEFINE",
	    "COMMA",
	    "LABEL",
	    "\"null\"",
	    "\"true\"",
	    "\"false\"",
	    "PLUS",
	    "MINUS",
	    "NUMBER",
	    "\"NaN\"",
	    "LBRACK",
	    "RBRACK",
	    "STAR",
	    "\"I\"",
	    "\"i\"",
	    "CCHAR",
	    "LT",
	    "GT",
	    "ESC",
	    "DIGIT",
	    "WS",
	    "SL_COMMENT",
	    "ML_COMMENT",
	    "EXPONENT"
    };
    
    /**
     * Each mk_tokenSet builds the bit words of a set that consumeUntil uses for error recovery,
     * skipping tokens until one in the set appears.
     */
    private static final long[] mk_tokenSet_0() {
	    long[] data = { 2L, 0L};
	    return data;
    }
    public static final BitSet eofSet = new BitSet(mk_tokenSet_0());
    private static final long[] mk_tokenSet_1() {
	    long[] data = { 210168498L, 0L};
	    return data;
    }
    public static final BitSet recoverSet = new BitSet(mk_tokenSet_1());
    private static final long[] mk_tokenSet_2() {
	    long[] data = { 210169586L, 0L};
	    return data;
    }
    public static final BitSet invokeSet = new BitSet(mk_tokenSet_2());
    private static final long[] mk_tokenSet_3() {
	    long[] data = { 128L, 0L};
	    return data;
    }
    public static final BitSet labelSet = new BitSet(mk_tokenSet_3());
    private static final long[] mk_tokenSet_4() {
	    long[] data = { 6820864L, 0L};
	    return data;
    }
    public static final BitSet ruleSet = new BitSet(mk_tokenSet_4());
    private static final long[] mk_tokenSet_5() {
	    long[] data = { 256L, 0L};
	    return data;
    }
    public static final BitSet argSet = new BitSet(mk_tokenSet_5());
    private static final long[] mk_tokenSet_6() {
	    long[] data = { 33621248L, 0L};
	    return data;
    }
    public static final BitSet valueSet = new BitSet(mk_tokenSet_6());
    private static final long[] mk_tokenSet_7() {
	    long[] data = { 1280L, 0L};
	    return data;
    }
    public static final BitSet pointSet = new BitSet(mk_tokenSet_7());
    private static final long[] mk_tokenSet_8() {
	    long[] data = { 33554688L, 0L};
	    return data;
    }
    public static final BitSet endSet = new BitSet(mk_tokenSet_8());
    private static final long[] mk_tokenSet_9() {
	    long[] data = { 34393293056L, 0L};
	    return data;
    }
    public static final BitSet exprSet = new BitSet(mk_tokenSet_9());
    private static final long[] mk_tokenSet_10() {
	    long[] data = { 33555712L, 0L};
	    return data;
    }
    public static final BitSet termSet = new BitSet(mk_tokenSet_10());
    private static final long[] mk_tokenSet_11() {
	    long[] data = { 103112769792L, 0L};
	    return data;
    }
    public static final BitSet vecSet = new BitSet(mk_tokenSet_11());
    
}
