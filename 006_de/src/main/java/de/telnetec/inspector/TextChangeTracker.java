/*
 * Answers, for ControlBuilder.isChangedBy(Property), which attribute kinds count as changed; the
 * builder passes null as onValue to accept and then reads changed. The plain, apply and read-only
 * string kinds and the unit, label and custom kinds set true. The slider, range, choice, extended
 * string, script, color, enumeration and boolean kinds set false. Each visit overwrites the field,
 * so a reused instance carries no result over from an earlier attribute.
 */
package de.telnetec.inspector;

/**
 * A visitor that flags the attribute kinds for which
 * ControlBuilder.isChangedBy(Property) returns true.
 */
final class TextChangeTracker implements AttributeVisitor {
    /** The result of the computation. */
    boolean changed;

    @Override
    public final void visitSource(DoubleProperty attribute) {
        changed = false;
    }

    @Override
    public final void visitIntRange(IntRange attribute) {
        changed = false;
    }

    @Override
    public final void visitLabeledIntRange(LabeledIntRange attribute) {
        changed = false;
    }

    @Override
    public final void visitChoice(ChoiceAttribute attribute) {
        changed = false;
    }

    @Override
    public final void visitStringAttribute(StringAttribute attribute) {
        changed = true;
    }

    @Override
    public final void visitExtendedString(StringAttribute attribute) {
        // Unlike the plain and apply string kinds, the equation-editor kind sets false.
        changed = false;
    }

    @Override
    public final void visitApplyAttribute(StringAttribute attribute) {
        changed = true;
    }

    @Override
    public final void visitReadOnlyAttribute() {
        changed = true;
    }

    @Override
    public final void visitNamedScript(BoundProperty attribute, String msgKey) {
        changed = false;
    }

    @Override
    public final void visitColor() {
        changed = false;
    }

    @Override
    public final void visitEnumeration(EnumValue value) {
        changed = false;
    }

    @Override
    public final void visitUnit(UnitAttribute attribute) {
        changed = true;
    }

    @Override
    public final void visitBoolean(BooleanAttribute attribute) {
        changed = false;
    }

    @Override
    public final void visitLabel(ButtonAttribute attribute) {
        // ButtonAttribute.accept ends here, so buttons count as changed for this tracker but not
        // for ChoiceChangeTracker.
        changed = true;
    }

    @Override
    public final void visitCustom(CustomAttribute attribute) {
        changed = true;
    }
}
