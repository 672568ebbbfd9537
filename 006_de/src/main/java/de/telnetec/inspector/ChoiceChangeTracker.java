/*
 * Answers, for ControlBuilder.isChangedBy(Property, String), whether an attribute kind counts as
 * changed: the attribute's accept method calls one visit method, which overwrites changed, and the
 * builder then reads that field. Only visitNamedScript and visitColor set true, and every other
 * kind sets false. The builder keeps and reuses one instance, so the field holds a valid result
 * only until the next accept call.
 */
package de.telnetec.inspector;

/**
 * A visitor that flags the attribute kinds for which
 * ControlBuilder.isChangedBy(Property, String) returns true.
 */
final class ChoiceChangeTracker implements AttributeVisitor {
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
        changed = false;
    }

    @Override
    public final void visitExtendedString(StringAttribute attribute) {
        changed = false;
    }

    @Override
    public final void visitApplyAttribute(StringAttribute attribute) {
        changed = false;
    }

    @Override
    public final void visitReadOnlyAttribute() {
        changed = false;
    }

    @Override
    public final void visitNamedScript(BoundProperty attribute, String msgKey) {
        // A check box bound to a script property is one of the two kinds that count as changed
        // here.
        changed = true;
    }

    @Override
    public final void visitColor() {
        changed = true;
    }

    @Override
    public final void visitEnumeration(EnumValue value) {
        changed = false;
    }

    @Override
    public final void visitUnit(UnitAttribute attribute) {
        changed = false;
    }

    @Override
    public final void visitBoolean(BooleanAttribute attribute) {
        changed = false;
    }

    @Override
    public final void visitLabel(ButtonAttribute attribute) {
        // ButtonAttribute.accept ends here, so buttons count as unchanged for this tracker, while
        // TextChangeTracker sets true for them.
        changed = false;
    }

    @Override
    public final void visitCustom(CustomAttribute attribute) {
        changed = false;
    }
}
