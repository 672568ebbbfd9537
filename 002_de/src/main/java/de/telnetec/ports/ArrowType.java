/*
 * Holds the four ints of an element's arrow: mode, type, fraction and size. The inspector reads
 * and writes them through the Attribute-based getAttribute and setAttribute, and each successful
 * set raises the owning element's algorithm serial number. As an undo Restorer, save copies
 * another instance in, restore copies this one out, and newInstance makes a copy with the same
 * owner.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeChangeListenerCollection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.IntRangeNamed;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.toolkit.undo.Restorer;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Arrow settings of one element. The inspector edits them through attribute ids ARROW_TYPE to ARROW_FRACTION, and
 * they are written to output as setArrowType(mode,type,fraction,size).
 */
public class ArrowType implements Cloneable, Restorer, Inspectable {

  /**
   * Element whose algorithm serial number is raised on each inspector change; copies made with
   * ArrowType(ArrowType) leave it null.
   */
  private PGElement owner;

  private int mode;
  private int type;
  private int fraction;
  private int size;

  public static final int NO=0;
  public static final int START=1;
  public static final int END=2;
  public static final int BOTH=3;
  
  public static final int SPRING=4;
  
  /**
   * The ids ARROW_TYPE to ARROW_FRACTION must match the cases in getAttribute and setAttribute. The inspector ranges
   * are: type 0..3, mode 0..3, size 0..20 and fraction 0..100.
   */
  public static final Attribute typeAtt=new IntRangeNamed(ATT.TAB_APPEARANCE_PLUS,ATT.G_SPC_ARROW,2,ATT.ARROW_TYPE, 0, 3, "arrowType");
  public static final Attribute modeAtt=new IntRangeNamed(ATT.TAB_APPEARANCE_PLUS,ATT.G_SPC_ARROW,1,ATT.ARROW_MODE, 0, 3, "arrowMode");
  public static final Attribute sizeAtt=new IntRange(ATT.TAB_APPEARANCE_PLUS,ATT.G_SPC_ARROW,3,ATT.ARROW_SIZE, 0, 20);
  public static final Attribute fractionAtt=new IntRange(ATT.TAB_APPEARANCE_PLUS,ATT.G_SPC_ARROW,4,ATT.ARROW_FRACTION, 0, 100);
  
  /**
   * Shared by every instance and filled once in the static block; getInspectableAttributes returns
   * this same Vector, so a change to it affects all instances.
   */
  protected static Vector attributes=new Vector();
  static {
      attributes.add(typeAtt);
      attributes.add(modeAtt);
      attributes.add(sizeAtt);
      attributes.add(fractionAtt);
      
  }
  
  public void removeAttributeChangeListener(AttributeChangeListener aacl){
    aclc.removeAttributeChangeListener(aacl);
  }

  public void addAttributeChangeListener(AttributeChangeListener aacl){
    aclc.addAttributeChangeListener(aacl);
  }

  /**
   * Empty array: arrow settings have no nested inspectable parts.
   */
  private static final Inspectable[] CHILDREN=new Inspectable[]{};
  
  public Vector<Attribute> getInspectableAttributes() {
    return attributes;
  }
  /**
   * Both name-based setAttribute overloads reject every call; only the Attribute-based overload
   * changes values.
   */
  public void setAttribute(StringPGPair name, StringPGPair val){
      throw new UnsupportedOperationException();
  }
  public void setAttribute(String name, String val){
      throw new UnsupportedOperationException();
  }
  /**
   * Returns the field as a boxed Integer; any other id throws with a null value argument.
   */
  public Object getAttribute(Attribute a, CindyFormatter cf) throws UnsupportedAttributeException {
    switch(a.getId()){      
    case ATT.ARROW_TYPE: return new Integer(type);
    case ATT.ARROW_MODE: return new Integer(mode);
    case ATT.ARROW_SIZE: return new Integer(size);
    case ATT.ARROW_FRACTION:    return new Integer(fraction);
    }
    throw new UnsupportedAttributeException(this, a, null);
  }

  private AttributeChangeListenerCollection aclc = new AttributeChangeListenerCollection();
  
  
  /**
   * Stores the int from v with no check against the inspector ranges; an unknown id throws before
   * the serial number is touched.
   */
  public void setAttribute(Attribute a, AttributeValue v) throws IllegalValueException, UnsupportedAttributeException {
      switch (a.getId()) {
       
      case ATT.ARROW_TYPE: 
          type=v.getAsInt();
          break;
      case ATT.ARROW_MODE: 
          mode=v.getAsInt();
          break;
      case ATT.ARROW_SIZE: 
          size=v.getAsInt();
          break;
      case ATT.ARROW_FRACTION:    
          fraction=v.getAsInt();
          break;    
       default:
        throw new UnsupportedAttributeException(this, a, v);
      }      
      // Runs only after a known id was stored and needs a non-null owner; the plain setters below
      // skip this step.
      owner.algorithm.increaseSerialNumber();
  }  
  
  public Inspectable[] getInspectableChildren() {
    return CHILDREN;
  }

/**
 * Arguments come in the order mode, type, fraction, size, the same order toString prints and
 * newInstance passes.
 */
public ArrowType(PGElement owner, int m, int t, int f, int s) {
    this.owner=owner;
    mode=m;
    size=s;
    type=t;
    fraction=f;
  }

  /**
   * Uses only the real parts, truncated toward zero: 2.9 gives 2 and -1.5 gives -1.
   */
  public void init(Complex cmode, Complex ctype, Complex cfraction, Complex csize) {
    mode=(int)cmode.real;
    type=(int)ctype.real;
    fraction=(int)cfraction.real;
    size=(int)csize.real;
  }

  /**
   * Copies the four values; owner stays null.
   */
  public ArrowType(ArrowType a) {
    assign(a);
  }

  /**
   * Copies the four values and attaches them to the given owner.
   */
  public ArrowType(PGElement owner, ArrowType a) {
    this.owner = owner;
    assign(a);
  }

  /**
   * Same argument order as the constructor.
   */
  public void assign(int m, int t, int f, int s) {
    mode=m;
    size=s;
    type=t;
    fraction=f;
  }

  public void assign(ArrowType a) {
    mode=a.mode;
    size=a.size;
    type=a.type;
    fraction=a.fraction;
  }
  
  /**
   * Compares the four ints only; owner is ignored.
   */
  public boolean equals(ArrowType a) {
    return
        (mode==a.mode) &&
        (size==a.size) &&
        (type==a.type) &&
        (fraction==a.fraction);
  }

  /**
   * x must be an ArrowType, or the cast throws.
   */
  public boolean resembles(Object x) {
    return equals((ArrowType)x);
  }
  public void restore(Object x) {
    ((ArrowType)x).assign(this);
  }
  public void save(Object x) {
    assign((ArrowType)x);
  }

  /**
   * Mode 2, type 1, fraction 50 and size 8 give "(2,1,50,8)".
   */
  public String toString() {
    StringBuffer sb=new StringBuffer();
    sb.append('(');
    sb.append(mode);
    sb.append(',');
    sb.append(type);
    sb.append(',');
    sb.append(fraction);
    sb.append(',');
    sb.append(size);
    sb.append(')');
    return sb.toString();
  }

  /**
   * Keeps the same owner, unlike the one-argument copy constructor.
   */
  public Restorer newInstance() {
    return new ArrowType(owner, mode,type,fraction, size);
  }

  /**
   * Same output as writeAppearance; with owner A and the values above it prints
   * A.setArrowType(2,1,50,8);
   */
  public void writeSettings(PrintWriter out, String owner) {
    StringBuffer b=new StringBuffer();
    b.append(owner); b.append(".setArrowType");
    b.append(toString());
    b.append(";");
    out.println(b);
  }

  public void writeAppearance(PrintWriter out, String owner) {
    out.println(owner+".setArrowType"+toString()+";");
  }

  /**
   * These setters change one field without raising the owner's serial number.
   */
  public void setMode(int mode) {
    this.mode=mode;
  }

  public void setType(int type) {
    this.type=type;
  }

  public void setFraction(int fraction) {
    this.fraction=fraction;
  }

  public void setSize(int size) {
    this.size=size;
  }
  public int getMode() {
    return mode;
  }

  public int getType() {
    return type;
  }

  public int getFraction() {
    return fraction;
  }

  public int getSize() {
    return size;
  }
}
