/*
 * Describes an integer attribute with min and max bounds; visitors receive it through
 * visitIntRange, and Integer inputs are stored as IntAttributeValue.
 */
package de.telnetec.inspector;

/**
 *
 * An IntRange represents an integer range Attribute.
 *
 */

public class IntRange extends Attribute

{
 /**
  * Bounds are stored as given; this class does not check min <= max or clamp values.
  */
 private int min,max;


  public IntRange(
          int tab,
          int group,
          int order,
          int id,
          int min,
          int max)
 {
    this(tab, group, order, id, min, max, false);

 }

 public IntRange(
          int tab,
          int group,
          int order,
					int id,
          int min,
          int max,
		  boolean undoable)
 {
    super(tab,group,order,id,undoable);
    this.min=min;
    this.max=max;
 }

 public void acceptVisitor(InspectorVisitor visitor, String label)
 {
    visitor.visitIntRange(this);
 }
    
 public int getMin()
 {
   return min;
 }
    
 public int getMax()
 {
   return max;
 }

 public AttributeValue createAttributeValue(Object val) {
	return new IntAttributeValue(((Integer)val).intValue());
 }
 /**
  * Reads the target's value with a null formatter and casts it to Integer; an unsupported
  * attribute surfaces as an unchecked RuntimeException.
  */
 public Integer getValue(Inspectable target) {
	 try {
		 return (Integer)target.getAttribute(this, null);
	 } catch (UnsupportedAttributeException e) {
	 	 throw new RuntimeException("Internal Error 58");
	 }
 }


 public String explain() {
 	return "IntRange[" + min + "," + max + "]";
 }
}
