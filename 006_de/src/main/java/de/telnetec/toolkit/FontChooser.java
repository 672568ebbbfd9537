/*
 * Font combo box whose selection handling comes from FontChooserListener; the false flag is passed
 * to the AttributeComboBox constructor.
 */
package de.telnetec.toolkit;

import analyzer.AttributeComboBox;

import java.awt.event.ActionListener;

public final class FontChooser extends AttributeComboBox {
    public FontChooser() {
        super(false);
    }

    @Override // analyzer.AttributeComboBox
    protected final ActionListener createActionListener() {
        return new FontChooserListener(this);
    }
}
