/*
 * Double-dispatch interface: each Property subclass's accept calls one of these methods, so a
 * visitor can handle each property type separately. Most calls pass the property itself, but
 * visitReadOnlyAttribute and visitColor pass nothing.
 */
package de.telnetec.inspector;

/**
 * visitor to Property instances
 */
public interface AttributeVisitor
{
	public void visitSource(DoubleProperty d);

	public void visitChoice(ChoiceAttribute c);

	public void visitStringAttribute(StringAttribute a);

	public void visitExtendedString(StringAttribute a);

	public void visitApplyAttribute(StringAttribute a);

	public void visitReadOnlyAttribute();

	public void visitIntRange(IntRange r);

	public void visitNamedScript(BoundProperty n, String l);

	public void visitLabeledIntRange(LabeledIntRange l);

	public void visitColor();

	public void visitEnumeration(EnumValue e);

	public void visitUnit(UnitAttribute u);

	public void visitBoolean(BooleanAttribute b);

	public void visitLabel(ButtonAttribute b);

	public void visitCustom(CustomAttribute b);
}
