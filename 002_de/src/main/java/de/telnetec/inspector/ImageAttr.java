/*
 * Describes an inspector attribute shown as a button whose label is looked up by key in Intl;
 * visitors receive it through visitImageButton, and values given to it are stored as string
 * attribute values.
 */
package de.telnetec.inspector;

import de.telnetec.controls.Intl;

public class ImageAttr extends Attribute
{
	private String textKey;

	
	public ImageAttr(int tab,
		  int group,
		  int order,
		  int id,
		  String textKey)
	{
		this(tab,group,order,id,textKey,false);
	}

	public ImageAttr(int tab,
					   int group,
					   int order,
					   int id,
					   String textKey,
					   boolean undoable)
	{
		super(tab,group,order,id,undoable);
		this.textKey = textKey;
	}

	public void acceptVisitor(InspectorVisitor visitor, String label)
	{
		visitor.visitImageButton(this);
	}
	
	public String getButtonText()
	{
	    return Intl.getString(textKey);
	}
	
	public boolean isPersistent()
	{
		return true;
	}
	
	/**
	 * Casts val to String, so passing any other type fails with a ClassCastException.
	 */
	public AttributeValue createAttributeValue(Object val)
	{
		return new StringAttributeValue((String)val);
	}
	public String explain()
	{
		return "Button[" + getButtonText() + "]";
	}

}
