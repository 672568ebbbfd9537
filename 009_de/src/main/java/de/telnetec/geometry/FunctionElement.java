/*
 * Applies a user-entered formula as a point transformation, and adds intersection points between
 * this element and the rest of the construction. setText compiles the text with the compiler
 * service found through the dispatcher given to setDispatcher, then stores the formula and its
 * source in the TrFunction algorithm. transformPoint reads that formula back, binds the input
 * point to the variable chosen by findMainTerm, and turns the result into a normalized homogeneous
 * vector. handlePress pairs this element with every element of the construction and inserts the
 * output of each accepted line intersection. setDispatcher must run before setText, or setText
 * does nothing.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.LineIntersectionAlgorithm;
import de.telnetec.algorithms.TrFunction;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.ComplexMatrix;
import de.telnetec.geometry.formula.VariableRef;
import de.telnetec.math.Complex;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.PortFactory;
import de.telnetec.ports.Style;

import java.io.PrintWriter;
import java.util.Vector;

public class FunctionElement extends GeometricElement {
  
    /**
     * The logger is registered under the PGFunction name, not under this class's name; handlePress
     * logs here at debug level.
     */
    private final static org.apache.log4j.Logger log =
      org.apache.log4j.Logger.getLogger("de.telnetec.geometry.PGFunction");
     
  /**
   * transformPoint returns this buffer itself, so a caller that keeps the result must copy it
   * before the next call.
   */
  Vec tempVec = new Vec();
  public Vec outputVec = new Vec();
  /**
   * Normalized copy of the input point, so the caller's vector is not changed by the evaluation
   * attempts.
   */
  public Vec argVec= new Vec();
  /**
   * Vec2 copy of argVec that supplies the list form and the complex form of the argument.
   */
  public Vec2 argVec2=new Vec2();

  /**
   * Registered with the typed element in attachHook and removed again in detachHook.
   */
  Complex tempComplex = new Complex();
  Complex tempResult = new Complex();
  
  /**
   * Null until setDispatcher runs; setText and the last fallback of findMainTerm look up the
   * compiler service through it.
   */
  private Dispatcher dispatcher3;

  BaseFormula formulaContext;

  // transform a single point
  public Vec transformPoint(Vec point) {
      argVec.copyFrom(point).normalize();
      // The formula is fetched anew on every call, so a later setText takes effect without further
      // steps; with no formula, tempVec is returned with its earlier contents.
      formulaContext=((TrFunction) algorithm).getFormula();
      if (formulaContext == null)
          return tempVec;
      VariableRef main = findMainTerm();
      argVec2.copyFrom(argVec);
      // push saves the variable's current value so that pop can restore it after evaluation; each
      // push needs its matching pop.
      main.push();

      // First attempt binds the point as a list of its two coordinates.
      main.assign(argVec2.asList());
          
      if (formulaContext != null) {
          Value check = formulaContext.evaluate();
          
          // retry with homogeneous coordinates, then with a complex number
          if (check.isUndefined()) {
              // Second attempt binds the whole homogeneous vector.
              main.assign(argVec.toValue());
              check = formulaContext.evaluate();
              if (check.isUndefined()) {
                  // Last attempt passes the point as one complex number, e.g. x 3 and y 4 become
                  // 3+4i.
                  main.assign(new Complex(argVec2.x, argVec2.y));
                  check = formulaContext.evaluate();
              }
          }

          // Restores the variable before either return below, so the formula's variable holds its
          // earlier value again.
          main.pop();
          
          // If all three bindings came out undefined, the caller's own point is returned instead
          // of tempVec.
          if (check.isUndefined()) {
              return point;
          }
          // A complex result is read as the point (re, im, 1); a matrix with two entries goes
          // through a Vec2, and one with three entries is copied as a full vector.
          if (check.getType()==2) {
              tempVec.set(((Complex)check).re, ((Complex)check).im, 1);
          } else if (check.getType()==14 && ((ComplexMatrix)check).isPair()) {
              tempVec.set(((ComplexMatrix) check).toVec2());
          } else if (check.getType()==14 && ((ComplexMatrix)check).isTriple()) {
              tempVec.copyFrom(((ComplexMatrix) check).toVec3());
          }
          // A result of any other type leaves tempVec with its previous contents, which are
          // normalized as well.
          tempVec.normalize();
      }
      return tempVec;
  }
 
     public boolean isCopyable() {
      return true;   
  }

  /**
   * Calls the superclass first, then adds tempComplex; detachHook undoes both steps in the same
   * order.
   */
  public void attachHook(TypedElement typedElement) {
  	super.attachHook(typedElement);
  	typedElement.add(tempComplex);
  }

  public void detachHook(TypedElement typedElement) {
  	super.detachHook(typedElement);
  	typedElement.remove(tempComplex);
  } 
  
  /**
   * No element counts as the same as this one, whatever is passed in.
   */
  public boolean isSameElement(PGElement elem) {
    return false;
  }
  /**
   * Picks the variable that receives the input point, trying the stages in a fixed order.
   */
  protected VariableRef findMainTerm() {
     Vector vec=new Vector();
     formulaContext.collectVariables(vec);
     for (int i=0; i< vec.size(); i++) {
         VariableRef ref = (VariableRef) vec.elementAt(i);
         // A variable named "#" wins over every other rule.
         if (ref.getName().equals("#"))
             return ref;
     }
     // A formula with exactly one variable uses it whatever its name.
     if (vec.size()==1) {
         return (VariableRef) vec.get(0);
     }
     for (int i=0; i< vec.size(); i++) {
       VariableRef ref = (VariableRef) vec.elementAt(i);
       // Next, the first variable whose execute() returns null, which counts as not yet having a
       // value.
       if (ref.execute()==null)
         return ref;
     }
     // Then the names x, y, z, t and v are tried in that order; e.g. for variables a and y, both
     // with values, y is chosen.
     for (int i=0; i< vec.size(); i++) {
       VariableRef ref = (VariableRef) vec.elementAt(i);
       if (ref.getName().equals("x"))
           return ref;
     }
    for (int i=0; i< vec.size(); i++) {
      VariableRef ref = (VariableRef) vec.elementAt(i);
      if (ref.getName().equals("y"))
          return ref;
    }
     for (int i=0; i< vec.size(); i++) {
        VariableRef ref = (VariableRef) vec.elementAt(i);
        if (ref.getName().equals("z"))
            return ref;
     }
     for (int i=0; i< vec.size(); i++) {
        VariableRef ref = (VariableRef) vec.elementAt(i);
        if (ref.getName().equals("t"))
            return ref;
     }
         for (int i=0; i< vec.size(); i++) {
            VariableRef ref = (VariableRef) vec.elementAt(i);
            if (ref.getName().equals("v"))
               return ref;
         }
         // With no variables, or none that matches, a reference is built from the compiler's
         // variables; this needs dispatcher3 to be set.
         return BaseFormula.fromSource(((CindyScriptCompiler) dispatcher3.getService("de.telnetec.geometry.formula.CindyScriptCompiler")).variables);
  }
  
   
  
  public boolean handlePress(Dispatcher dispatcher, int state, int ctrl) {
      log.debug("ActionPerformed by " + this);

      // Every element of the construction is tried as an intersection partner.
      ElementList list = dispatcher.construction.elements.getElements();

      ElementList pair = new ElementList();
      ElementList simulation = new ElementList();
      
      for (int i = 0; i < list.size(); i++) {
          // The pair list is reused on each pass, so it is cleared and refilled with this element
          // first and the candidate second.
          pair.clear();
          pair.add(this);
          pair.add(list.getByIndex(i));
          LineIntersectionAlgorithm type =
                  new LineIntersectionAlgorithm();
          if (!type.acceptsSelection(pair))
              continue;
          // The algorithm is configured from the pair and computed before its output is read.
          type.setFromSelection(pair);
          type.createOutput();
          type.updateResult();
          type.onReset();
          type.getType();
          PGElement[] temp = type.getOutput();
          PGElement inserted =
              dispatcher.insertElement(temp[0]);
          simulation.add(inserted);
          // When insertElement returns the new element itself, it gets a copy of the partner's
          // style; a different returned object keeps its own style but is still selected.
          if (inserted == temp[0])
              inserted.setAppearanceObject(
                  new Style(list.getByIndex(i).getAppearance()));
      }
      // The inserted elements, possibly none, become the new selection.
      dispatcher.construction.setSelection(simulation);

      dispatcher.undoManager.setPending((UndoOperation) null);
      Dispatcher.refresher.refresh(dispatcher);
      return true;
  }

  public String getTypeCode() {
    return "F";
  }
  
  public ElementPort3 accept(PortFactory pf) {
     return pf.createPort(this);
  }
  
  public boolean isExpandable() {
    return true;
  }
  
  /**
   * Appends a setText call with the quoted source text after the superclass output, so the formula
   * is written as its text, not in compiled form.
   */
  public void writeTo(PrintWriter pw, de.telnetec.parser.ParserHelper helper) {
    super.writeTo(pw, helper);
    pw.println(this + ".setText(" +
                   FileOps.quoteString(((TrFunction) algorithm).getText()) + ");");
  } 

  public void setDispatcher(Dispatcher dispatcher) {
      dispatcher3 = dispatcher;
  }
    
  public void setText(String text) {
     
      // Without a dispatcher or a compiler service the call is ignored, and the algorithm keeps
      // its earlier formula and source.
      if (dispatcher3 !=null && dispatcher3.getService("de.telnetec.geometry.formula.CindyScriptCompiler") != null) {
      BaseFormula formula = ((BaseFormula) dispatcher3.getService("de.telnetec.geometry.formula.CindyScriptCompiler").compile(text, "PGFunction"));
      ((TrFunction) algorithm).setFormula(formula);
      ((TrFunction) algorithm).setSource(text);
      }
  }

  /**
   * Only the name of the pair is used as formula text; its element is ignored.
   */
  public void setText(StringPGPair object) {
    setText(object.name);
  }

}
