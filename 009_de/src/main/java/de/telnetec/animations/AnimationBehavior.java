/*
 * Provides a base simulation element whose stepping and physics hooks do nothing or return 0, so
 * subclasses override only the hooks they need. It keeps an active flag, which formulas see under
 * the name "simulate" as property 100. It also keeps a listener list and the distinct levels
 * recorded by setLayer. bind stores the dispatcher that addToLevel and unbind use later. Attribute
 * reads and edits that no subclass handles end in an AttributeException, and writeLevels emits the
 * level lines for subclasses' scripts.
 */
package de.telnetec.animations;

import de.telnetec.geometry.AttributeContext;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.GeometryListenerList;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.RangeProperty;
import de.telnetec.math.Complex;
import de.telnetec.math.Deferrable;
import de.telnetec.math.Location;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

public class AnimationBehavior implements SimulationElement {

  /**
   * Active flag; property 100 reports it inverted, as the deferred state of a double.
   */
  private boolean simulating = false;

  /**
   * Null until bind is called; addToLevel dereferences it, so binding must come first.
   */
  protected Dispatcher dispatcher;

  /**
   * Zero-length, so getChildArray reports no child nodes.
   */
  private final AttributeNode[] attributes = new AttributeNode[0];

  @Override
  public void removeItem(ElementChangeListener l) {
    listeners.removeListener(l);
  }

  @Override
  public void addItem(ElementChangeListener l) {
    listeners.addListener(l);
  }

  /**
   * Setting attributes or properties by name is not supported on any behavior here.
   */
  @Override
  public void setAttribute(StringPGPair a, StringPGPair value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setProperty(String p, String p1) {
    throw new UnsupportedOperationException();
  }

  public void setActive(boolean b) {
    this.simulating = b;
  }

  public boolean isActive() {
    return simulating;
  }

  public void setStage(int stage) {}

  public void setStep(double t) {}

  public void initialize() {}

  public void reset() {}

  public void begin() {}

  public void end() {}

  public void finish() {}

  public void commit() {}

  public void rollback() {}

  public void updateViews() {}

  public void setState(Vec position, Vec velocity) {}

  public void accumulateForces(double time, int stage, double mass,
          Location speed, Location acceleration) {}

  /**
   * Default of 0 for every stage and kind, so elements without their own terms add nothing.
   */
  public double computeDifference(int stage, int what) {
    return 0;
  }

  public void applyStage(int stage) {}

  public void applyStep(double time, int stage, double weights[]) {}

  public void advance() {}

  public void prepare() {}

  public void setVelocities(int stage) {}

  public void setTime(double time) {}

  public double getEnergy() {
    return 0;
  }

  public double getPotential() {
    return 0;
  }

  public void writeScript(PrintWriter p, GlobalSimulation globals) {

  }

  public void bind(Dispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  /**
   * Emits one addToLevel(i) line per level group containing s, with group indices from 0;
   * membership in groups 0 and 2 gives addToLevel(0) and addToLevel(2).
   */
  public void writeLevels(PrintWriter p, SimulationElement s, GlobalSimulation globals) {
    for (int i = 0; i < globals.levelGroups.length; i++) {
      if (globals.levelGroups[i].contains(s)) {
        p.println("          addToLevel(" + i + ");");
      }
    }
  }

  /**
   * The int cast truncates the real part, so 2.7 selects level 2.
   */
  public void addToLevel(Complex c) {
    dispatcher.animationController.setLevel(this, (int)c.real);
  }

  public AttributeNode[] getChildArray() {
    return attributes;
  }

  public Object evaluate(Attribute id, AttributeContext animation)
          throws AttributeException {

    // Fallback for every attribute id a subclass does not handle; there is no value to report,
    // hence null.
    throw new AttributeException(this, id, null);
  }

  /**
   * One empty vector shared by every instance; subclasses with attributes override getChildren.
   */
  private static Vector DEFAULT_ATTRIBUTES = new Vector(0);

  public Vector getChildren() {
    return DEFAULT_ATTRIBUTES;
  }

  public void visit(Attribute id, PropertyValue pv) throws AttributeException2, AttributeException {
    throw new AttributeException(this, id, pv);
  }

  
  public final static Attribute ATTRIBUTE_A =
      new RangeProperty(3, 4, 
              1,
              21, 0, 1.0, true);
  public final static Attribute ATTRIBUTE_B =
      new RangeProperty(3, 4, 
              2,
              22, 0, 1.0, true);
  
  
  private GeometryListenerList listeners = new GeometryListenerList();  
  public static final ArrayList EMPTY_LIST = new ArrayList(0);

  /**
   * Distinct layer numbers stored as Integer, replayed in insertion order by unbind.
   */
  private Vector levels = new Vector(2);

  @Override
  public void setLayer(int layer) {
    Integer arg = new Integer(layer);
    // contains compares Integers by value, so calling setLayer(3) twice stores 3 once.
    if(!levels.contains(arg))
      levels.add(arg);
  }

  @Override
  public int getIdForName(String n) {
    // n must be non-null; any unknown name maps to 0.
    if (n.equals("simulate"))
      return 100;
    return 0;
  }

  @Override
  public void evaluateProperty(int prop, BaseFormula f) {
    Deferrable d = null;
    // Only ids 100 to 110 get a fresh double result; for any other id, d stays null and f is left
    // untouched.
    if (prop>=100&&prop<=110) {
      f.newDouble();
      d=(Deferrable)f.result;
    }

    if (d == null)
      return;
    
    switch (prop) {
    case 100:
      // Deferred means not simulating, so an active element yields a non-deferred value.
      d.setDeferred(!simulating);
      break;

    default:
    }
  }

  @Override
  public void assignProperty(int prop, Value v, Construction c) {
    switch (prop) {
    case 100:
      // only deferrable values are taken over
      if (v != null && v.typeCode() == 1) {
        Deferrable d=(Deferrable)v;
        // Inverse of the mapping in evaluateProperty, so reading and then assigning property 100
        // leaves the flag unchanged.
        simulating = !d.isDeferred();
      }
      break;
    default:
    }
  }

  @Override
  public void unbind(Dispatcher dispatcher) {
    // Passes each recorded level to the controller together with this element.
    for(int i=0;i<levels.size();i++) {
      Integer arg = (Integer)levels.elementAt(i);
      dispatcher.animationController.setLevel(this, arg.intValue());
    }
  }
}
