/*
 * Inspector button attribute whose isEditable always returns false; the constructor passes its
 * arguments straight through.
 */
package de.telnetec.geometry;

import de.telnetec.inspector.ButtonAttribute;

final class PGStaticOption extends ButtonAttribute {

    PGStaticOption(int primary, int secondary, int tertiary, int id,
                          String text, boolean small) {
        super(primary, secondary, tertiary, id, text, small);
    }

    @Override
    final public boolean isEditable() {
        return false;
    }
}
