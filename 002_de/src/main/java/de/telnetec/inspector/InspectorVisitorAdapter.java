/*
 * Implements every visitor callback as an empty method, so a subclass overrides only the attribute
 * kinds it handles and all others are silently ignored.
 */
package de.telnetec.inspector;

public class InspectorVisitorAdapter implements InspectorVisitor
{
	public void visitDoubleRange(DoubleRange drv) {
	}
	
	public void visitIndexedColor(IndexedColorAttr drv) {
	}

	public void visitString(StringAttr sv) {}

	public void visitTextArea(StringAttr sv) {}
	
	public void visitLongString(StringAttr sv) {}

	public void visitReadOnlyString(StringAttrRO sroa) {}
	
	public void visitIntRange(IntRange intRange) {}

	public void visitIntRangeNamed(IntRangeNamed intRangeNamed) {}
	
	/**
	 * Subclasses handling booleans must override this two-argument form to be called.
	 */
	public void visitBoolean(BooleanAttr booleanAttr, String key) {}

	public void visitSingleColor(SingleColorAttr t) {}

	public void visitList(ListSelectionAttr listSelAttr) {}



	public void visitButton(ButtonAttr buttonAttr)
    { }

	public void visitFont(FontAttr fontAttr) {}
	
	public void visitImageButton(ImageAttr imageAttr){}

	public void visitStringPassword(StringPWAttr string) {}

    public void visitMediaBrowser(MediaAttr string) {}

}
