/*
 * Describes an attribute chosen from a fixed array of strings; visitors receive it through
 * visitList, and chosen values are stored as StringAttributeValue.
 */
package de.telnetec.inspector;

/**
 *
 * A ListSelectionAttr represents an Attribute whose value is
 * chosen from a list of strings.
 *
 */

public class ListSelectionAttr extends Attribute{
 /**
  * Kept by reference: getPossibleValues returns this same array, not a copy.
  */
 private String[] possibleValues;

 
    public ListSelectionAttr(
        	int tab,
        	int group,
        	int order,
        	int id,
        	String[] possibleValues)
    {
		this(tab,group,order,id,possibleValues,false);
    }

    public ListSelectionAttr(
        	int tab,
        	int group,
        	int order,
        	int id,
        	String[] possibleValues,
		boolean undoable)
    {
		super(tab,group,order,id,undoable);
		this.possibleValues=possibleValues;
    }

	public String[] getPossibleValues() {
		return possibleValues;
	}
	
	public AttributeValue createAttributeValue(Object val) {
		return new StringAttributeValue((String)val);
	}

    public void acceptVisitor(InspectorVisitor visitor, String label)
    {
        visitor.visitList(this);
    }


	/**
	 * Joins the choices with commas inside Enumeration[...], e.g. {"a","b"} gives Enumeration[a,b]
	 * and an empty array gives Enumeration[].
	 */
	public String explain() {
		StringBuffer sb=new StringBuffer();
		sb.append("Enumeration[");
		boolean first=true;
		for (int i=0; i<possibleValues.length;i++) {
		  String value=possibleValues[i];
		  if (first)
			  first=false;
		  else
			  sb.append(",");
		  sb.append(value);
		}
		sb.append("]");
		return sb.toString();
	}

 
}
