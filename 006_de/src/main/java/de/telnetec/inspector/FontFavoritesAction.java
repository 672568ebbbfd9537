package de.telnetec.inspector;

import de.telnetec.controls.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * An action that puts the chosen font first in the stored font favorites,
 * keeps at most nine of the other favorites and hides the dialog.
 */
final class FontFavoritesAction implements ActionListener {
    /** The string array holding the result. */
    private String[] holder;

    /** The dialog that is to be closed when an action is performed. */
    private JDialog dialog;

    /** Constructs a new FontFavoritesAction. */
    FontFavoritesAction(String[] holder, JDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    /** Stores the updated favorites and closes the dialog. */
    @Override
    public final void actionPerformed(ActionEvent e) {
        String string = Preferences.getString("cinderella.fontfavorites", ";SansSerif;Serif;Monospaced;");
        System.out.println("string = " + string);
        // The stored list starts and ends with ';', so split yields empty pieces, which are
        // skipped below.
        String[] fonts = string.split(";", 0);

        int count = 0;
        // The chosen font goes first. Choosing Serif from the default gives
        // ";Serif;SansSerif;Monospaced;".
        StringBuilder builder = new StringBuilder(";");
        builder.append(holder[0]);
        builder.append(";");
        for (String font : fonts) {
            if (font.length() > 0 && !font.equals(holder[0])) {
                builder.append(font);
                builder.append(";");
                // Caps the other names at nine, so the list holds at most ten. A duplicate of the
                // chosen font is dropped.
                if (++count == 9) {
                    break;
                }
            }
        }
        Preferences.setUserDefault("cinderella.fontfavorites", builder.toString());
        dialog.setVisible(false);
    }
}
