/*
 * Holds the four integers that shape an arrow for one element: mode, type, tip width and tip
 * length. They are reachable three ways: plain getters and setters, the inspector's attribute
 * protocol keyed by ids 100 to 103, and the undo protocol of copy, apply, revert and hasValue.
 * Writes through visit also refresh the owning element's label, while the direct setters change
 * only the field. The same four values serialise to a parenthesised tuple used for code export.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.EvaluationContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.GeometryListenerList;
import de.telnetec.inspector.IntRangeProperty;
import de.telnetec.inspector.NamedAttribute;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Complex;
import de.telnetec.toolkit.undo.UndoTarget;

import java.io.PrintWriter;
import java.util.Vector;

public class ArrowStyle implements Cloneable, UndoTarget, AttributeNode {
	
	/**
	 * Owner whose algorithm is refreshed after each inspector write; the copy constructor that
	 * takes only a style leaves it unset.
	 */
	private PGElement element;

	public int arrowMode; // 0: none, 1 and 2: one end each, 3: both ends
	public int arrowType;
	public int tipWidth;
	public int tipLength;

	public final static Attribute arrowTypeAttribute = new NamedAttribute(
		2,
		1,
		2,
		100,
		0,
		3,
    "arrowType");
  public final static Attribute arrowModeAttribute = new NamedAttribute(
    2,
    1,
    1,
    101,
    0,
    3,
    "arrowMode");
  public final static Attribute tipWidthAttribute = new IntRangeProperty(
		2,
		1,
		3,
		102,
		0,
		20);
  public final static Attribute tipLengthAttribute = new IntRangeProperty(
    2,
    1,
    4,
    103,
    0,
    100);
    
  /**
   * One list shared by all instances and filled once by the static block below; getChildren
   * returns this same Vector.
   */
  protected static Vector attributes = new Vector();
  
  static {
    attributes.add(arrowTypeAttribute);
    attributes.add(arrowModeAttribute);
    attributes.add(tipWidthAttribute);
    attributes.add(tipLengthAttribute);
  }

	private static final AttributeNode[] noChildren = new AttributeNode[0];
	private GeometryListenerList listeners = new GeometryListenerList();
  
  public void removeItem(ElementChangeListener evl) {
    listeners.removeListener(evl);
  }
  public void addItem(ElementChangeListener evl) {
    listeners.addListener(evl);
  }

  public Vector getChildren() {
    return attributes;
  }
  
  /**
   * Name/value string writes are rejected, so changes must arrive through visit or the setters.
   */
  public void setAttribute(StringPGPair name, StringPGPair value) {
		throw new UnsupportedOperationException();
  }
  public void setProperty(String name, String value) {
		throw new UnsupportedOperationException();
  }

  /**
   * Looks up a field by attribute id and returns it boxed; any id other than 100 to 103 throws
   * instead of returning null.
   */
  public Object evaluate(Attribute name, EvaluationContext attrs)
  throws AttributeException {
		switch (name.getId()) {
      case 100:
        return new Integer(arrowType);
      case 101:
        return new Integer(arrowMode);
      case 102:
        return new Integer(tipLength);
      case 103:
        return new Integer(tipWidth);
    default:
		  throw new AttributeException(this, name, null);
		}

  }
  /**
   * Stores the value's int form in the field that evaluate reads for the same id, so a value
   * written here reads back unchanged.
   */
  public void visit(Attribute name, PropertyValue value) throws AttributeException2, AttributeException {
    switch (name.getId()) {
      case 100: {
      arrowType = value.intValue();
      break;
    }
    case 101:
      arrowMode = value.intValue();

      break;
    case 102:
      tipLength = value.intValue();

      break;
    case 103:
      tipWidth = value.intValue();

      break;
    default:
      throw new AttributeException(this, name, value);
    }
    // Reached only after a known id was stored, because an unknown id throws from the default
    // branch first.
    element.algorithm.refreshLabel();
    
  }

  public AttributeNode[] getChildArray() {
  	return noChildren;
  }
  
 	public ArrowStyle(PGElement element, int arrowMode, int arrowType, int tipWidth, int tipLength) {
  	this.element = element;
		this.arrowMode = arrowMode;
		this.tipLength = tipLength;
		this.arrowType = arrowType;
		this.tipWidth = tipWidth;
	}

	/**
	 * Casting the real part truncates toward zero and drops the imaginary part, so 2.7 becomes 2
	 * and -1.5 becomes -1.
	 */
	public void setFromComplex(
		Complex arrowMode,
		Complex arrowType,
		Complex tipWidth,
		Complex tipLength) {
		this.arrowMode = (int) arrowMode.real;
		this.arrowType = (int) arrowType.real;
		this.tipWidth = (int) tipWidth.real;
		this.tipLength = (int) tipLength.real;
	}

	public ArrowStyle(ArrowStyle a) {
		copyFrom(a);
	}

	public ArrowStyle(PGElement element, ArrowStyle a) {
		this.element = element;
		copyFrom(a);
	}
	
	public void set(int am, int type, int width, int length) {
		this.arrowMode = am;
		this.tipLength = length;
		this.arrowType = type;
		this.tipWidth = width;
	}

	public void copyFrom(ArrowStyle a) {
		this.arrowMode = a.arrowMode;
		this.tipLength = a.tipLength;
		this.arrowType = a.arrowType;
		this.tipWidth = a.tipWidth;
	}


	/**
	 * Field-by-field equality used by hasValue; the element is not compared.
	 */
	public boolean isSameAs(ArrowStyle a) {
		return (
			arrowMode == a.arrowMode
				&& tipLength == a.tipLength
				&& arrowType == a.arrowType
				&& tipWidth == a.tipWidth);
	}

	public boolean hasValue(Object aV) {
		ArrowStyle a = (ArrowStyle) aV;
		return isSameAs(a);
	}

	/**
	 * Undo step: copies this snapshot's values into the live style passed in, the opposite
	 * direction from apply.
	 */
	public void revert(Object sV) {
		ArrowStyle s = (ArrowStyle) sV;
		s.copyFrom(this);
	}

	/**
	 * Redo step: loads the given snapshot's values into this style.
	 */
	public void apply(Object sV) {
		ArrowStyle s = (ArrowStyle) sV;
		copyFrom(s);
	}

	/**
	 * Order is mode, type, width, length, as in the constructor; mode 3, type 1, width 5 and
	 * length 10 give "(3,1,5,10)".
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append('(');
		result.append(arrowMode);
		result.append(',');
		result.append(arrowType);
		result.append(',');
		result.append(tipWidth);
		result.append(',');
		result.append(tipLength);
		result.append(')');
		return result.toString();
	}

	/**
	 * Snapshot for the undo system, bound to the same element.
	 */
	public UndoTarget copy() {
		return new ArrowStyle(element, arrowMode, arrowType, tipWidth, tipLength);
	}

	/**
	 * Emits one call line such as "arrow.setArrowType(3,1,5,10);" with toString as the argument
	 * list; exportAsCodeFast prints the same text.
	 */
	public void exportAsCode(PrintWriter out, String name) {
		StringBuffer sbOut = new StringBuffer();
		sbOut.append(name);
		sbOut.append(".setArrowType");
		sbOut.append(this.toString());
		sbOut.append(";");
		out.println(sbOut);
	}

	public void exportAsCodeFast(PrintWriter os, String name) {
		os.println(name + ".setArrowType" + this.toString() + ";");
	}
  
	public void setArrowMode(int arrowMode) {
		this.arrowMode = arrowMode;
	}
  
	public void setArrowType(int arrowType) {
		this.arrowType = arrowType;
	}
  
	public void setTipWidth(int tipWidth) {
		this.tipWidth = tipWidth;
	}
  
	public void setTipLength(int tipLength) {
		this.tipLength = tipLength;
	}
  
  public int getArrowMode() {
    return arrowMode;
  }
  public int getArrowType() {
    return arrowType;
  }
  public int getTipWidth() {
		return tipWidth;
	}	
	public int getTipLength() {
		return tipLength;
	}
}
