/*
 * Visitor that sets found to true only for label and colour attributes and to false for every
 * other kind. AttributeFilter.isText reads the flag right after accept, so each visit overwrites
 * the earlier answer.
 */
package de.telnetec.inspector;

class TextAttributeChecker implements AttributeVisitor {
    /**
     * Holds the answer for the most recently visited attribute and is false before any visit.
     */
    boolean found;
    final AttributeFilter owner;

    TextAttributeChecker(AttributeFilter owner) {
        this.owner = owner;
    }

    public boolean isFound() {
        return found;
    }

    @Override
    public void visitDouble(DoubleRange attribute) {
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

    @Override
    public void visitShortText(TextAttribute attribute) {
        found = false;
    }

    @Override
    public void visitExtendedText(TextAttribute attribute) {
        found = false;

    }

    @Override
    public void visitLongText(TextAttribute attribute) {
        found = false;

    }

    @Override
    public void visitReadOnlyString(ReadOnlyStringAttribute attribute) {
        found = false;

    }

    @Override
    public void visitLabel(LabelAttribute attribute, String value) {
        // The value passed to visitLabel is ignored; only the attribute kind decides the answer.
        found = true;
    }

    @Override
    public void visitColor(ColorAttribute attribute) {
        found = true;
    }

    @Override
    public void visitEnumeration(EnumerationAttribute attribute) {
        found = false;
    }

    @Override
    public void visitCheckBox(CheckBoxAttribute attribute) {
        found = false;
    }

    @Override
    public void visitFont(FontParameter attribute) {
        found = false;

    }

    @Override
    public void visitButton(ButtonAttribute attribute) {
        found = false;

    }

    @Override
    public void visitReadOnly(ReadOnlyAttribute attribute) {
        found = false;

    }

    @Override
    public void visitMediaBrowser(MediaBrowserAttribute attribute) {
        found = false;

    }
}
