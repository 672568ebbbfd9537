/*
 * Moves the selected font to the front of the stored favorites list and closes the dialog. The
 * list is a semicolon-delimited string with leading and trailing separators. With the default
 * ";SansSerif;Serif;Monospaced;" and "Serif" chosen, the new value is
 * ";Serif;SansSerif;Monospaced;".
 */
package inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import de.telnetec.controls.Preferences;

final class FontFavoriteListener implements ActionListener {
  final String[] selection;
  final JDialog dialog;
  
  FontFavoriteListener(String[] selection, JDialog dialog) {
    this.selection = selection; this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event) {
    String string = Preferences.getString("cinderella.fontfavorites", ";SansSerif;Serif;Monospaced;");
    System.out.println("string = " + string);
    String[] favorites = string.split(";", 0);
    StringBuffer newFavorites = new StringBuffer(";");
    newFavorites.append(selection[0]);
    newFavorites.append(";");
    int counter = 0;
    for (String x : favorites) {
      // Empty pieces come from the leading separator; skipping the chosen font keeps it from
      // appearing twice.
      if (x.length() == 0) continue;
      if (x.equals(selection[0])) continue;
      counter++;
      newFavorites.append(x);
      newFavorites.append(";");
      // Stops after 9 others, so the stored list holds at most 10 fonts.
      if (counter == 9) break;
    }
    Preferences.setUserDefault("cinderella.fontfavorites", newFavorites.toString());

    dialog.setVisible(false);                                            
  }
}
