/*
 * Reads a saved construction from a token stream and replays it against a Dispatcher, held in the
 * field kernel. construction() is the entry rule. It picks each top-level statement by its first
 * token. Algorithm statements build algorithms and register their labelled outputs in elementHash
 * and localVariableMapper. Most other statements first store a target object in the shared field
 * actOn and then run setAction, which parses a method name and its arguments and calls that method
 * on actOn by reflection. Callers must set kernel, version and localVariableMapper before calling
 * construction(). On a RecognitionException, each rule reports it, drops a token and skips ahead
 * to its own follow set.
 */
package de.telnetec.parser;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.animations.Behavior;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.Hint;
import de.telnetec.geometry.PGElement;
import de.telnetec.hardware.Hardware;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.modes.RedefinePoint;
import de.telnetec.ports.Dispatcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * LLk parser over the token types in CindyTokenTypes; the public constructors fix lookahead at two
 * tokens, which labellist and argument need because they inspect LA(2).
 */
public class CindyParser extends LLkParser implements CindyTokenTypes {

	/**
	 * Used for debug tracing of lookups and calls, and for error reports.
	 */
	private final static Logger cat = Logger
	.getLogger("de.telnetec.parser.CindyParser");

    /**
     * Receives every loaded element and setting; it must be non-null before construction(), which
     * reads its element hash and construction at once.
     */
    public Dispatcher kernel;
    /**
     * Compared with "1.0" at the start of construction() to set Dispatcher.loadCompatibility for
     * the whole load, so it must not be null.
     */
    public String version;
    /**
     * Label-to-PGElement table, taken from the kernel when construction() starts; algorithm() adds
     * outputs under their kernel label, and operation() and argument() look elements up in it.
     */
    Hashtable elementHash;

    /**
     * Maps labels as written in the file to keys of elementHash; operation() and argument()
     * resolve every label through it, and algorithm() rewrites entries when elements are loaded
     * with the prover.
     */
    public Hashtable localVariableMapper;

    /**
     * Target of the next setAction call; each block rule assigns it before its setter loop, and
     * null makes setAction parse the call but invoke nothing.
     */
    Object actOn = null;

    /**
     * solutioncount is incremented once per parsed solution block.
     */
    int hintcount, solutioncount;

    /**
     * When true, outputs are loaded without the prover and incidence conjectures are built and
     * checked once after all statements; when false, each output is loaded with the prover as it
     * is read.
     */
    public boolean delayedProver = true;

/**
 * Tokens are read from a shared buffer; tokenNames is set so error reports can name the expected
 * tokens.
 */
protected CindyParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  tokenNames = _tokenNames;
}

public CindyParser(TokenBuffer tokenBuf) {
  this(tokenBuf,2);
}

protected CindyParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
}

public CindyParser(TokenStream lexer) {
  this(lexer,2);
}

/**
 * Shares input state with another parser and uses two-token lookahead.
 */
public CindyParser(ParserSharedInputState state) {
  super(state,2);
  tokenNames = _tokenNames;
}

	/**
	 * Parses a whole file: statements repeat until a token appears that starts none of them,
	 * typically EOF, and only then does the prover pass run.
	 */
	public final void construction() throws RecognitionException, TokenStreamException {
		
		
		try {      // for error handling
			// The hash is fetched before any statement so that algorithm(), operation() and
			// argument() all work on the same table.
			elementHash = ParserHelper.getElementHash(kernel);
			Dispatcher.loadCompatibility = version.equals("1.0");
			kernel.markAsDirty();
			{
			_loop3:
			do {
				// LPAREN or LCURLY open an algorithm statement, and a label or null opens an
				// operation; any other token ends the statement list.
				switch ( LA(1)) {
				case SEMI:
				{
					match(SEMI);
					break;
				}
				case LITERAL_port:
				{
					port();
					break;
				}
				case LITERAL_object:
				{
					object();
					break;
				}
				case LITERAL_behavior:
				{
					behavior();
					break;
				}
				case LITERAL_hardware:
				{
					hardware();
					break;
				}
				case LITERAL_Geometry:
				{
					geometry();
					break;
				}
				case LITERAL_program:
				{
					globalsetting();
					break;
				}
				case LITERAL_kernel:
				{
					globalkernelsetting();
					break;
				}
				case LITERAL_exercise:
				{
					exerciseInfo();
					break;
				}
				case LPAREN:
				case LCURLY:
				{
					algorithm();
					break;
				}
				case LABEL:
				case LITERAL_null:
				{
					operation();
					break;
				}
				default:
				{
					break _loop3;
				}
				}
			} while (true);
			}
			// Conjectures are created for every element, from last to first, before any is
			// checked; checking, reporting and turning conjectures into incidences then each run
			// once over the whole set.
			if (delayedProver) {
				for (int i = kernel.construction.pgelements.size()-1; i >-1;i--) {
					PGElement p = kernel.construction.pgelements.elementAt(i);
					kernel.construction.createIncidenceConjectures(p);
				}
				kernel.construction.prover.checkConjectures(null);
				kernel.construction.reportExpectations(null);
				kernel.construction.createIncidencesFromConjectures();
			}
			// Runs on both prover paths, after every statement has been applied.
			kernel.construction.reparseTexts(null);
			// Switched off again so that the flag holds only during this load.
			Dispatcher.loadCompatibility = false;		
		}
		catch (RecognitionException ex) {
			// Dropping one token before skipping ahead makes sure that recovery always moves
			// forward, even when the bad token is itself in the follow set.
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_0);
		}
	}
	
	/**
	 * Parses program DOT call, which applies the call to the kernel's construction.
	 */
	public final void globalsetting() throws RecognitionException, TokenStreamException {
		
		
		try {      // for error handling
			match(LITERAL_program);
			match(DOT);
			{
			actOn = kernel.construction;
			setAction();
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_1);
		}
	}
	
	/**
	 * Parses kernel DOT call, which applies the call to the dispatcher itself.
	 */
	public final void globalkernelsetting() throws RecognitionException, TokenStreamException {
		
		
		try {      // for error handling
			match(LITERAL_kernel);
			match(DOT);
			{
			actOn = kernel;
			setAction();
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_1);
		}
	}
	
	/**
	 * Parses label DOT call and applies the call to the element the label resolves to; an
	 * unresolved label still consumes the call, but nothing is invoked.
	 */
	public final void operation() throws RecognitionException, TokenStreamException {
		
		
		Vector labellist = new Vector();
		String el = null;
		
		try {      // for error handling
			{
			// label() returns null for the literal null, and that case is handled below.
			el = label();
			}
			match(DOT);
			{
			if (el != null)
			el = FileOps.unquote(el);
			if(cat.isDebugEnabled()) 
			cat.debug("Retrieving "+el);
			if (el == null) {
				cat.error ("invalid null object in file");
				actOn = null;
			} else {
				Object key = localVariableMapper.get(el);
				// The lookup has two steps: the file label goes through localVariableMapper to a
				// key, and the key goes through elementHash to the element. A missing step at
				// either point sets actOn to null.
				if (key== null || (actOn = (PGElement) elementHash.get(key)) == null) {
					cat.debug ("Never heard of "+el+" in " + elementHash);
					actOn = null;
				}
				else
					cat.debug ("Operating on "+actOn);
			}
			}
			setAction();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_1);
		}
	}
	
	/**
	 * Parses Geometry DEFINE identifier SEMI and hands the identifier text to
	 * ParserHelper.geometry.
	 */
	public final void geometry() throws RecognitionException, TokenStreamException {
		
		
		Token  type = null;
		
		try {      // for error handling
			match(LITERAL_Geometry);
			match(DEFINE);
			type = LT(1);
			match(IDENT);
			String geoname = type.getText();
			ParserHelper.geometry(kernel, geoname);
			match(SEMI);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_1);
		}
	}
	
	/**
	 * Parses (labels) or {labels}, then DEFINE, a dotted algorithm name and a parenthesised
	 * argument list, then SEMI. The argument list's closing parenthesis is matched only after the
	 * algorithm has been built.
	 */
	public final void algorithm() throws RecognitionException, TokenStreamException {
		
		
		Vector args=new Vector();
		
		Vector output=null;
		boolean sort=false;
		String algo = null;
		
		try {
			switch ( LA(1)) {
			case LPAREN:
			{
				{
				match(LPAREN);
				output=labellist();
				match(RPAREN);
				}
				break;
			}
			case LCURLY:
			{
				{
				match(LCURLY);					
				output=labellist();
				match(RCURLY);
				// The brace form is the only one that hands the hint vector to setLabels.
				sort = true;
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			match(DEFINE);
			algo = identdotted();
			{
			match(LPAREN);
			{
			switch ( LA(1)) {
			case LPAREN:
			case LABEL:
			case LITERAL_null:
			case LITERAL_true:
			case LITERAL_false:
			case PLUS:
			case MINUS:
			case NUMBER:
			case LITERAL_NaN:
			case LBRACK:
			{
				{
				args=arguments();
				}
				break;
			}
			case RPAREN:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			}
			// Example: labels (A, B, [1,2,1]) give size 3, so outputLength becomes 2 and hintV is
			// the vector.
			int outputLength = output.size();
			Vec hintV = null;
			
			// a trailing vector in the label list is a position hint
			if(output.elementAt(outputLength-1) instanceof Vec){
				outputLength--;
				hintV = (Vec)output.elementAt(outputLength); 
			}
			
			Algorithm currentAlg = ParserHelper.createAlgorithm(algo, kernel);
			if (currentAlg == null) {
				// An unknown algorithm still consumes the closing parenthesis and semicolon, so
				// the next statement starts in the right place.
				match(RPAREN);
				match(SEMI);
				return;
			} 
			// Text algorithms skip setInput, while every other algorithm goes on only if setInput
			// accepts the arguments; if it refuses, nothing is created or registered, but the
			// statement is still consumed.
			if((!(currentAlg instanceof Text) &&  currentAlg.setInput(args)) || currentAlg instanceof Text){

                            // Outputs must exist before recalc, tracing and setLabels, which all
                            // work on the output elements.
                            currentAlg.createOutput(kernel);
                            currentAlg.recalc();
                            currentAlg.setCheckpointsToTraced();
                            currentAlg.trace();
				if(sort){
                                    currentAlg.setLabels(output, hintV, localVariableMapper, kernel.construction);
				}else{							
                                    currentAlg.setLabels(output, localVariableMapper, kernel.construction);
				}
				PGElement [] algout = currentAlg.getOutput();
				// Only the first outputLength outputs are considered, and outputs that have no
				// label are skipped.
				for (int i = 0; i < outputLength; i++) {
					String label = algout[i].label;
					if (label != null) {
						PGElement ppp = null;
						if (delayedProver) ppp = kernel.loadPGElement(algout[i]);
						else {
							ppp = kernel.loadPGElementWithProver(algout[i]);
							if(cat.isDebugEnabled())
							cat.debug("mapping "+label+" to "+ppp.label);
							RedefinePoint.showHash(localVariableMapper);
							// When the label is already a value in the mapper, the key that maps
							// to it is pointed at the kernel's new label; if no key matches by
							// reference, eq stays the label itself. Example: with {P→A}, output A
							// loaded as B turns the entry into P→B.
							if (localVariableMapper.containsValue(label)) {
								Enumeration e = localVariableMapper.keys();
								Object eq = label;
								while (e.hasMoreElements()) {
									Object tmp = e.nextElement();
									if (localVariableMapper.get(tmp) == label) {
										eq = tmp;
										break;
									}
								}
								localVariableMapper.put(eq, ppp.label);     
							} else {
								localVariableMapper.put(label, ppp.label);     
							}
							RedefinePoint.showHash(localVariableMapper);
							if (cat.isDebugEnabled())
							  cat.debug(label+" maps to "+localVariableMapper.get(label));
						}
						// Each output is registered under the label that the kernel returned.
						elementHash.put(ppp.label,ppp);
					}
				}	    
			}
			match(RPAREN);
			match(SEMI);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_1);
		}
	}
	
	/**
	 * Parses exercise { input-block, then any mix of exerciseStep, arrows, hint and solution
	 * blocks }.
	 */
	public final void exerciseInfo() throws RecognitionException, TokenStreamException {
		
		
		Hint h = null;
		Hint s = null;
		
		try {      // for error handling
			match(LITERAL_exercise);
			match(LCURLY);
			{
			Exercise x = inputInfo();
			// The engine is installed before the loop runs, because arrowInfo() reads it back from
			// the kernel.
			kernel.setExerciseEngine(x);
			}
			{
			_loop12:
			do {
				switch ( LA(1)) {
				case LITERAL_exerciseStep:
				{
					exerciseStep();
					break;
				}
				case LITERAL_arrows:
				{
					arrowInfo();
					break;
				}
				case LITERAL_hint:
				{
					// A hint is added even if its block needed error recovery.
					h = hint();
					kernel.addHint(h);
					break;
				}
				case LITERAL_solution:
				{
					s = solution();
					kernel.addSolution(s);
					break;
				}
				default:
				{
					break _loop12;
				}
				}
			} while (true);
			}
			// Runs after the last block and before the closing brace is matched.
			kernel.exerciseLoadComplete();
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_1);
		}
	}
	
	/**
	 * Parses port Name() { setters }, creating the target through Dispatcher.getInstance inside
	 * the de.telnetec.ports. package.
	 */
	public final void port() throws RecognitionException, TokenStreamException {
		
		
		Token  objname = null;
		
		try {      // for error handling
			match(LITERAL_port);
			objname = LT(1);
			match(IDENT);
			match(LPAREN);
			match(RPAREN);
			{
			actOn = null;
			try {
				// If creation fails, actOn stays null; the setters are then still parsed but not
				// invoked.
				actOn = Dispatcher.getInstance(objname.getText(), 
				                               "de.telnetec.ports.");
			} 
			catch (Exception exc) { 
				exc.printStackTrace(System.err);
				cat.debug(exc);
			}
			}
			match(LCURLY);
			// The notifications enclose the setter loop and receive actOn even when it is null.
			kernel.preLoadNotification(actOn);
			{
			_loop21:
			do {
				if ((LA(1)==IDENT)) {
					setAction();
				}
				else {
					break _loop21;
				}
				
			} while (true);
			}
			kernel.postLoadNotification(actOn);
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_1);
		}
	}
	
	/**
	 * Parses object dotted.Name() { setters }, with the target created through
	 * Dispatcher.getInstance from the full class name.
	 */
	public final void object() throws RecognitionException, TokenStreamException {
		
		
		String objname = null;
		
		try {      // for error handling
			match(LITERAL_object);
			objname = identdotted();
			match(LPAREN);
			match(RPAREN);
			{
			cat.debug("uhoh, object coming "+objname);
			actOn = null;
			try {
				// only a graph algorithm is saved as an object (Dispatcher.write): no other class is made
				if (GraphAlgorithm.class.isAssignableFrom(Class.forName(objname, false, Dispatcher.class.getClassLoader())))
				actOn = Dispatcher.getInstance(objname, "");
			}
			catch (Exception exc) { 
				exc.printStackTrace(System.err);
				cat.debug(exc);
			}
			}
			match(LCURLY);
			kernel.preLoadNotification(actOn);
			{
			_loop26:
			do {
				if ((LA(1)==IDENT)) {
					setAction();
				}
				else {
					break _loop26;
				}
				
			} while (true);
			}
			kernel.postLoadNotification(actOn);
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_1);
		}
	}
	
	/**
	 * Parses behavior { Name(); setters }, creating the class of that name in
	 * de.telnetec.animations through its no-argument constructor.
	 */
	public final void behavior() throws RecognitionException, TokenStreamException {
		
		
		Token  bename = null;
		Behavior beh = null;
		
		try {      // for error handling
			match(LITERAL_behavior);
			match(LCURLY);
			bename = LT(1);
			match(IDENT);
			cat.debug("create Behavior");
			try {
				beh = (Behavior)Class.forName("de.telnetec.animations."+
				                              bename.getText()).newInstance(); 
			} catch (Exception exc) { exc.printStackTrace(System.err); }
			// If instantiation fails, beh stays null, no kernel is set and actOn becomes null.
			if (beh != null)
			beh.setKernel(kernel);
			actOn = beh;
			match(LPAREN);
			match(RPAREN);
			match(SEMI);
			{
			_loop30:
			do {
				if ((LA(1)==IDENT)) {
					setAction();
				}
				else {
					break _loop30;
				}
				
			} while (true);
			}
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_1);
		}
	}
	
	/**
	 * Parses hardware { Name(); setters }, creating the class of that name in de.telnetec.hardware
	 * through its no-argument constructor.
	 */
	public final void hardware() throws RecognitionException, TokenStreamException {
		
		
		Token  haname = null;
		Hardware hard = null;
		
		try {      // for error handling
			match(LITERAL_hardware);
			match(LCURLY);
			haname = LT(1);
			match(IDENT);
			try {
				hard = (Hardware)Class.forName("de.telnetec.hardware."+
				                               haname.getText()).newInstance(); 
			} 
			catch (Exception exc) { 
				exc.printStackTrace(System.err);
				cat.error("cannot load hardware, missing class d.c.h."+
				          haname.getText());
			}
			// Called with the new instance, or with null when loading failed.
			ParserHelper.initHardwareView(kernel, hard);
			actOn = hard;
			match(LPAREN);
			match(RPAREN);
			match(SEMI);
			{
			_loop34:
			do {
				if ((LA(1)==IDENT)) {
					setAction();
				}
				else {
					break _loop34;
				}
				
			} while (true);
			}
			match(RCURLY);
			// Repaint runs once, after all setters have been applied.
			kernel.hardwareview.repaint();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_1);
		}
	}
	
	/**
	 * Parses identifier ( arguments ) SEMI and then calls that public method on actOn. The whole
	 * call is consumed before any lookup, so the token stream stays aligned even when nothing is
	 * invoked.
	 */
	public final void setAction() throws RecognitionException, TokenStreamException {
		
		
		Token  method = null;
		Vector args=new Vector();
		
		try {      // for error handling
			method = LT(1);
			match(IDENT);
			match(LPAREN);
			{
			switch ( LA(1)) {
			case LPAREN:
			case LABEL:
			case LITERAL_null:
			case LITERAL_true:
			case LITERAL_false:
			case PLUS:
			case MINUS:
			case NUMBER:
			case LITERAL_NaN:
			case LBRACK:
			{
				{
				args=arguments();
				}
				break;
			}
			case RPAREN:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			match(RPAREN);
			match(SEMI);
			
			if(cat.isDebugEnabled())
			cat.debug("Operating on "+actOn+" with "+method);
			if (actOn != null) {
				String methodname = method.getText();
				// Example: setVisible(true) yields a single Bool argument, so the method looked up
				// is setVisible(Bool).
				Class[] argclasses = new Class[args.size()];
				Object[] argobjects = new Object[args.size()];
				
				// null arguments and elements are looked up as PGElement parameters
				for (int i = 0; i < args.size(); i++) {
					argobjects[i] = args.elementAt(i);
					if (argobjects[i] != null && 
					    ! (args.elementAt(i) instanceof PGElement))
					argclasses[i] = args.elementAt(i).getClass();
					else
					argclasses[i] = PGElement.class;
				}
				
				Method invoke = null;
				try {
					// getMethod needs the declared parameter types to equal the runtime classes
					// chosen above, or PGElement for null and element arguments.
					invoke = actOn.getClass().getMethod(methodname, argclasses);
				}
				catch (NoSuchMethodException exc) {    
					// A method that does not exist is logged as class:method:types and skipped,
					// and parsing goes on.
					exc.printStackTrace(System.err);
					cat.debug("Unknown operation, tag this method!");
					StringBuffer sb = new StringBuffer();
					sb.append(actOn.getClass().getName());
					sb.append(":");
					sb.append(methodname);
					sb.append(":");
					for (int i = 0; i < argclasses.length; i++) {
						if (i > 0)
						sb.append(":");
						sb.append(argclasses[i]);
					}
					cat.debug(sb);
					return;
				}
				catch (SecurityException exc) {    
					exc.printStackTrace(System.err);
					cat.debug("Security restriction on: "+methodname+"("+
					          argclasses+")");
					return;
				}
				
				if (invoke != null)
				try {
					// Failures inside the invoked method are logged and do not stop the load.
					invoke.invoke(actOn, argobjects);
				}
				catch (InvocationTargetException exc) { 
					exc.printStackTrace(System.err);
					cat.debug("While invoking "+methodname+"("+argclasses+
					"):",exc.getTargetException()); 
				}
				catch (IllegalAccessException exc) {
					exc.printStackTrace(System.err);
					cat.debug("While invoking "+methodname+"("+argclasses+
					"):",exc); 
				}
				catch (Exception exc) { 
					cat.error("Catch all Exception", exc); 
				}
				
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_2);
		}
	}
	
	/**
	 * Reads an IDENT, then any run of DOT and IDENT tokens, joining each further identifier with a
	 * dot. Example: a . b c gives "a.b.c". It returns null if the first IDENT does not match.
	 */
	public final String  identdotted() throws RecognitionException, TokenStreamException {
		String s;
		
		Token  xx = null;
		Token  yy = null;
		s = null;
		
		try {      // for error handling
			xx = LT(1);
			match(IDENT);
			s = xx.getText() ;
			{
			_loop40:
			do {
				switch ( LA(1)) {
				case DOT:
				{
					match(DOT);
					break;
				}
				case IDENT:
				{
					yy = LT(1);
					match(IDENT);
					s=s.concat(".").concat(yy.getText());
					break;
				}
				default:
				{
					break _loop40;
				}
				}
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_3);
		}
		return s;
	}
	
	public final Hint  hint() throws RecognitionException, TokenStreamException {
		Hint x;
		
		// actOn is set before any token is matched, so the setters in the block configure this new
		// hint.
		x = new Hint(kernel,false);
		actOn = x;
		
		try {      // for error handling
			match(LITERAL_hint);
			match(LCURLY);
			{
			_loop54:
			do {
				if ((LA(1)==IDENT)) {
					setAction();
				}
				else {
					break _loop54;
				}
				
			} while (true);
			}
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_4);
		}
		return x;
	}
	
	public final Exercise  inputInfo() throws RecognitionException, TokenStreamException {
		Exercise x;
		
		// firstload is set to true before the setters run on the new exercise.
		x = new Exercise(kernel);
		x.firstload = true;
		actOn = x;
		
		try {      // for error handling
			match(LITERAL_input);
			match(LCURLY);
			{
			_loop51:
			do {
				if ((LA(1)==IDENT)) {
					setAction();
				}
				else {
					break _loop51;
				}
				
			} while (true);
			}
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_4);
		}
		return x;
	}
	
	public final Hint  solution() throws RecognitionException, TokenStreamException {
		Hint x;
		
		x = new Hint(kernel,true);
		// The counter is incremented before parsing, so it counts failed blocks too.
		solutioncount++;
		actOn = x;
		
		try {      // for error handling
			match(LITERAL_solution);
			match(LCURLY);
			{
			_loop57:
			do {
				if ((LA(1)==IDENT)) {
					setAction();
				}
				else {
					break _loop57;
				}
				
			} while (true);
			}
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_4);
		}
		return x;
	}
	
	/**
	 * Parses exerciseStep { Name(); setters }. actOn is not reassigned here, so the setters go to
	 * the object that the preceding rule left in it.
	 */
	public final void exerciseStep() throws RecognitionException, TokenStreamException {
		
		
		Token  exsname = null;
		
		try {      // for error handling
			match(LITERAL_exerciseStep);
			match(LCURLY);
			exsname = LT(1);
			match(IDENT);
			match(LPAREN);
			match(RPAREN);
			match(SEMI);
			{
			_loop48:
			do {
				if ((LA(1)==IDENT)) {
					setAction();
				}
				else {
					break _loop48;
				}
				
			} while (true);
			}
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_4);
		}
	}
	
	public final void arrowInfo() throws RecognitionException, TokenStreamException {
		
		
		
		// Takes the engine installed by exerciseInfo() from its input block.
		actOn = kernel.getExerciseEngine();
		
		try {      // for error handling
			match(LITERAL_arrows);
			match(LCURLY);
			{
			_loop45:
			do {
				if ((LA(1)==IDENT)) {
					setAction();
				}
				else {
					break _loop45;
				}
				
			} while (true);
			}
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_4);
		}
	}
	
	/**
	 * Parses one or more comma-separated arguments. Elements can be null, for example for a null
	 * label or an unresolved one.
	 */
	public final Vector  arguments() throws RecognitionException, TokenStreamException {
		Vector x;
		
		x = new Vector();
		
		try {      // for error handling
			Object arg=argument();
			x.addElement(arg);
			{
			_loop76:
			do {
				if ((LA(1)==COMMA)) {
					match(COMMA);
					arg=argument();
					x.addElement(arg);
				}
				else {
					break _loop76;
				}
				
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_5);
		}
		return x;
	}
	
	/**
	 * Returns the LABEL text without its first and last characters, so a five-character token
	 * yields its middle three; the literal null returns null.
	 */
	public final String  label() throws RecognitionException, TokenStreamException {
		String l;
		
		Token  t = null;
		l = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case LABEL:
			{
				t = LT(1);
				match(LABEL);
				String x=t.getText(); l = x.substring(1, x.length()-1);
				break;
			}
			case LITERAL_null:
			{
				match(LITERAL_null);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_6);
		}
		return l;
	}
	
	public final Vector  labellist() throws RecognitionException, TokenStreamException {
		Vector x;
		
		x = new Vector();
		
		try {      // for error handling
			{
			String l=label();
			x.add(FileOps.unquote(l));
			}
			{
			_loop63:
			do {
				// Two tokens of lookahead separate a comma followed by another label from the
				// comma that comes before a trailing vector. The range test works because LABEL
				// and null are adjacent token types.
				if ((LA(1)==COMMA) && ((LA(2) >= LABEL && LA(2) <= LITERAL_null))) {
					match(COMMA);
					{
					String l=label();
					x.add(FileOps.unquote(l));
					}
				}
				else {
					break _loop63;
				}
				
			} while (true);
			}
			{
			// A trailing vector can follow only after a comma; the list must end at a closing
			// parenthesis or brace.
			switch ( LA(1)) {
			case RPAREN:
			case RCURLY:
			{
				break;
			}
			case COMMA:
			{
				match(COMMA);
				{
				Vec v = vector();
				x.addElement(v);
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_7);
		}
		return x;
	}
	
	/**
	 * Turns one argument into a value: a nested list becomes a Vector (an empty pair of
	 * parentheses gives an empty one), a label becomes a PGElement, true or false becomes a Bool,
	 * a number becomes a Complex, and bracketed forms become a Vec or a Mat.
	 */
	public final Object  argument() throws RecognitionException, TokenStreamException {
		Object o;
		
		o = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case LPAREN:
			{
				match(LPAREN);
				o = new Vector();
				{
				switch ( LA(1)) {
				case LPAREN:
				case LABEL:
				case LITERAL_null:
				case LITERAL_true:
				case LITERAL_false:
				case PLUS:
				case MINUS:
				case NUMBER:
				case LITERAL_NaN:
				case LBRACK:
				{
					{
					o=arguments();
					}
					break;
				}
				case RPAREN:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				match(RPAREN);
				break;
			}
			case LABEL:
			case LITERAL_null:
			{
				{
				String x = label();
				// The decoded element depends on the current localVariableMapper and elementHash.
				o = ParserHelper.decodeToPGElement(x, localVariableMapper, elementHash);
				}
				break;
			}
			case LITERAL_true:
			case LITERAL_false:
			{
				{
				o = bool();
				}
				break;
			}
			case PLUS:
			case MINUS:
			case NUMBER:
			case LITERAL_NaN:
			{
				{
				o = complex();
				}
				break;
			}
			default:
				// The second token decides between the two: [ followed by a sign, number or NaN is
				// a vector, and [[ is a matrix.
				if ((LA(1)==LBRACK) && (LA(2) >= PLUS && LA(2) <= LITERAL_NaN)) {
					{
					o = vector();
					}
				}
				else if ((LA(1)==LBRACK) && (LA(2)==LBRACK)) {
					{
					o = matrix();
					}
				}
			else {
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_8);
		}
		return o;
	}
	
	/**
	 * Parses an optional sign, a real NUMBER or NaN, and an optional imaginary part. Example:
	 * -2+3*i gives real -2 and imaginary 3. A sign in front of NaN is ignored.
	 */
	public final Complex  complex() throws RecognitionException, TokenStreamException {
		Complex c;
		
		Token  re = null;
		c = null;
		
		double im=0, neg=1;
		
		try {      // for error handling
			{
			c = new Complex();
			switch ( LA(1)) {
			case PLUS:
			{
				match(PLUS);
				break;
			}
			case MINUS:
			{
				match(MINUS);
				neg=-neg;
				break;
			}
			case NUMBER:
			case LITERAL_NaN:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			switch ( LA(1)) {
			case NUMBER:
			{
				re = LT(1);
				match(NUMBER);
				// A NumberFormatException from Double.valueOf is not a RecognitionException, so
				// the catch below does not handle it.
				c.real = neg*Double.valueOf(re.getText()).doubleValue();
				break;
			}
			case LITERAL_NaN:
			{
				match(LITERAL_NaN);
				c.real = Double.NaN;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			{
			// An imaginary part starts only with a sign, and the number must be followed by
			// RPAREN, COMMA or RBRACK.
			switch ( LA(1)) {
			case PLUS:
			case MINUS:
			{
				im=imaginaryPart();
				c.imag=im;
				break;
			}
			case RPAREN:
			case COMMA:
			case RBRACK:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_9);
		}
		return c;
	}
	
	/**
	 * Needs exactly three complex coordinates in brackets; it returns null after error recovery.
	 */
	public final Vec  vector() throws RecognitionException, TokenStreamException {
		Vec x;
		
		x = null;
		
		try {      // for error handling
			match(LBRACK);
			Complex c1 = complex();
			match(COMMA);
			Complex c2 = complex();
			match(COMMA);
			Complex c3 = complex();
			match(RBRACK);
			x = new Vec(c1, c2, c3);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_10);
		}
		return x;
	}
	
	/**
	 * Reads three bracketed rows of three values each and passes them to Mat row by row, c11
	 * through c33.
	 */
	public final Mat  matrix() throws RecognitionException, TokenStreamException {
		Mat m;
		
		m = null;
		
		try {      // for error handling
			match(LBRACK);
			{
			match(LBRACK);
			Complex c11 = complex();
			match(COMMA);
			Complex c12 = complex();
			match(COMMA);
			Complex c13 = complex();
			match(RBRACK);
			match(LBRACK);
			Complex c21 = complex();
			match(COMMA);
			Complex c22 = complex();
			match(COMMA);
			Complex c23 = complex();
			match(RBRACK);
			match(LBRACK);
			Complex c31 = complex();
			match(COMMA);
			Complex c32 = complex();
			match(COMMA);
			Complex c33 = complex();
			match(RBRACK);
			match(RBRACK);
			m=new Mat(c11,c12,c13,c21,c22,c23,c31,c32,c33);
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_8);
		}
		return m;
	}
	
	public final Bool  bool() throws RecognitionException, TokenStreamException {
		Bool b;
		
		b = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case LITERAL_true:
			{
				match(LITERAL_true);
				b = new Bool(true);
				break;
			}
			case LITERAL_false:
			{
				match(LITERAL_false);
				b = new Bool(false);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_8);
		}
		return b;
	}
	
	/**
	 * Parses a required sign, then either number [*] i or i * [sign] number. Example: -i*-2 flips
	 * neg twice, giving +2.
	 */
	public final double  imaginaryPart() throws RecognitionException, TokenStreamException {
		double im;
		
		Token  re1 = null;
		Token  re2 = null;
		im = 0;
		
		double neg=1;
		
		try {      // for error handling
			{
			switch ( LA(1)) {
			case PLUS:
			{
				match(PLUS);
				break;
			}
			case MINUS:
			{
				match(MINUS);
				neg=-neg;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			{
			switch ( LA(1)) {
			case NUMBER:
			case LITERAL_NaN:
			{
				{
				switch ( LA(1)) {
				case NUMBER:
				{
					re1 = LT(1);
					match(NUMBER);
					im=neg*Double.valueOf(re1.getText()).doubleValue();
					break;
				}
				case LITERAL_NaN:
				{
					match(LITERAL_NaN);
					im=Double.NaN;
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				{
				switch ( LA(1)) {
				case STAR:
				{
					match(STAR);
					break;
				}
				case LITERAL_I:
				case LITERAL_i:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				i();
				}
				break;
			}
			case LITERAL_I:
			case LITERAL_i:
			{
				{
				i();
				match(STAR);
				{
				switch ( LA(1)) {
				case PLUS:
				{
					match(PLUS);
					break;
				}
				case MINUS:
				{
					match(MINUS);
					neg=-neg;
					break;
				}
				case NUMBER:
				case LITERAL_NaN:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				{
				switch ( LA(1)) {
				case NUMBER:
				{
					{
					re2 = LT(1);
					match(NUMBER);
					im=neg*Double.valueOf(re2.getText()).doubleValue();
					}
					break;
				}
				case LITERAL_NaN:
				{
					{
					match(LITERAL_NaN);
					im=Double.NaN;
					}
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
				}
				}
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_9);
		}
		return im;
	}
	
	public final void i() throws RecognitionException, TokenStreamException {
		
		try {      // for error handling
			switch ( LA(1)) {
			case LITERAL_I:
			{
				match(LITERAL_I);
				break;
			}
			case LITERAL_i:
			{
				match(LITERAL_i);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(_tokenSet_11);
		}
	}
	
	
	/**
	 * Names are indexed by token type, so entry n names type n in error messages.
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
	 * Follow sets used by consumeUntil in each rule's error recovery.
	 */
	private static final long[] _tokenSet_0_data_ = { 2L, 0L };
	public static final BitSet _tokenSet_0 = new BitSet(_tokenSet_0_data_);
	private static final long[] _tokenSet_1_data_ = { 210168498L, 0L };
	public static final BitSet _tokenSet_1 = new BitSet(_tokenSet_1_data_);
	private static final long[] _tokenSet_2_data_ = { 210169586L, 0L };
	public static final BitSet _tokenSet_2 = new BitSet(_tokenSet_2_data_);
	private static final long[] _tokenSet_3_data_ = { 128L, 0L };
	public static final BitSet _tokenSet_3 = new BitSet(_tokenSet_3_data_);
	private static final long[] _tokenSet_4_data_ = { 6820864L, 0L };
	public static final BitSet _tokenSet_4 = new BitSet(_tokenSet_4_data_);
	private static final long[] _tokenSet_5_data_ = { 256L, 0L };
	public static final BitSet _tokenSet_5 = new BitSet(_tokenSet_5_data_);
	private static final long[] _tokenSet_6_data_ = { 33621248L, 0L };
	public static final BitSet _tokenSet_6 = new BitSet(_tokenSet_6_data_);
	private static final long[] _tokenSet_7_data_ = { 1280L, 0L };
	public static final BitSet _tokenSet_7 = new BitSet(_tokenSet_7_data_);
	private static final long[] _tokenSet_8_data_ = { 33554688L, 0L };
	public static final BitSet _tokenSet_8 = new BitSet(_tokenSet_8_data_);
	private static final long[] _tokenSet_9_data_ = { 34393293056L, 0L };
	public static final BitSet _tokenSet_9 = new BitSet(_tokenSet_9_data_);
	private static final long[] _tokenSet_10_data_ = { 33555712L, 0L };
	public static final BitSet _tokenSet_10 = new BitSet(_tokenSet_10_data_);
	private static final long[] _tokenSet_11_data_ = { 103112769792L, 0L };
	public static final BitSet _tokenSet_11 = new BitSet(_tokenSet_11_data_);
	
}
