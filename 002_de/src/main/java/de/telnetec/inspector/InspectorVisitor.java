/*
 * Lists one callback per attribute kind; each attribute class shown here calls one of them from
 * its acceptVisitor, so the caller gets the concrete attribute type directly.
 */
package de.telnetec.inspector;

/**
 *
 * A visitor for Attributes. Visitor pattern is used
 * as selection of attribute class would otherwise be
 * a pain.
 *
 */

public interface InspectorVisitor
{
	public void visitString(StringAttr stringAttr);
	public void visitTextArea(StringAttr stringAttr);
	public void visitLongString(StringAttr stringAttr);
	public void visitReadOnlyString(StringAttrRO stringAttrRO);
	/**
	 * Boolean is the only callback that receives a key string beside the attribute.
	 */
	public void visitBoolean(BooleanAttr booleanAttr, String key);
	public void visitDoubleRange(DoubleRange doubleRange);
	public void visitIntRange(IntRange intRange);
	/**
	 * IntRangeNamed overrides acceptVisitor to land here rather than in visitIntRange, although it
	 * extends IntRange.
	 */
	public void visitIntRangeNamed(IntRangeNamed intRangeNamed);
	public void visitSingleColor(SingleColorAttr singleColorAttr);
	public void visitIndexedColor(IndexedColorAttr indexedColorAttr);
	public void visitList(ListSelectionAttr listSelectionAttr);
	public void visitButton(ButtonAttr buttonAttr);
	public void visitFont(FontAttr fontAttr);
	public void visitImageButton(ImageAttr imageAttr);
	public void visitStringPassword(StringPWAttr string);
    public void visitMediaBrowser(MediaAttr string);
}
