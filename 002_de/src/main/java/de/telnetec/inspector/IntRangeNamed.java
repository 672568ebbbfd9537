/*
 * Adds an Intl lookup key to an integer range and routes visitors to visitIntRangeNamed instead of
 * visitIntRange, inheriting bounds and value handling.
 */
package de.telnetec.inspector;

/**
 *
 * An integer range Attribute with an additional intl key.
 *
 */

public class IntRangeNamed extends IntRange

{
 private String intlKey;

 
 public String getIntlKey() {
	 return intlKey;
 }
 
 public IntRangeNamed(
          int tab,
          int group,
          int order,
          int id,
          int min,
          int max,
          String namekey)
 {
    // The shorter constructor passes false for undoable, as IntRange's does.
    this(tab, group, order, id, min, max, namekey, false);

 }

 public IntRangeNamed(
          int tab,
          int group,
          int order,
					int id,
          int min,
          int max,
          String intlKey,
		  boolean undoable)
 {
    super(tab,group,order,id,min,max,undoable);
    this.intlKey=intlKey;
 }

 public void acceptVisitor(InspectorVisitor visitor, String label)
 {
    visitor.visitIntRangeNamed(this);
 }
    
}
