/*
 * Click handler for a ColorButton: it hands the button to ColorPicker as its target and then shows
 * the picker.
 */
package de.telnetec.toolkit;

import analyzer.ColorPicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorButtonListener implements ActionListener {
    private ColorButton button;

    ColorButtonListener(ColorButton pColorButton) {
        this.button = pColorButton;
    }

    @Override // java.awt.event.ActionListener
    public final void actionPerformed(ActionEvent actionEvent) {
        ColorPicker.setTarget(this.button);
        ColorPicker.showPicker();
    }
}
