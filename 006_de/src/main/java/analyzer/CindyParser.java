/*
 * Reads a construction file token by token and replays it against a live Dispatcher. Most
 * statements either build elements through an Algorithm looked up by name, or name a target object
 * and call one of its public methods by reflection with the parsed values as arguments. parse
 * drives the top-level loop; each block method first sets the shared field current to the object
 * its body works on, and parseOperation then invokes each listed operation on that object.
 * Elements created along the way are recorded in elementsByName and linked to file labels through
 * labelMap, so later statements and values can refer to them. Every rule reports a syntax error,
 * skips the bad token and resynchronises on a token set, so one bad statement does not stop the
 * rest of the file.
 */
package analyzer;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.collections.impl.BitSet;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.animations.Behavior;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.GeometryElement;
import de.telnetec.geometry.HintSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Parses construction files and replays the operations they contain.
 */
public final class CindyParser extends LLkParser {
  /** Logging category. */
  private static final Logger logger = Logger.getLogger(
      "de.telnetec.parser.CindyParser");

  // Token types, matching the indices of _tokenNames.
  private static final int SEMI = 4;
  private static final int LITERAL_port = 5;
  private static final int IDENT = 6;
  private static final int LPAREN = 7;
  private static final int RPAREN = 8;
  private static final int LCURLY = 9;
  private static final int RCURLY = 10;
  private static final int LITERAL_object = 11;
  private static final int LITERAL_hint = 12;
  private static final int LITERAL_behavior = 13;
  private static final int LITERAL_hardware = 14;
  private static final int LITERAL_program = 15;
  private static final int DOT = 16;
  private static final int LITERAL_kernel = 17;
  private static final int LITERAL_exercise = 18;
  private static final int LITERAL_exerciseStep = 19;
  private static final int LITERAL_input = 20;
  private static final int LITERAL_arrows = 21;
  private static final int LITERAL_solution = 22;
  private static final int LITERAL_Geometry = 23;
  private static final int DEFINE = 24;
  private static final int COMMA = 25;
  private static final int LABEL = 26;
  private static final int LITERAL_null = 27;
  private static final int LITERAL_true = 28;
  private static final int LITERAL_false = 29;
  private static final int PLUS = 30;
  private static final int MINUS = 31;
  private static final int NUMBER = 32;
  private static final int LITERAL_NaN = 33;
  private static final int LBRACK = 34;
  private static final int RBRACK = 35;
  private static final int STAR = 36;
  private static final int LITERAL_I = 37;
  private static final int LITERAL_i = 38;

  /**
   * Target of the replay; parse reads construction.construction as the geometry being built, so
   * this must be set before parse is called.
   */
  public Dispatcher construction;
  /**
   * Must be set before parse, which compares it with "1.0" to set the static Dispatcher.active
   * flag for the length of the run.
   */
  public String version;
  /**
   * Maps an element name to its PGElement; filled from the construction at the start of parse and
   * extended by parseConstruction with each element it adds.
   */
  private Hashtable elementsByName;
  /**
   * Maps a label used in the file to the element name it currently stands for; read when a
   * statement names its target by label and rewritten when copied elements get new names.
   */
  public Hashtable labelMap;

  /**
   * Object that the next parseOperation calls are invoked on; each block sets it before its body,
   * and null makes the body's operations be parsed but skipped.
   */
  private Object current = null;

  private int depth;

  /**
   * When true, algorithm results are resolved into the construction and all its elements are
   * removed and finished at the end of parse; when false, results are copied under new names,
   * labels are remapped and nothing is removed.
   */
  public boolean clearOnFinish = true;

  /**
   * The super call fixes lookahead at two tokens, which parseParamList and parseValue need for
   * their LA(2) checks; tokenNames lets error reports print token names instead of numbers.
   */
  private CindyParser(TokenStream lexer, int k) {
    super(lexer, 2);
    tokenNames = _tokenNames;
  }

  public CindyParser(TokenStream lexer) {
    this(lexer, 2);
  }

  /**
   * LA(1) picks the statement kind, each branch consumes one whole statement and loops, and any
   * token that cannot start a statement, end of input included, ends the run. Most branches
   * recover from their own syntax errors so the loop goes on with the next statement.
   */
  public final void parse() {
    try {

      // Taken before any statement is replayed, so label lookups can find elements that already
      // existed before loading.
      elementsByName = ElementFactory.collectElements(construction);

      de.telnetec.ports.Dispatcher.active =
        version.equals("1.0");

      parse_loop:
      for (;;) {
        switch (LA(1)) {
          case SEMI: {
            match(SEMI);
            continue;
          }
          case LITERAL_port: {
            parsePort();
            continue;
          }
          case LPAREN:
          case LCURLY: {
            parseConstruction();
            continue;
          }
          case LITERAL_object: {
            parseObject();
            continue;
          }
          case LITERAL_behavior: {
            parseBehavior();
            continue;
          }
          case LITERAL_hardware: {
            parseHardware();
            continue;
          }
          case LITERAL_program: {
            try { // for error handling
              match(LITERAL_program);
              match(DOT);
              // program. targets the geometry held by the dispatcher, while kernel. below targets
              // the dispatcher itself.
              current = construction.construction;
              parseOperation();
            }
            catch (RecognitionException ex) {
              // Consuming the offending token guarantees progress before skipping ahead to a token
              // that can start or follow a statement.
              reportError(ex);
              consume();
              consumeUntil(statementSet);
            }
            continue;
          }
          case LITERAL_kernel: {
            try { // for error handling
              match(LITERAL_kernel);
              match(DOT);
              current = construction;
              parseOperation();
            }
            catch (RecognitionException ex) {
              reportError(ex);
              consume();
              consumeUntil(statementSet);
            }
            continue;
          }
          case LITERAL_exercise: {
            parseExercise();
            continue;
          }
          case LITERAL_Geometry: {
            try { // for error handling
              match(LITERAL_Geometry);
              match(DEFINE);
              // The text is read before match advances past the token.
              String oldname = LT(1).getText();
              match(IDENT);
              ElementFactory.register(construction, oldname);
              match(SEMI);
            }
            catch (RecognitionException ex) {
              reportError(ex);
              consume();
              consumeUntil(statementSet);
            }
            continue;
          }
          case LABEL:
          case LITERAL_null: {
            try { // for error handling
              // Two-step lookup: the label maps to an element name through labelMap, and that name
              // maps to the element through elementsByName. Example: "P1" mapped to "A" with "A"
              // known selects element A; if either step fails, current ends up null and the
              // operation is still parsed so the input stays in step, but it is not invoked.
              String name = parseString();
              match(DOT);

              name = FileOps.unescape(name);
              if (logger.isDebugEnabled())
                logger.debug("Retrieving " + name);

              if (name != null) {
                Object res = labelMap.get(name);
                if (res == null) {
                  logger.debug("Never heard of " + name + " in " +
                               elementsByName);
                  current = null;
                  parseOperation();
                  continue;
                }
                else {
                  current = (PGElement) elementsByName.get(res);
                  if (current == null) {
                    logger.debug("Never heard of " + name + " in " +
                                 elementsByName);
                    parseOperation();
                    continue;
                  }
                }
                logger.debug("Operating on " + current);
                parseOperation();
              }
              else
                logger.error("invalid null object in file");
            }
            catch (RecognitionException ex) {
              reportError(ex);
              consume();
              consumeUntil(statementSet);
            }
            continue;
          }
          //ende
          default: {
            // Walks backwards so each removal does not shift the positions of the elements still
            // to be visited.
            if (clearOnFinish) {
              for (int i = construction.construction.elements.size()-1;
                   i>=0; --i) {
                PGElement el = (PGElement)construction.construction.
                    elements.elementAt(i);
                construction.construction.removeElement(el);
              }
              construction.construction.selection.select(null);
              construction.construction.finish();
              construction.construction.flush();
            }
            construction.construction.redraw();
            // Reset so the flag set at the start of parse does not outlive this run.
            de.telnetec.ports.Dispatcher.active = false;
            break parse_loop;
          }
        }
      }
    }

    catch (RecognitionException ex) {
      // Errors not handled inside a branch end the whole run by skipping to the end-of-input set.
      reportError(ex);
      consume();
      consumeUntil(eofSet);
    }
  }

  /**
   * Parses "(names) := algorithm(values);" or "{names, vec} := algorithm(values);". The names on
   * the left refer to the algorithm's output elements; the braced form also passes a placement
   * vector to applyAt. On success each named output is put into the construction and recorded in
   * elementsByName.
   */
  private void parseConstruction() {

    Vector paramlist;
    Vector arglist = new Vector();
    int argSize = 0;
    try { // for error handling
      switch (LA(1)) {
        case LPAREN: {
          match(LPAREN);
          paramlist = parseParamList();
          match(RPAREN);
          break;
        }
        case LCURLY: {
          match(LCURLY);
          paramlist = parseParamList();
          match(RCURLY);
          // Marks the braced form so applyAt is used below instead of apply.
          argSize = 1;
          break;
        }
        default: {
          throw new NoViableAltException(LT(1), getFilename());
        }
      }
      match(DEFINE);
      String name = parseQualifiedName();
      match(LPAREN);
      switch (LA(1)) {
        case LPAREN:
        case LABEL:
        case LITERAL_null:
        case LITERAL_true:
        case LITERAL_false:
        case PLUS:
        case MINUS:
        case NUMBER:
        case LITERAL_NaN:
        case LBRACK: {
          arglist = parseValueList();
          break;
        }
        case RPAREN: {
          break;
        }
        default: {
          throw new NoViableAltException(LT(1), getFilename());
        }
      }

      // A trailing Vec in the name list is the placement vector, not a name, so it is excluded
      // from the count. Example: ["A", "B", Vec] gives varSize 2 and at set to that Vec.
      int varSize = paramlist.size();
      boolean hasVec = false;
      Vec at = null;
      if ( (hasVec = paramlist.elementAt(varSize-1) instanceof Vec) ) {
        --varSize;
        at = (Vec)paramlist.elementAt(varSize);
      }

      Algorithm alg = ElementFactory.findAlgorithm(name, construction);
      // The argument list is already consumed, so only the closing tokens remain and the statement
      // is skipped with no effect.
      if (alg == null) { // the algorithm was not found
        match(RPAREN);
        match(SEMI);
        return;
      }

      // A Text algorithm is applied without checking accepts; any other algorithm that rejects the
      // arguments leaves the statement with no effect.
      if (alg instanceof Text || alg.accepts(arglist)) {
        alg.attach(construction);
        alg.prepare();
        alg.reset();
        alg.init();

        if (argSize>0)
          alg.applyAt(paramlist, at, labelMap, construction.construction);
        else
          alg.apply(paramlist, labelMap, construction.construction);
        PGElement[] elements = alg.getElements();

        // Only the first varSize outputs are examined, one per name in the list; an output whose
        // own name is null is skipped.
        for (int i = 0; i < varSize; i++) {
          String clName = elements[i].name;
          if (clName == null)
            continue;

          PGElement added = null;
          if (clearOnFinish) {
            added = construction.construction.resolve(elements[i], construction);
            added.bind(construction);
            // Only when resolve returns the output object itself is it recorded in the undo
            // manager's list of added elements.
            if (elements[i] == added)
              construction.undoManager.addedElements.add(added);
          }
          else {
            added = construction.construction.copy( elements[i], construction);
            added.bind(construction);
            if (elements[i] == added)
              construction.undoManager.addedElements.add(added);

            if (logger.isDebugEnabled())
              logger.debug("mapping " + clName + " to " + added.name);

            de.telnetec.modes.RedefinePoint.sync(labelMap);
            // If some label already points at clName, that label is moved to the copy's name;
            // otherwise clName itself becomes a label for the copy. Example: {"P1"->"A"} with
            // clName "A" and copy name "C" becomes {"P1"->"C"}. Only the first matching key the
            // enumeration yields is moved.
            if (labelMap.containsValue(clName)) {
              Enumeration keys = labelMap.keys();
              Object key = null;
              while (keys.hasMoreElements()) {
                Object tmp = keys.nextElement();
                if (clName.equals(labelMap.get(tmp))) {
                  key = tmp;
                  break;
                }
              }
              labelMap.put(key, added.name);
            }
            else
              labelMap.put(clName, added.name);


            de.telnetec.modes.RedefinePoint.sync(labelMap);
            if (logger.isDebugEnabled())
              logger.debug(clName + " maps to " + labelMap.get(clName));
          } // else

          // Registered under its final name so labels resolved later by parse and parseValue find
          // it.
          elementsByName.put(added.name, added);
        }

      }
      match(RPAREN);
      match(SEMI);
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(statementSet);
    }
  }


  /**
   * Parses "exercise { input {...} followed by hint, exerciseStep, arrows and solution blocks in
   * any order and number }". The input block must come first; hints go to the draw settings,
   * solutions are added to the render state, and complete is called on the render state once the
   * loop ends, before the closing brace is matched.
   */
  private void parseExercise() {
    try {
      match(LITERAL_exercise);
      match(LCURLY);
      GeometryElement input = parseInput();
      construction.setInput(input);
      parse_loop:
      for (;;) {
        switch (LA(1)) {
          case LITERAL_hint: {
            HintSet h = parseHint();
            construction.setDrawSettings(h);
            continue;
          }
          case LITERAL_exerciseStep: {
            try { // for error handling
              match(LITERAL_exerciseStep);
              match(LCURLY);
              // Only peeks; the step's name is not kept.
              LT(1);
              match(IDENT);
              match(LPAREN);
              match(RPAREN);
              match(SEMI);
              while (LA(1) == IDENT) {
                parseOperation();
              }
              match(RCURLY);
            }
            catch (RecognitionException ex) {
              // Errors inside a block resync on the class-body set so the loop can still reach the
              // next block or the closing brace.
              reportError(ex);
              consume();
              consumeUntil(classBodySet);
            }
            continue;
          }
          case LITERAL_arrows: {
            // Set before the braces so every operation in the block configures the render state.
            current = construction.getRenderState();
            try { // for error handling
              match(LITERAL_arrows);
              match(LCURLY);
              while (LA(1) == IDENT) {
                parseOperation();
              }
              match(RCURLY);
            }
            catch (RecognitionException ex) {
              reportError(ex);
              consume();
              consumeUntil(classBodySet);
            }
            continue;
          }
          case LITERAL_solution: {
            HintSet s = parseSolution();
            construction.getRenderState().addSolution(s);
            continue;
          }
          default: {
            break parse_loop;
          }
        }
      }
      construction.getRenderState().complete();
      match(RCURLY);
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(statementSet);
    }
  }

  /**
   * Parses "port Name() { operations }": the name is resolved with the ports package prefix, and
   * the body's operations are invoked on the new instance between the onObjectUnloaded and
   * onPostLoad calls.
   */
  private void parsePort() {
    try { // for error handling
      match(LITERAL_port);
      String name = LT(1).getText();
      match(IDENT);
      match(LPAREN);
      match(RPAREN);
      try {
        current = de.telnetec.ports.Dispatcher.
                  createInstance(name, "de.telnetec.ports.");
      } catch (Exception e) {
        // Any creation failure leaves current null, so the body is still parsed but its operations
        // are skipped.
        current = null;
        e.printStackTrace(System.err);
        logger.debug(e);
      }
      match(LCURLY);
      if (current != null)
        construction.onObjectUnloaded(current);
      while (LA(1) == IDENT) {
        parseOperation();
      }
      if (current != null)
        construction.onPostLoad(current);

      match(RCURLY);
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(statementSet);
    }
  }
  /**
   * Parses "object qualified.Name() { operations }" like a port, but the class name is used
   * exactly as written.
   */
  private void parseObject() {
    try { // for error handling
      match(LITERAL_object);
      String name = parseQualifiedName();
      match(LPAREN);
      match(RPAREN);
      logger.debug("uhoh, object coming " + name);
      try {
        // only a graph algorithm is saved as an object (Dispatcher.writeState): no other class is made
        current = null;
        // Loading with initialize set to false checks the type without running the class's static
        // initialisers; a class that is not a GraphAlgorithm, or one that cannot be found, leaves
        // current null and its body is skipped.
        if (GraphAlgorithm.class.isAssignableFrom(Class.forName(name, false, Dispatcher.class.getClassLoader())))
          current = de.telnetec.ports.Dispatcher.createInstance(name, "");
      } catch (Exception e) {
        current = null;
        e.printStackTrace(System.err);
        logger.debug(e);
      }
      match(LCURLY);
      if (current != null)
        construction.onObjectUnloaded(current);
      while (LA(1) == IDENT) {
        parseOperation();
      }
      if (current != null)
        construction.onPostLoad(current);
      match(RCURLY);
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(statementSet);
    }
  }
  /**
   * Parses "behavior { Name(); operations }": instantiates the named class from the animations
   * package through its no-argument constructor, attaches it to the construction and makes it the
   * target of the body.
   */
  private void parseBehavior() {
    Behavior b = null;
    try { // for error handling
      match(LITERAL_behavior);
      match(LCURLY);
      String beh = LT(1).getText();
      match(IDENT);
      logger.debug("create Behavior");

      try {
      b = (Behavior)Class.forName("de.telnetec.animations."+beh).
               newInstance();
      } catch (Exception e) {
        // A failed lookup, instantiation or cast leaves b null, so current becomes null and the
        // body's operations are skipped.
        e.printStackTrace(System.err);
      }
      if (b != null)
        b.attach(construction);
      current = b;

      match(LPAREN);
      match(RPAREN);
      match(SEMI);
      while (LA(1) == IDENT) {
        parseOperation();
      }
      match(RCURLY);
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(statementSet);
    }
  }
  /**
   * Parses "hardware { Name(); operations }"; the name is matched but not used.
   */
  private void parseHardware() {
    try { // for error handling
      match(LITERAL_hardware);
      match(LCURLY);
      LT(1);
      match(IDENT);
      match(LPAREN);
      match(RPAREN);
      match(SEMI);
      while (LA(1) == IDENT) {
        parseOperation();
      }
      match(RCURLY);
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(statementSet);
    }
  }

  /**
   * Parses one operation and invokes the method of that name on the
   * current object via reflection.
   */
  private void parseOperation() {
    // Parses "name(values);" completely before deciding anything, so the input stays in step even
    // when the call is skipped.
    Vector paramlist = new Vector();
    try { // for error handling
      Token opname = LT(1);
      match(IDENT);
      match(LPAREN);
      switch (LA(1)) {
        case LPAREN:
        case LABEL:
        case LITERAL_null:
        case LITERAL_true:
        case LITERAL_false:
        case PLUS:
        case MINUS:
        case NUMBER:
        case LITERAL_NaN:
        case LBRACK: {
          paramlist = parseValueList();
          break;
        }
        case RPAREN: {
          break;
        }
        default: {
          throw new NoViableAltException(LT(1), getFilename());
        }
      }
      match(RPAREN);
      match(SEMI);
      if (logger.isDebugEnabled())
        logger.debug("Operating on " + current + " with " + opname);

      // A null target means the statement only had to be consumed.
      if (current == null)
        return;

      String methodName = opname.getText();
      // getMethod matches parameter types exactly, so each argument's runtime class is used,
      // except that null and any PGElement map to PGElement.class. Example: "op([1,0,1]);" looks
      // up op(Vec), and a parenthesised list arrives as a Vector, so it needs a Vector parameter.
      Class[] ca = new Class[paramlist.size()];
      Object[] oa = new Object[paramlist.size()];
      for (int i = 0; i < paramlist.size(); i++) {
        oa[i] = paramlist.elementAt(i);
        if (oa[i] == null || paramlist.elementAt(i) instanceof PGElement )
          ca[i] = PGElement.class;
        else
          ca[i] = paramlist.elementAt(i).getClass();
      }
      Method method = null;
      try {
        method = current.getClass().getMethod(methodName, ca);
      }
      catch (NoSuchMethodException nsme) {
        // An unknown operation is logged as "class:method:type:type" and skipped; parsing goes on
        // with the next statement.
        nsme.printStackTrace(System.err);
        logger.debug("Unknown operation, tag this method!");
        StringBuffer sb = new StringBuffer();
        sb.append(current.getClass().getName());
        sb.append(":");
        sb.append(methodName);
        sb.append(":");

        for (int i=0; i<ca.length; ++i)
          if (i>0) {
            sb.append(":");
            sb.append(ca[i]);
          } else
            sb.append(ca[i]);
        logger.debug(sb);
        return;
      }
      catch (SecurityException se) {
        se.printStackTrace(System.err);
        logger.debug("Security restriction on: " + methodName +
                     "(" + ca + ")");
        return;
      }

      if (method == null)
        return;
      else
      try {
        // Exceptions thrown by the invoked method are logged and swallowed so one failing call
        // does not stop the load.
        method.invoke(current, oa);
      }

      catch (InvocationTargetException inv) {
        inv.printStackTrace(System.err);
        logger.debug("While invoking " + methodName + "(" + ca + "):",
                     inv.getTargetException());
      }
      catch (IllegalAccessException iae) {
        iae.printStackTrace(System.err);
        logger.debug("While invoking " + methodName + "(" + ca + "):",
                     iae);
      }

      catch (Exception e) {
        logger.error("Catch all Exception", e);
      }
    }
    catch (RecognitionException ex) {
      // Resyncs on the declaration set, so a broken operation inside a block lets the enclosing
      // while loop carry on.
      reportError(ex);
      consume();
      consumeUntil(declSet);
    }
  }

  /**
   * Parses an IDENT followed by any mix of IDENT and DOT tokens; dots are only consumed, and each
   * further IDENT is appended after a dot. Example: a.b.c yields "a", then "a.b", then "a.b.c".
   * Returns null if the first token is not an IDENT.
   */
  private String parseQualifiedName() {
    String result = null;
    try { // for error handling
      Token id = LT(1);
      match(IDENT);
      result = id.getText();

      parse_loop:
      for (;;) {
        switch (LA(1)) {
          case IDENT: {
            Token id2 = LT(1);
            match(IDENT);
            result = result.concat(".").concat(id2.getText());
            continue;
          }
          case DOT: {
            match(DOT);
            continue;
          }
          default: {
            break parse_loop;
          }
        }
      }
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(identSet);
    }
    return result;
  }

  /**
   * Creates a HintSet with false as its second argument, where parseSolution passes true, makes it
   * current so the block's operations configure it, and returns it even after a syntax error.
   */
  private HintSet parseHint() {
    HintSet result = new HintSet(construction, false);
    current = result;

    try { // for error handling
      match(LITERAL_hint);
      match(LCURLY);
      while (LA(1) == IDENT) {
        parseOperation();
      }
      match(RCURLY);
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(classBodySet);
    }

    return result;
  }

  /**
   * A new GeometryElement becomes current so the input block's operations configure it before it
   * is returned.
   */
  private GeometryElement parseInput() {
    GeometryElement result = new GeometryElement(construction);
    current = result;

    try { // for error handling
      match(LITERAL_input);
      match(LCURLY);
      while (LA(1) == IDENT) {
        parseOperation();
      }
      match(RCURLY);
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(classBodySet);
    }

    return result;
  }

  private HintSet parseSolution() {
    HintSet result = new HintSet(construction, true);
    // depth counts the solution blocks read so far.
    ++depth;
    current = result;
    try { // for error handling
      match(LITERAL_solution);
      match(LCURLY);
      while (LA(1) == IDENT) {
        parseOperation();
      }
      match(RCURLY);
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(classBodySet);
    }

    return result;
  }

  /**
   * One or more values separated by commas; after a syntax error the values gathered so far are
   * returned.
   */
  private Vector parseValueList() {
    Vector result = new Vector();
    try { // for error handling
      Object v = parseValue();
      result.addElement(v);

      parse_loop:
      for (;;) {
        if (LA(1) == COMMA) {
          match(COMMA);
          Object v2 = parseValue();
          result.addElement(v2);
        }
        else
          break parse_loop;
      }
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(listEndSet);
    }
    return result;
  }

  /**
   * A LABEL yields its text without the first and last character, the token's delimiters; the null
   * keyword yields Java null.
   */
  private String parseString() {
    String result = null;
    try {
      switch (LA(1)) {
        case LABEL: {
          Token st = LT(1);
          match(LABEL);
          result = st.getText();
          result = result.substring(1, result.length()-1);
          break;
        }
        case LITERAL_null: {
          match(LITERAL_null);
          break;
        }
        default: {
          throw new NoViableAltException(LT(1), getFilename());
        }
      }
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(exprSet);
    }
    return result;
  }

  /**
   * Parses the left side of a construction statement: one or more names, optionally followed by a
   * comma and a vector. LA(2) decides whether a comma introduces another name or the vector.
   * Example: "A", "B", [1,0,1] gives ["A", "B", Vec].
   */
  private Vector parseParamList() {
    Vector result = new Vector();

    try { // for error handling
      String param = parseString();
      param = FileOps.unescape(param);
      result.add(param);

      parse_loop:
      for (;;) {
        if (LA(1) == COMMA &&
            (LA(2) == LABEL || LA(2) == LITERAL_null)) {
          match(COMMA);
          param = parseString();
          param = FileOps.unescape(param);
          result.add(param);
        }
        else
          break parse_loop;
      }
      // After the names only a closing bracket or brace, or a comma leading to the vector, may
      // follow.
      switch (LA(1)) {
        case RPAREN:
        case RCURLY: {
          break;
        }
        case COMMA: {
          match(COMMA);
          Vec ins = parseVec();
          result.addElement(ins);
          break;
        }
        default: {
          throw new NoViableAltException(LT(1), getFilename());
        }
      }
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(argListSet);
    }
    return result;
  }

  /**
   * Chooses by lookahead: ( starts a nested list returned as a Vector, empty for "()"; a label or
   * null is resolved through labelMap and elementsByName; true or false gives a Bool; a sign,
   * number or NaN gives a Complex; [ followed by a sign, number or NaN gives a Vec; [[ gives a
   * ComplexMatrix.
   */
  private Object parseValue() {
    Object result = null;
    try {
      if (LA(1) == LPAREN) {
        match(LPAREN);
        result = new Vector();
        switch (LA(1)) {
          case LPAREN:
          case LABEL:
          case LITERAL_null:
          case LITERAL_true:
          case LITERAL_false:
          case PLUS:
          case MINUS:
          case NUMBER:
          case LITERAL_NaN:
          case LBRACK: {
              result = parseValueList();
              break;
          }
          case RPAREN: {
            break;
          }
          default:
            throw new NoViableAltException(LT(1), getFilename());
        }
        match(RPAREN);

      }
      else
      if (LA(1) == LABEL || LA(1) == LITERAL_null) {
        String s = parseString();
        result = ElementFactory.resolveValue(s, labelMap, elementsByName);
      }
      else
      if (LA(1) == LITERAL_true || LA(1) == LITERAL_false) {
        result = parseBool();
      }
      else if (LA(1) == PLUS ||
               LA(1) == MINUS ||
               LA(1) == NUMBER ||
               LA(1) == LITERAL_NaN) {
        result = parseComplex();
      }
      else if (LA(1) == LBRACK && LA(2) >= PLUS && LA(2) <= LITERAL_NaN) {
        result = parseVec();
      }
      else if (LA(1) == LBRACK && LA(2) == LBRACK) {
        result = parseMatrix();
      }
      else
        throw new NoViableAltException(LT(1), getFilename());
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(valueSet);
    }
    return result;
  }

  /**
   * Reads an optional sign, a real part that is a NUMBER or NaN, and an optional imaginary part
   * that must start with its own sign. Example: "-2+3*i" gives re = -2, then parseReal reads
   * "+3*i" for im = 3. The leading sign is ignored for NaN.
   */
  private Complex parseComplex() {
    Complex result = null;
    double sign = 1.0;
    try {
      result = new Complex();

      switch (LA(1)) {
        case PLUS: {
          match(PLUS);
          break;
        }
        case MINUS: {
          match(MINUS);
          sign = -1.0;
          break;
        }
        case NUMBER:
        case LITERAL_NaN: {
          break;
        }
        default: {
          throw new NoViableAltException(LT(1), getFilename());
        }
      }
      switch (LA(1)) {
        case NUMBER: {
          Token c = LT(1);
          match(NUMBER);
          result.re = sign*Double.valueOf(c.getText()).doubleValue();
          break;
        }
        case LITERAL_NaN: {
          match(LITERAL_NaN);
          result.re = Double.NaN;
          break;
        }
        default: {
          throw new NoViableAltException(LT(1), getFilename());
        }
      }
      // A value with no imaginary part must be followed by a comma or a closing bracket; im then
      // keeps whatever the no-argument Complex constructor set.
      switch (LA(1)) {
        case PLUS:
        case MINUS: {
          result.im = parseReal();
          break;
        }
        case COMMA:
        case RPAREN:
        case RBRACK: {
          break;
        }
        default: {
          throw new NoViableAltException(LT(1), getFilename());
        }
      }
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(complexSet);
    }

    return result;
  }

  /**
   * Exactly three complex components inside brackets; a syntax error returns null.
   */
  private Vec parseVec() {
    Vec result = null;
    try { // for error handling
      match(LBRACK);
      Complex e1 = parseComplex();
      match(COMMA);
      Complex e2 = parseComplex();
      match(COMMA);
      Complex e3 = parseComplex();
      match(RBRACK);
      result = new Vec(e1, e2, e3);
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(vecSet);
    }
    return result;
  }

  /**
   * Reads three bracketed rows of three complex entries and passes them to the constructor in row
   * order, c1 to c3 being the first row.
   */
  private ComplexMatrix parseMatrix() {
    ComplexMatrix result = null;
    try { // for error handling
      match(LBRACK);
      match(LBRACK);
      Complex c1 = parseComplex();
      match(COMMA);
      Complex c2 = parseComplex();
      match(COMMA);
      Complex c3 = parseComplex();
      match(RBRACK);
      match(LBRACK);
      Complex c4 = parseComplex();
      match(COMMA);
      Complex c5 = parseComplex();
      match(COMMA);
      Complex c6 = parseComplex();
      match(RBRACK);
      match(LBRACK);
      Complex c7 = parseComplex();
      match(COMMA);
      Complex c8 = parseComplex();
      match(COMMA);
      Complex c9 = parseComplex();
      match(RBRACK);
      match(RBRACK);
      result = new ComplexMatrix(c1, c2, c3, c4, c5, c6, c7, c8, c9);
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(valueSet);
    }
    return result;
  }

  /**
   * Returns a Bool for the keyword, or null after a syntax error.
   */
  private Bool parseBool() {
    Bool result = null;
    try {
      switch (LA(1)) {
        case LITERAL_true: {
          match(LITERAL_true);
          result = new Bool(true);
          break;
        }
        case LITERAL_false: {
          match(LITERAL_false);
          result = new Bool(false);
          break;
        }
        default: {
          throw new NoViableAltException(LT(1), getFilename());
        }
      }
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(valueSet);
    }
    return result;
  }

  private double parseReal() {
    double result = 0.0;
    double sign = 1.0;

    try {
      switch (LA(1)) {
        case PLUS: {
          match(PLUS);
          break;
        }
        case MINUS: {
          match(MINUS);
          sign = -1.0;
          break;
        }
        default: {
          throw new NoViableAltException(LT(1), getFilename());
        }
      }

      if (LA(1) == NUMBER || LA(1) == LITERAL_NaN) {
        switch (LA(1)) {
          case NUMBER: {
            Token re = LT(1);
            match(NUMBER);
            result = sign*Double.valueOf(re.getText()).doubleValue();
            break;
          }
          case LITERAL_NaN: {
            match(LITERAL_NaN);
            result = Double.NaN;
            break;
          }
          default: {
            throw new NoViableAltException(LT(1), getFilename());
          }
        }
        switch (LA(1)) {
          case STAR: {
            match(STAR);
            break;
          }
          case LITERAL_I:
          case LITERAL_i: {
            break;
          }
          default: {
            throw new NoViableAltException(LT(1), getFilename());
          }
        }
        parseImaginaryUnit();
      }
      else if (LA(1) == LITERAL_I || LA(1) == LITERAL_i) {
        parseImaginaryUnit();
        match(STAR);
        switch (LA(1)) {
          case PLUS: {
            match(PLUS);
            break;
          }
          case MINUS: {
            match(MINUS);
            sign = -sign;
            break;
          }
          case NUMBER:
          case LITERAL_NaN: {
            break;
          }
          default: {
            throw new NoViableAltException(LT(1), getFilename());
          }
        }
        switch (LA(1)) {
          case NUMBER: {
            Token tmp = LT(1);
            match(NUMBER);
            result = sign*Double.valueOf(tmp.getText()).doubleValue();
            break;
          }
          case LITERAL_NaN: {
            match(LITERAL_NaN);
            result = Double.NaN;
            break;
          }
          default: {
            throw new NoViableAltException(LT(1), getFilename());
          }
        }
      }
      else
        throw new NoViableAltException(LT(1), getFilename());

    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(complexSet);
    }
    return result;
  }

  /**
   * Accepts either the capital or the lower-case letter as the imaginary unit.
   */
  private void parseImaginaryUnit() {
    try {
      switch (LA(1)) {
        case LITERAL_I: {
          match(LITERAL_I);
          break;
        }
        case LITERAL_i: {
          match(LITERAL_i);
          break;
        }
        default:
          throw new NoViableAltException(LT(1), getFilename());
      }
    }
    catch (RecognitionException ex) {
      reportError(ex);
      consume();
      consumeUntil(ruleSet);
    }
  }

  /**
   * Indexed by token type, so the constants at the top must keep matching these positions; the
   * first four entries are the library's reserved types, and the entries after index 38 are not
   * used in this parser's switches.
   */
  private static String _tokenNames[] = {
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
   * Each token set marks token type n with bit n of its long words and lists the tokens that
   * consumeUntil stops at when its rule recovers from an error.
   */
  private static final long _tokenSet_0_data[] = {2L, 0L};
  private static BitSet eofSet = new
      BitSet(_tokenSet_0_data);
  private static final long _tokenSet_1_data[] = {210168498L, 0L};
  private static BitSet statementSet = new
      BitSet(_tokenSet_1_data);
  private static final long _tokenSet_2_data[] = {210169586L, 0L};
  private static BitSet declSet = new
      BitSet(_tokenSet_2_data);
  private static final long _tokenSet_3_data[] = {128L, 0L};
  private static BitSet identSet = new
      BitSet(_tokenSet_3_data);
  private static final long _tokenSet_4_data[] = {6820864L, 0L};
  private static BitSet classBodySet = new
      BitSet(_tokenSet_4_data);
  private static final long _tokenSet_5_data[] = {256L, 0L};
  private static BitSet listEndSet = new
      BitSet(_tokenSet_5_data);
  private static final long _tokenSet_6_data[] = {33621248L, 0L};
  private static BitSet exprSet = new
      BitSet(_tokenSet_6_data);
  private static final long _tokenSet_7_data[] = {1280L, 0L};
  private static BitSet argListSet = new
      BitSet(_tokenSet_7_data);
  private static final long _tokenSet_8_data[] = {33554688L, 0L};
  private static BitSet valueSet = new
      BitSet(_tokenSet_8_data);
  private static final long _tokenSet_9_data[] = {34393293056L, 0L};
  private static BitSet complexSet = new
      BitSet(_tokenSet_9_data);
  private static final long _tokenSet_10_data[] = {33555712L, 0L};
  private static BitSet vecSet = new
      BitSet(_tokenSet_10_data);
  private static final long _tokenSet_11_data[] = {103112769792L, 0L};
  private static BitSet ruleSet = new
      BitSet(_tokenSet_11_data);
}
