/*
 * Reads a token stream of object and algorithm statements and applies it to a Dispatcher, its
 * kernel and the objects it creates. Each statement rule first chooses a receiver and stores it in
 * the shared field current. The receiver is the kernel, the dispatcher, a labelled element, or a
 * new instance loaded by class name (port, object, behavior, hardware, exercise step, hint, input
 * model, solution). invokeMethod then calls named methods on that receiver by reflection with the
 * parsed argument values. Labels resolve through nameMap and then elementsByKey, and
 * parseAlgorithmCall adds its outputs to those tables. dispatcher, version and nameMap must be set
 * before parseDocument is called.
 */
package de.telnetec.parser;

import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.LLkParser;
import antlr.RecognitionException;
import antlr.NoViableAltException;

import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.Text;
import de.telnetec.animations.SimulationElement;
import de.telnetec.geometry.ExerciseConfig;
import de.telnetec.geometry.ExerciseTableModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.exercises.ExerciseStep;
import de.telnetec.hardware.GeometryObject;
import de.telnetec.math.Circle;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Recursive-descent parser with two tokens of lookahead, one method per grammar rule. Every rule
 * catches RecognitionException, reports it, consumes one token and skips to its own recovery set,
 * then returns whatever it had built so far, often null.
 */
public class CindyParser extends LLkParser
 {

  /**
   * Used for debug traces of lookups and reflective calls, and for the error when a hardware class
   * cannot be loaded.
   */
  private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger("de.telnetec.parser.CindyParser");
  /**
   * Receiver of all side effects; parseDocument dereferences it at once, so it must be non-null
   * before parsing.
   */
  public Dispatcher dispatcher;
  /**
   * Compared with "1.0" at the start of parseDocument, so it must be non-null.
   */
  public String version;
  /**
   * Key to element table, replaced by ParserHelper.getElements at the start of parseDocument and
   * extended by parseAlgorithmCall with each created or mapped element stored under its name.
   */
  Hashtable elementsByKey;
  /**
   * Label text to element key, read by parseOperation and parseValue and updated by
   * parseAlgorithmCall when autoMapping is false.
   */
  public Hashtable nameMap;

  /**
   * Receiver for invokeMethod, overwritten by every statement rule before its calls; when it is
   * null the calls are still parsed but not executed.
   */
  Object current = null;
  /**
   * Passed to each new hint's ExerciseConfig and then incremented, so the first hint gets 0 and
   * the second 1.
   */
  int groupIndex;
  /**
   * Same numbering as groupIndex but counted separately for solutions.
   */
  int loadedGroupIndex;

  /**
   * Chooses createElement over mapElement for algorithm outputs, and makes parseDocument empty the
   * kernel when the statement loop ends.
   */
  public boolean autoMapping = true;

protected CindyParser(TokenStream tokens, int k) {
  super(tokens,k);
  // Installs the name table so that error messages show token names instead of numbers.
  super.tokenNames= tokenNames;
}

public CindyParser(TokenStream tokens) {
  // Two tokens are required because parseParamNames and parseValue test LA(2).
  this(tokens,2);
}

	/**
	 * Applies statements until the lookahead token starts none of them, for example EOF, which the
	 * default case leaves unconsumed. It then runs the cleanup, clears the active element and
	 * resets the legacy flag.
	 */
	public final void parseDocument() throws RecognitionException, TokenStreamException {
		
		try {      // for error handling
			// Loaded first so that parseOperation can act on elements that existed before this
			// parse.
			this.elementsByKey = de.telnetec.parser.ParserHelper.getElements(dispatcher);
			// Set for the length of the parse; the assignment after the loop sets it back to
			// false.
			Dispatcher.legacyVersion= version.equals("1.0");
			
			{
			_loop3:
			do {
				switch ( LA(1)) {
				case PORT:
				{
					this.parsePort();
					break;
				}
				case OBJECT:
				{
					this.parseObject();
					break;
				}
				case HARDWARE:
				{
					this.parseHardware();
					break;
				}
				case BEHAVIOR:
				{
					this.parseBehavior();
					break;
				}
				case LABEL:
				case NULL:
				{
					this.parseOperation();
					break;
				}
				case GEOMETRY:
				{
					this.parseGeometrySetting();
					break;
				}
				case LPAREN:
				case LCURLY:
				{
					this.parseAlgorithmCall();
					break;
				}
				// Stray semicolons are accepted as empty statements.
				case SEMI:
				{
					match(SEMI);
					break;
				}
				case PROGRAM:
				{
					this.parseProgramDecl();
					break;
				}
				case KERNEL:
				{
					this.parseKernel();
					break;
				}
				case EXERCISE:
				{
					this.parseExercise();
					break;
				}
				default:
				{
					break _loop3;
				}
				}
			} while (true);
			}
			if(autoMapping) {
				// Walks from the highest index down, so if removeElement shrinks the elements
				// vector the indices still to visit stay valid.
				for(int i= dispatcher.kernel.elements.size()-1;i>-1;--i) {
					PGElement el= (PGElement) dispatcher.kernel.elements.elementAt(i);
					dispatcher.kernel.removeElement(el);
				}
								// clear the selection set
								dispatcher.kernel.selectionModel.setSelection(null);
								// Runs after the removals and the selection reset, and finish()
								// comes last.
								dispatcher.kernel.setHighlightedElement((PGElement)null);
								dispatcher.kernel.finish();
			}
								// Runs in both mapping modes, unlike the block above.
								dispatcher.kernel.setActiveElement((PGElement)null);
								Dispatcher.legacyVersion= false;				
		}
		catch (RecognitionException ex) {
			// Any recognition error escaping the loop ends the document parse after skipping to
			// topLevelRecovery.
			reportError(ex);
			consume();
			consumeUntil(topLevelRecovery);
		}
	}
	
	/**
	 * Handles "program . call(...);", which runs the call on dispatcher.kernel.
	 */
	public final void parseProgramDecl() throws RecognitionException, TokenStreamException {
		
		try {      // for error handling
			match(PROGRAM);
			match(DOT);
			current= dispatcher.kernel;
			this.invokeMethod();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecovery);
		}
	}
	
	/**
	 * Handles "kernel . call(...);". The receiver is the dispatcher itself, not dispatcher.kernel,
	 * which belongs to the program keyword.
	 */
	public final void parseKernel() throws RecognitionException, TokenStreamException {
		
		try {      // for error handling
			match(KERNEL);
			match(DOT);
			current= dispatcher;
			this.invokeMethod();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecovery);
		}
	}
	
	/**
	 * Handles "label . call(...);", where the label is resolved in two steps: nameMap maps it to a
	 * key and elementsByKey maps the key to an element. If either step misses, current becomes
	 * null and the call is parsed but skipped.
	 */
	public final void parseOperation() throws RecognitionException, TokenStreamException {
		
		
		Vector    params = new Vector();
		Object value = null;
		
		try {      // for error handling
			// Yields null for the null keyword, which leads straight to the missing-element
			// branch.
			String name = parseName();
			match(DOT);
			
			if(LOG.isDebugEnabled()) LOG.debug("Retrieving "+name);
			Object key = (name == null) ? null : nameMap.get(name);
			// The assignment inside the condition makes the found element the receiver for
			// invokeMethod.
			if(key == null || (current= (PGElement) elementsByKey.get(key)) == null) {
				LOG.debug("Never heard of "+name+" in "+elementsByKey);
				current= null;
			}
			else {
				LOG.debug("Operating on "+current);
			}
			this.invokeMethod();
			
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecovery);
		}
	}
	
	/**
	 * Handles "Geometry DEFINE ident ;", passing the identifier text to ParserHelper.addGeometry
	 * before the semicolon is matched.
	 */
	public final void parseGeometrySetting() throws RecognitionException, TokenStreamException {
		
		antlr.Token  geo = null;
		antlr.Token  t = null;
		
		try {      // for error handling
			match(GEOMETRY);
			match(DEFINE);
			t = LT(1);
			match(IDENT);
			String geoName = t.getText();
			ParserHelper.addGeometry(dispatcher, geoName);
			match(SEMI);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecovery);
		}
	}
	
	/**
	 * Handles "(names) DEFINE Alg(args);" or "{names} DEFINE Alg(args);". It loads and runs the
	 * named algorithm, then registers one output element per name. The curly form sets saveSteps,
	 * which selects collectSteps instead of collectElements.
	 */
	public final void parseAlgorithmCall() throws RecognitionException, TokenStreamException {
		
		
		antlr.Token    idt= null;
		Vector     params= new Vector();
		Vector     args= new Vector();
		Object     arg= null;
		boolean    saveSteps= false;
		
		try {      // for error handling
			{
			switch ( LA(1)) {
			case LPAREN:
			{
				match(LPAREN);
				params=parseParamNames();
				match(RPAREN);
				break;
			}
			case LCURLY:
			{
				match(LCURLY);
				params=parseParamNames();
				match(RCURLY);
				saveSteps= true;
				break;
			}
			default:
			{
				// Only a parenthesis or a curly brace can open an algorithm call.
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			match(DEFINE);
			// A name without a dot gets the prefix de.telnetec.algorithms., so Meet loads
			// de.telnetec.algorithms.Meet while a.b.Alg is used unchanged.
			String algName= parseQualifiedName();
			match(LPAREN);
			{
			switch ( LA(1)) {
			case LPAREN:
			case LABEL:
			case NULL:
			case TRUE:
			case FALSE:
			case PLUS:
			case MINUS:
			case NUMBER:
			case NaN:
			case LBRACK:
			{
				args=parseArguments();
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
			
				Vec  last= null;
				// For params ["A","B",Vec], size becomes 2 and last holds the Vec, so the output
				// loop below covers only the two names.
				int  size= params.size();
				// Relies on parseParamNames returning at least one entry, which it does unless it
				// hit an error.
				Object lastParam = params.elementAt(size-1);
				if (lastParam instanceof Vec) {
					// an optional vector may be given as last parameter.
					size--;
					last= (Vec) params.elementAt(size);
				}
			
				Constructible alg= null;
				// Any loading failure leaves alg null. The algorithm is then skipped, but the
				// closing parenthesis and semicolon are still matched.
				try {
					Class clazz = Class.forName((algName.indexOf('.') == -1) ? "de.telnetec.algorithms."+algName : algName);
					LOG.debug(clazz);
					alg = (Constructible) clazz.newInstance();
					alg.setContext(dispatcher.kernel.getParserContext());
				} 
				catch ( ClassNotFoundException e ) {
					e.printStackTrace(System.err);
					LOG.debug("unknown algorithm:"+algName);
				} 
				catch ( IllegalAccessException e ) {
					e.printStackTrace(System.err);
					LOG.debug("illegal access:"+algName);
				} 
				catch ( InstantiationException e ) {
					e.printStackTrace(System.err);
					LOG.debug("instantiation exception:"+algName);
				} 
				catch ( ClassCastException e ) {
					e.printStackTrace(System.err);
					LOG.debug("wrong class (not an algorithm):"+algName);
				} 
			
				// Text algorithms skip the argument check and always run; other algorithms run
				// only when acceptArguments accepts the parsed values.
				if(alg != null && (alg instanceof Text || alg.acceptArguments(args))) {
					// now run the algorithm
					alg.createOutput();
					alg.updateResult();
					alg.onReset();
					alg.getType();
					if(saveSteps) {
						alg.collectSteps(params, last, nameMap, dispatcher.kernel);
					}
					else {
						alg.collectElements(params, nameMap, dispatcher.kernel);
					}
					// output[i] pairs with params[i]; an output with a null name is not
					// registered.
					PGElement output[]= alg.getOutput();
					for(int i=0;i<size;++i) {
						String index= output[i].name;
						if(index != null) {
							PGElement el= null;
				                        // In mapping mode, the element returned by mapElement is
				                        // logged, and its name is then written into nameMap under
				                        // the output's name.
				                        if(autoMapping) {
				                                el= dispatcher.createElement(output[i]);
				                        } else {
				                                el= dispatcher.mapElement(output[i]);
				                                LOG.debug("mapping "+index+" to "+el.name);
				                                if(nameMap.contains(index)) {
				                                        nameMap.remove(index);
				                                }
				                                nameMap.put(index, el.name);
				                        }
				                        // Stores the element under its own name, which is the key
				                        // a later nameMap lookup can hand to elementsByKey.
				                        elementsByKey.put(el.name, el);
						}
					}
				}
			// Matched only after the algorithm has run, so a syntax error here is reported after
			// its side effects took place.
			match(RPAREN);
			match(SEMI);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecovery);
		}
	}
	
	/**
	 * Handles "exercise { input{...} (hint|exerciseStep|solution)* }". The input model is
	 * installed on the dispatcher before any hint, step or solution is read. Each hint and
	 * solution is configured by its block first and then loaded, and finishParse runs before the
	 * closing brace is matched.
	 */
	public final void parseExercise() throws RecognitionException, TokenStreamException {
		
		
		Object curElem = current;
		
		try {      // for error handling
			match(EXERCISE);
			match(LCURLY);
			ExerciseTableModel model= parseInput();
			dispatcher.setExerciseModel(model);
			{
			_loop10:
			do {
				switch ( LA(1)) {
				case HINT:
				{
					parseHint().loaded(dispatcher);
					break;
				}
				case EXERCISE_STEP:
				{
					parseExerciseStep();
					break;
				}
				case SOLUTION:
				{
					parseSolution().loaded(dispatcher);
					break;
				}
				default:
				{
					break _loop10;
				}
				}
			} while (true);
			}
			dispatcher.finishParse();
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecovery);
		}
	}
	
	/**
	 * Handles "port Name() { call; ... }", loading Name through Dispatcher.instantiate with the
	 * ports package prefix. If loading fails, current becomes null and the block's calls are
	 * skipped, yet beginBlock and endBlock still receive that null.
	 */
	public final void parsePort() throws RecognitionException, TokenStreamException {
		
		
		antlr.Token  port = null;
		Object curElem = current;
		
		try {      // for error handling
			match(PORT);
			port = LT(1);
			match(IDENT);
			match(LPAREN);
			match(RPAREN);
			try {
				current= Dispatcher.instantiate(port.getText(),"de.telnetec.ports.");
			}catch(Exception ex) {
				ex.printStackTrace(System.err);
				LOG.debug(ex);
				current= null;
			}
			match(LCURLY);
			dispatcher.beginBlock(current);
			{_loop17:
			do {
				if ((LA(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop17;
				}
				
			} while (true);
			}
			// Closes the block only after every call inside it has run on the same receiver.
			dispatcher.endBlock(current);
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecovery);
		}
	}
	
	/**
	 * Same shape as parsePort but takes a qualified class name with an empty prefix, so the full
	 * class name must be written out.
	 */
	public final void parseObject() throws RecognitionException, TokenStreamException {
		
		
		String  classname= null;
		Object curElem = current;
		
		try {      // for error handling
			match(OBJECT);
			classname=parseQualifiedName();
			match(LPAREN);
			match(RPAREN);
			LOG.debug("uhoh, object coming "+classname);
			try {
				current= Dispatcher.instantiate(classname,"");
			}catch(Exception ex) {
				ex.printStackTrace(System.err);
				LOG.debug(ex);
				current= null;
			}
			match(LCURLY);
			dispatcher.beginBlock(current);
			{_loop19:
			do {
				if ((LA(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop19;
				}
				
			} while (true);
			}
			dispatcher.endBlock(current);
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecovery);
		}
	}
	
	/**
	 * Handles "behavior { Name(); call; ... }", loading Name from the animations package. The
	 * instance is bound to the dispatcher before the calls configure it; if loading fails, current
	 * is null and the calls are skipped.
	 */
	public final void parseBehavior() throws RecognitionException, TokenStreamException {
		
		
		Object curElem= null;
		SimulationElement sim= null;
		
		try {      // for error handling
			match(BEHAVIOR);
			match(LCURLY);
			antlr.Token t= LT(1);
			match(IDENT);
			LOG.debug("create Behavior");
			try {
			        sim = (SimulationElement) Class.forName("de.telnetec.animations." + t.getText()).newInstance();
			}catch(Exception ex) {
				ex.printStackTrace(System.err);
			}
			if(sim != null) sim.bind(dispatcher);
			current= sim;
			match(LPAREN);
			match(RPAREN);
			match(SEMI);
			{_loop21:
			do {
				if ((LA(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop21;
				}
				
			} while (true);
			}
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecovery);
		}
	}
	
	/**
	 * Handles "hardware { Name(); call; ... }", loading Name from the hardware package. The object
	 * is passed to ParserHelper.runHardware before the calls configure it, even when loading
	 * failed and it is null. The view is repainted after the closing brace.
	 */
	public final void parseHardware() throws RecognitionException, TokenStreamException {
		
		
		GeometryObject     go = null;
		Object    curElem = current;
		
		try {      // for error handling
			match(HARDWARE);
			match(LCURLY);
			antlr.Token  t= LT(1);
			match(IDENT);
			try {
				go = (GeometryObject) Class.forName("de.telnetec.hardware." + t.getText()).newInstance();
			} catch(Exception ex) {
				ex.printStackTrace(System.err);
				LOG.error("cannot load hardware, missing class d.c.h."+t.getText());
			}
			ParserHelper.runHardware(dispatcher, go);
			current= go;
			match(LPAREN);
			match(RPAREN);
			match(SEMI);
			{_loop23:
			do {
				if ((LA(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop23;
				}
				
			} while (true);
			}
			match(RCURLY);
			dispatcher.view.repaint();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(statementRecovery);
		}
	}
	
	/**
	 * Handles "ident(args);" on current. The parameter types come from the runtime classes of the
	 * arguments, and getMethod needs an exact public match. So true looks for a Boolean parameter,
	 * not boolean; numbers look for Complex; parenthesized lists look for Vector. For example,
	 * f(1, true) searches for f(Complex, Boolean).
	 */
	public final void invokeMethod() throws RecognitionException, TokenStreamException {
		
		
		antlr.Token      mth = null;
		antlr.Token      par = null;
		Vector       args= new Vector();
		
		try {      // for error handling
			mth = LT(1);
			match(IDENT);
			match(LPAREN);
			{
			switch ( LA(1)) {
			case LPAREN:
			case LABEL:
			case NULL:
			case TRUE:
			case FALSE:
			case PLUS:
			case MINUS:
			case NUMBER:
			case NaN:
			case LBRACK:
			{
				args=parseArguments();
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
			
							if(LOG.isDebugEnabled()) LOG.debug("Operating on "+current+" with "+mth);
							// The tokens are already consumed at this point, so returning here
							// still leaves the parser in step.
							if(current == null) return;
						     /* get operation name */
			                                String m= mth.getText();
						     /* get parameter classes; null arguments and elements are matched as PGElement */
									Class sig[] = new Class[args.size()];
									Object toCall[] = new Object[args.size()];
									for(int i=0;i<toCall.length;++i) {
										toCall[i] = args.elementAt(i);
										if(toCall[i] == null ||
										   args.elementAt(i) instanceof PGElement) {
						                                              // Elements of any subclass, and null, are typed as
						                                              // PGElement, so target methods must declare
						                                              // PGElement. The Class object is cached in
						                                              // pgElementClass on first use.
						                                              sig[i] = pgElementClass==null?(pgElementClass=loadClass("de.telnetec.geometry.PGElement")):pgElementClass;
										}else {
											sig[i] = args.elementAt(i).getClass();
										}
									}
						Method meth = null;
						try {
						        meth = current.getClass().getMethod(m, sig);
						} catch(NoSuchMethodException ex) { 
						  ex.printStackTrace(System.err);
						  LOG.debug("Unknown operation, tag this method!");
						  StringBuffer msg= new StringBuffer();
						  msg.append(current.getClass().getName());
						  msg.append(":");
						  msg.append(m);
						  msg.append(":");
						  for(int i=0; i< sig.length; ++i) {
						    if(i>0) {
							msg.append(":");
						    }
						    msg.append(sig[i]);
						  }
						  LOG.debug(msg);
						  return; 
						} catch(SecurityException ex) {
						  ex.printStackTrace(System.err);
						  LOG.debug("Security restriction on: "+m+"("+sig+")");
						  return; 

						}
						if(meth != null) {
							try {
						                
							// Exceptions thrown by the target method are logged and swallowed, so
							// parsing continues with the next statement.
							meth.invoke(current, toCall);
							}
							catch(InvocationTargetException ex) {
								ex.printStackTrace(System.err);
								LOG.debug("While invoking "+m+"("+sig+"):", ex.getTargetException());
							}
							catch(IllegalAccessException ex) {
								ex.printStackTrace(System.err);
								LOG.debug("While invoking "+m+"("+sig+"):", ex);
							}
						}				
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(invocationRecovery);
		}
	}
	
	/**
	 * Joins IDENT tokens with dots and consumes DOT tokens without adding anything. So the tokens
	 * a . b . C and a b C both give "a.b.C". On error, the part read so far is returned.
	 */
	public final String  parseQualifiedName() throws RecognitionException, TokenStreamException {
		String  name;
		
		antlr.Token  i1 = null;
		antlr.Token  i2 = null;
		name= null;
		
		try {      // for error handling
			i1 = LT(1);
			match(IDENT);
			name= i1.getText();
			{
			_loop65:
			do {
				switch ( LA(1)) {
				case IDENT:
				{
					i2 = LT(1);
					match(IDENT);
					name = name.concat(".").concat(i2.getText());
					break;
				}
				case DOT:
				{
					match(DOT);
					break;
				}
				default:
				{
					break _loop65;
				}
				}
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(nameRecovery);
		}
		return name;
	}
	
	/**
	 * Creates the config and bumps groupIndex before any token is matched, so even a hint that
	 * fails to parse uses up an index. The config is set as current so the calls inside the block
	 * configure it.
	 */
	public final ExerciseConfig  parseHint() throws RecognitionException, TokenStreamException {
		ExerciseConfig  hint;
		
		
		hint= new ExerciseConfig(dispatcher, false, groupIndex);
		groupIndex++;
		        
		current = hint;
		
		try {      // for error handling
			match(HINT);
			match(LCURLY);
			{
			_loop13:
			do {
				if ((LA(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop13;
				}
				
			} while (true);
			}
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(blockRecovery);
		}
		return hint;
	}
	
	public final ExerciseTableModel  parseInput() throws RecognitionException, TokenStreamException {
		ExerciseTableModel  model;
		
		
		model= new ExerciseTableModel(dispatcher);
		// Set before the calls inside the input block configure the model.
		model.suspended= true;
		current = model;
		
		try {      // for error handling
			match(INPUT);
			match(LCURLY);
			{
			_loop13:
			do {
				if ((LA(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop13;
				}
				
			} while (true);
			}
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(blockRecovery);
		}
		return model;
	}
	
	/**
	 * Like parseHint, but the config is constructed with true and numbered by loadedGroupIndex.
	 */
	public final ExerciseConfig  parseSolution() throws RecognitionException, TokenStreamException {
		ExerciseConfig  hint;
		
		
		hint= new ExerciseConfig(dispatcher, true, loadedGroupIndex);
		loadedGroupIndex++;
		
		current = hint;
		
		try {      // for error handling
			match(SOLUTION);
			match(LCURLY);
			{
			_loop15:
			do {
				if ((LA(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop15;
				}
				
			} while (true);
			}
			match(RCURLY);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(blockRecovery);
		}
		return hint;
	}
	
	/**
	 * Handles "exerciseStep { Name(); call; ... }". current is cleared first, so a loading failure
	 * leaves the calls skipped. onEnter runs before the calls, and the step is added to the
	 * dispatcher after the closing brace, even if it is null.
	 */
	public final void parseExerciseStep() throws RecognitionException, TokenStreamException {
		
		
		ExerciseStep sim = null;
		Object curElem= null;
		
		try {      // for error handling
			match(EXERCISE_STEP);
			match(LCURLY);
			antlr.Token t= LT(1);
			match(IDENT);
			LOG.debug("create ExerciseStep");
			try {
			        current = null;
			        sim = (ExerciseStep) Class.forName("de.telnetec.geometry.exercises." + t.getText()).newInstance();
			        sim.onEnter(dispatcher);
				current= sim;
			}catch(Exception ex) {
				ex.printStackTrace(System.err);
			}
			match(LPAREN);
			match(RPAREN);
			match(SEMI);
			{_loop41:
			do {
				if ((LA(1)==IDENT)) {
					this.invokeMethod();
				}
				else {
					break _loop41;
				}
				
			} while (true);
			}
			match(RCURLY);
			dispatcher.addExerciseStep (sim);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(blockRecovery);
		}
	}
	
	/**
	 * Reads one value followed by any number of comma-separated values, keeping their order; it is
	 * only entered when a value starts.
	 */
	public final Vector  parseArguments() throws RecognitionException, TokenStreamException {
		Vector  v;
		
		
		v=new Vector();
		Object el= null;
		
		
		try {      // for error handling
			el=parseValue();
			v.addElement(el);
			{
			_loop29:
			do {
				if ((LA(1)==COMMA)) {
					match(COMMA);
					el=parseValue();
					v.addElement(el);
				}
				else {
					break _loop29;
				}
				
			} while (true);
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(listRecovery);
		}
		return v;
	}
	
	/**
	 * For a LABEL token, strips the first and last character of its text, so a five-character
	 * token yields its middle three. The null keyword yields null.
	 */
	public final String  parseName() throws RecognitionException, TokenStreamException {
		String  name;
		
		antlr.Token  s = null;
		name=null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case LABEL:
			{
				s = LT(1);
				match(LABEL);
				name= s.getText();name=name.substring(1,name.length()-1);
				break;
			}
			case NULL:
			{
				match(NULL);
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
			consumeUntil(stringRecovery);
		}
		return name;
	}
	
	/**
	 * Reads one or more names and optionally a Vec as the last entry. The LA(2) test tells a comma
	 * followed by another name from a comma followed by the vector. The list must end at a closing
	 * parenthesis or curly brace.
	 */
	public final Vector  parseParamNames() throws RecognitionException, TokenStreamException {
		Vector  v;
		
		
		v=new Vector();
		String nm = null;
		Vec vec= null;
		
		
		try {      // for error handling
			nm=parseName();
			v.addElement(nm);
			{
			_loop77:
			do {
				if ((LA(1)==COMMA) && (LA(2)==LABEL || LA(2)==NULL)) {
					match(COMMA);
					nm=parseName();
					v.addElement(nm);
				}
				else {
					break _loop77;
				}
				
			} while (true);
			}
			{
			switch ( LA(1)) {
			case COMMA:
			{
				match(COMMA);
				vec=parseVec();
				v.addElement(vec);
				break;
			}
			case RPAREN:
			case RCURLY:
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
			consumeUntil(paramListRecovery);
		}
		return v;
	}
	
	/**
	 * Chooses a value by its first token: a parenthesis gives a Vector, which may be empty or
	 * nested; a label or null is resolved to an element; true or false gives a Boolean; a sign,
	 * number or NaN gives a Complex. A bracket needs the second token: a number or sign gives a
	 * Vec, and another bracket gives a 3×3 Circle.
	 */
	public final Object  parseValue() throws RecognitionException, TokenStreamException {
		Object  value;
		
		
		value = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case LPAREN:
			{
				match(LPAREN);
				value= new Vector();
				{
				switch ( LA(1)) {
				case LPAREN:
				case LABEL:
				case NULL:
				case TRUE:
				case FALSE:
				case PLUS:
				case MINUS:
				case NUMBER:
				case NaN:
				case LBRACK:
				{
					value=parseArguments();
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
			case NULL:
			{
				// Resolved through nameMap and then elementsByKey by ParserHelper.lookupPair.
				value=ParserHelper.lookupPair(parseName(), nameMap, elementsByKey);
				break;
			}
			case TRUE:
			case FALSE:
			{
				value=parseBooleanLiteral();
				break;
			}
			case PLUS:
			case MINUS:
			case NUMBER:
			case NaN:
			{
				value=parseComplex();
				break;
			}
			default:
				if ((LA(1)==LBRACK) && (LA(2)==PLUS||LA(2)==MINUS||LA(2)==NUMBER||LA(2)==NaN)) {
					value=parseVec();
				}
				else if ((LA(1)==LBRACK) && (LA(2)==LBRACK)) {
					value=parseMatrix();
				}
			else {
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(valueRecovery);
		}
		return value;
	}
	
	/**
	 * Reads an optional sign, a real part (NUMBER or NaN), and an optional signed imaginary part
	 * from parseNumber. The sign is ignored for NaN. For example, MINUS NUMBER(2) PLUS NUMBER(3)
	 * STAR LOWER_I gives real -2 and imag 3.
	 */
	public final Complex  parseComplex() throws RecognitionException, TokenStreamException {
		Complex  result;
		
		antlr.Token  d = null;
		result= null;
		double sign= 1.0;
		       double v= 0.0;
		
		try {      // for error handling
			result= new Complex();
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
				sign= -sign;
				break;
			}
			case NUMBER:
			case NaN:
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
				d = LT(1);
				match(NUMBER);
				result.real= sign*Double.valueOf(d.getText()).doubleValue();
				break;
			}
			case NaN:
			{
				match(NaN);
				result.real=Double.NaN;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
			}
			{
			// A closing parenthesis, comma or closing bracket ends the number; a sign starts the
			// imaginary part.
			switch ( LA(1)) {
			case RPAREN:
			case COMMA:
			case RBRACK:
			{
				break;
			}
			case PLUS:
			case MINUS:
			{
				result.imag=parseNumber();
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
			consumeUntil(complexRecovery);
		}
		return result;
	}
	
	/**
	 * Reads three comma-separated complex numbers in brackets, in order, into a Vec.
	 */
	public final Vec  parseVec() throws RecognitionException, TokenStreamException {
		Vec  result;
		
		
		result= null;
		Complex c1, c2, c3;
		
		
		try {      // for error handling
			match(LBRACK);
			c1=parseComplex();
			match(COMMA);
			c2=parseComplex();
			match(COMMA);
			c3=parseComplex();
			match(RBRACK);
			
							                result =  new Vec(c1, c2, c3);
							             
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(vecRecovery);
		}
		return result;
	}
	
	/**
	 * Reads three bracketed rows of three complex numbers and passes them row by row to the Circle
	 * constructor.
	 */
	public final Circle  parseMatrix() throws RecognitionException, TokenStreamException {
		Circle  result;
		
		
		result= null;
		Complex a11, a12, a13, 
					a21, a22, a23, 
				      a31, a32, a33;
		
		try {      // for error handling
			match(LBRACK);
			match(LBRACK);
			a11=parseComplex();
			match(COMMA);
			a12=parseComplex();
			match(COMMA);
			a13=parseComplex();
			match(RBRACK);
			match(LBRACK);
			a21=parseComplex();
			match(COMMA);
			a22=parseComplex();
			match(COMMA);
			a23=parseComplex();
			match(RBRACK);
			match(LBRACK);
			a31=parseComplex();
			match(COMMA);
			a32=parseComplex();
			match(COMMA);
			a33=parseComplex();
			match(RBRACK);
			match(RBRACK);
			
							                result =  new Circle(a11, a12, a13, 
				                  a21, a22, a23, 
				                  a31, a32, a33);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(valueRecovery);
		}
		return result;
	}
	
	/**
	 * Maps the true and false keywords to the shared Boolean constants.
	 */
	public final Boolean  parseBooleanLiteral() throws RecognitionException, TokenStreamException {
		Boolean  result;
		
		
		result= null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case TRUE:
			{
				match(TRUE);
				result= Boolean.TRUE;
				break;
			}
			case FALSE:
			{
				match(FALSE);
				result= Boolean.FALSE;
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
			consumeUntil(valueRecovery);
		}
		return result;
	}
	
	/**
	 * Reads the signed imaginary coefficient in one of two forms: sign number [*] unit, or sign
	 * unit * [sign] number. In the second form both signs multiply, so MINUS LOWER_I STAR MINUS
	 * NUMBER(4) gives 4. NaN ignores the sign.
	 */
	public final double  parseNumber() throws RecognitionException, TokenStreamException {
		double  result;
		
		antlr.Token  decNum = null;
		antlr.Token  n = null;
		result= 0.0;
		double sign= 1.0;
		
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
				sign= -sign;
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
			case NaN:
			{
				{
				switch ( LA(1)) {
				case NUMBER:
				{
					decNum = LT(1);
					match(NUMBER);
					result= sign*Double.valueOf(decNum.getText()).doubleValue();
					break;
				}
				case NaN:
				{
					match(NaN);
					result=Double.NaN;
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
				case STAR:
				{
					match(STAR);
					break;
				}
				case UPPER_I:
				case LOWER_I:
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
				parseImaginaryUnit();
				}
				break;
			}
			case UPPER_I:
			case LOWER_I:
			{
				{
				parseImaginaryUnit();
				}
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
					sign= -sign;
					break;
				}
				case NUMBER:
				case NaN:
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
					n = LT(1);
					match(NUMBER);
					result= sign*Double.valueOf(n.getText()).doubleValue();
					break;
				}
				case NaN:
				{
					match(NaN);
					result=Double.NaN;
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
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
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(complexRecovery);
		}
		return result;
	}
	
	public final void parseImaginaryUnit() throws RecognitionException, TokenStreamException {
		
		
		try {      // for error handling
			switch ( LA(1)) {
			case UPPER_I:
			{
				match(UPPER_I);
				break;
			}
			case LOWER_I:
			{
				match(LOWER_I);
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
			consumeUntil(signRecovery);
		}
	}
	
	
	/**
	 * Indexed by token type, so the order must match the constants below.
	 */
	public static final String[] tokenNames = {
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
	
	// token types, each one the index of its name in tokenNames
	private static final int SEMI = 4;
	private static final int PORT = 5;
	private static final int IDENT = 6;
	private static final int LPAREN = 7;
	private static final int RPAREN = 8;
	private static final int LCURLY = 9;
	private static final int RCURLY = 10;
	private static final int OBJECT = 11;
	private static final int HINT = 12;
	private static final int BEHAVIOR = 13;
	private static final int HARDWARE = 14;
	private static final int PROGRAM = 15;
	private static final int DOT = 16;
	private static final int KERNEL = 17;
	private static final int EXERCISE = 18;
	private static final int EXERCISE_STEP = 19;
	private static final int INPUT = 20;
	private static final int SOLUTION = 21;
	private static final int GEOMETRY = 22;
	private static final int DEFINE = 23;
	private static final int COMMA = 24;
	private static final int LABEL = 25;
	private static final int NULL = 26;
	private static final int TRUE = 27;
	private static final int FALSE = 28;
	private static final int PLUS = 29;
	private static final int MINUS = 30;
	private static final int NUMBER = 31;
	private static final int NaN = 32;
	private static final int LBRACK = 33;
	private static final int RBRACK = 34;
	private static final int STAR = 35;
	private static final int UPPER_I = 36;
	private static final int LOWER_I = 37;
	
	/**
	 * Each mk_tokenSet method fills two longs that form an antlr BitSet over token types;
	 * consumeUntil skips tokens until it meets one in the set.
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = new long[2];
		data[0]=2L;
		data[1]=0L;
		return data;
	}
	/**
	 * Recovery set for parseDocument.
	 */
	public static final antlr.collections.impl.BitSet topLevelRecovery = new antlr.collections.impl.BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = new long[2];
		data[0]=105310898L;
		data[1]=0L;
		return data;
	}
	/**
	 * Recovery set for the statement rules (program, kernel, operation, geometry, algorithm call,
	 * exercise, port, object, behavior, hardware).
	 */
	public static final antlr.collections.impl.BitSet statementRecovery = new antlr.collections.impl.BitSet(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = new long[2];
		data[0]=105311986L;
		data[1]=0L;
		return data;
	}
	/**
	 * Recovery set for invokeMethod.
	 */
	public static final antlr.collections.impl.BitSet invocationRecovery = new antlr.collections.impl.BitSet(mk_tokenSet_2());
	private static final long[] mk_tokenSet_3() {
		long[] data = new long[2];
		data[0]=128L;
		data[1]=0L;
		return data;
	}
	/**
	 * Recovery set for parseQualifiedName.
	 */
	public static final antlr.collections.impl.BitSet nameRecovery = new antlr.collections.impl.BitSet(mk_tokenSet_3());
	private static final long[] mk_tokenSet_4() {
		long[] data = new long[2];
		data[0]=2626560L;
		data[1]=0L;
		return data;
	}
	/**
	 * Recovery set for parseHint, parseInput, parseSolution and parseExerciseStep.
	 */
	public static final antlr.collections.impl.BitSet blockRecovery = new antlr.collections.impl.BitSet(mk_tokenSet_4());
	private static final long[] mk_tokenSet_5() {
		long[] data = new long[2];
		data[0]=256L;
		data[1]=0L;
		return data;
	}
	/**
	 * Recovery set for parseArguments.
	 */
	public static final antlr.collections.impl.BitSet listRecovery = new antlr.collections.impl.BitSet(mk_tokenSet_5());
	private static final long[] mk_tokenSet_6() {
		long[] data = new long[2];
		data[0]=16844032L;
		data[1]=0L;
		return data;
	}
	/**
	 * Recovery set for parseName.
	 */
	public static final antlr.collections.impl.BitSet stringRecovery = new antlr.collections.impl.BitSet(mk_tokenSet_6());
	private static final long[] mk_tokenSet_7() {
		long[] data = new long[2];
		data[0]=1280L;
		data[1]=0L;
		return data;
	}
	/**
	 * Recovery set for parseParamNames.
	 */
	public static final antlr.collections.impl.BitSet paramListRecovery = new antlr.collections.impl.BitSet(mk_tokenSet_7());
	private static final long[] mk_tokenSet_8() {
		long[] data = new long[2];
		data[0]=16777472L;
		data[1]=0L;
		return data;
	}
	/**
	 * Recovery set for parseValue, parseMatrix and parseBooleanLiteral.
	 */
	public static final antlr.collections.impl.BitSet valueRecovery = new antlr.collections.impl.BitSet(mk_tokenSet_8());
	private static final long[] mk_tokenSet_9() {
		long[] data = new long[2];
		data[0]=17196646656L;
		data[1]=0L;
		return data;
	}
	/**
	 * Recovery set for parseComplex and parseNumber.
	 */
	public static final antlr.collections.impl.BitSet complexRecovery = new antlr.collections.impl.BitSet(mk_tokenSet_9());
	private static final long[] mk_tokenSet_10() {
		long[] data = new long[2];
		data[0]=16778496L;
		data[1]=0L;
		return data;
	}
	/**
	 * Recovery set for parseVec.
	 */
	public static final antlr.collections.impl.BitSet vecRecovery = new antlr.collections.impl.BitSet(mk_tokenSet_10());
	private static final long[] mk_tokenSet_11() {
		long[] data = new long[2];
		data[0]=51556385024L;
		data[1]=0L;
		return data;
	}
	/**
	 * Recovery set for parseImaginaryUnit.
	 */
	public static final antlr.collections.impl.BitSet signRecovery = new antlr.collections.impl.BitSet(mk_tokenSet_11());
	
	/**
	 * Filled on first use by invokeMethod through loadClass.
	 */
	static Class pgElementClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error that none of the parser's
     * catch blocks handle, so it propagates out of the parse.
     */
    static Class loadClass(String name) { 
        try { 
            return Class.forName(name);
        } catch(ClassNotFoundException ex) { 
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
	
}
