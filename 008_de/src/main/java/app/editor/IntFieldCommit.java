/*
 * Commits a NumberField's text to its IntModel on each action event; text that Integer.parseInt
 * rejects, such as decimals, surrounding spaces or the "./." placeholder, is ignored.
 */
package app.editor;

import de.telnetec.toolkit.IntModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IntFieldCommit implements ActionListener {

    final IntModel im;
    final NumberField field;

    IntFieldCommit(NumberField field0, IntModel im0) {
        field = field0;
        im = im0;
    }

    public void actionPerformed(ActionEvent e) {

        try {
            int d = Integer.parseInt(field.getText());
            im.setValue(d);
        } catch (NumberFormatException exe) {
        }
    }

}
