/*
 * Reacts to a selection in a font combo by passing the combo's current value to every listener
 * registered on it. Choosing the OTHER entry instead passes a SansSerif value and queues a
 * FontChooserJob.
 */
package de.telnetec.toolkit;

import app.editor.ChoiceAttribute;
import app.editor.Listener;
import app.editor.PropertyValue;
import app.editor.TextValue;

import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontComboListener implements ActionListener {

  final FontCombo owner;
    FontComboListener(FontCombo window) {
      this.owner = window;
    }

    public void actionPerformed(final ActionEvent e) {
        // While owner.updating is set, selections are ignored and no listener is notified.
        if (owner.updating) return;
        PropertyValue pv = owner.currentValue;
      
        if (owner.getSelectedItem().
            equals(ChoiceAttribute.OTHER)) {
            pv = new TextValue(ChoiceAttribute.lookup("SansSerif"));
            Dispatcher.repaintNotifier.addJob(new FontChooserJob(this));
            
        }
        
        for (int i=0; i<owner.listeners.size(); i++)
          ((Listener)owner.listeners.elementAt(i)).valueChanged(pv,false,null);
    }
}
