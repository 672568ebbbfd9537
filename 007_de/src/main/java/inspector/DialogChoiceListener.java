/*
 * Records which dialog button was pressed and closes the dialog.
 */
package inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class DialogChoiceListener implements ActionListener {
  final String[] result;
  final String value;
  final JDialog dialog;
  
  DialogChoiceListener(String[] result, String value, JDialog dialog) { this.result = result; this.value = value; this.dialog = dialog; }

  public void actionPerformed(ActionEvent event) {
    // The one-element array lets the code that opened the dialog read the chosen value after it
    // closes.
    result[0] = value;
    dialog.setVisible(false);                                            
  }
  
}
