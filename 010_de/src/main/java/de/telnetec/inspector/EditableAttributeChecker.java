/*
 * Visitor that answers whether an attribute kind counts as editable. It sets found in whichever
 * visit method the attribute dispatches to, and AttributeFilter.isEditable reads the flag right
 * after accept.
 */
package de.telnetec.inspector;

class EditableAttributeChecker implements AttributeVisitor {
    /**
     * Each visit overwrites the flag, so it reflects only the most recently visited attribute; it
     * is false before any visit.
     */
    boolean found;

    final AttributeFilter owner;

    EditableAttributeChecker(AttributeFilter owner) {
        this.owner = owner;
    }

    public boolean isFound() {
        return found;
    }

    @Override
    public void visitDouble(DoubleRange range) {
        found = false;
    }

    @Override
    public void visitInt(IntAttribute attribute) {
        found = false;
    }

    @Override
    public void visitIcon(IconAttribute attribute) {
        found = false;
    }

    @Override
    public void visitIndexedColor(IndexedColorAttribute attribute) {
        found = false;
    }

    /**
     * Short text, long text, read-only string, check box, button and read-only attributes set
     * true. Every other kind, including extended text, labels, colours, fonts and enumerations,
     * sets false.
     */
    @Override
    public void visitShortText(TextAttribute attribute) {
        found = true;
    }

    @Override
    public void visitExtendedText(TextAttribute attribute) {
        found = false;

    }

    @Override
    public void visitLongText(TextAttribute attribute) {
        found = true;

    }

    @Override
    public void visitReadOnlyString(ReadOnlyStringAttribute attribute) {
        found = true;

    }

    @Override
    public void visitLabel(LabelAttribute attribute, String value) {
        found = false;

    }

    @Override
    public void visitColor(ColorAttribute attribute) {
        found = false;

    }

    @Override
    public void visitEnumeration(EnumerationAttribute attribute) {
        found = false;

    }

    @Override
    public void visitCheckBox(CheckBoxAttribute attribute) {
        found = true;
    }

    @Override
    public void visitFont(FontParameter attribute) {
        found = false;
    }

    @Override
    public void visitButton(ButtonAttribute attribute) {
        found = true;
    }

    @Override
    public void visitReadOnly(ReadOnlyAttribute attribute) {
        found = true;
    }

    @Override
    public void visitMediaBrowser(MediaBrowserAttribute attribute) {
        found = false;
    }

}
