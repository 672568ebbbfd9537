/*
 * Describes a color attribute whose value is an integer index; visitors receive it through
 * visitIndexedColor, and values are stored as IntAttributeValue.
 */
package de.telnetec.inspector;

/**
 * An IndexedColorAttr represents a color Attribute given by an index.
 */

public class IndexedColorAttr extends Attribute

{
	
	public IndexedColorAttr(
			  int tab,
			  int group,
			  int order,
			  int id)
	{
		super(tab,group,order,id);
	}

	public IndexedColorAttr(
			  int tab,
			  int group,
			  int order,
			  int id,
			  boolean undoable)
	{
		super(tab,group,order,id,undoable);
	}

	public void acceptVisitor(InspectorVisitor visitor, String label)
	{
		visitor.visitIndexedColor(this);
	}
	
	

	public AttributeValue createAttributeValue(Object val)
	{
		return new IntAttributeValue(((Integer)val).intValue());
	}

	/**
	 * Renders the stored index as decimal text, e.g. index 5 gives "5"; if the value cannot be
	 * read as an int, "<error>" is returned instead.
	 */
	public String toString(AttributeValue val)
	{
		try {
			return ""+val.getAsInt();
		} catch (IllegalValueException e) {
		}
		return "<error>";
	}

	public String explain() {
		return "IndexedColor";
	}


}
