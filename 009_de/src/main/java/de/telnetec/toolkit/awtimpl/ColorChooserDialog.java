/*
 * Keeps one shared color chooser dialog for the whole program and writes the chooser's selection
 * back into whichever color accessor was bound last. The dialog is created on the first show,
 * which reads the bound accessor's color to start the chooser, so bind must run before the first
 * show.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Intl;
import de.telnetec.toolkit.ColorAccessor;
import de.telnetec.toolkit.ResourceImage;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ColorChooserDialog {

	private static JDialog dialog;

	private static ColorAccessor colorModel;

	private static JColorChooser chooser;

	public static void bind(ColorAccessor acc) {
		colorModel = acc;
		// Before the first show there is no chooser yet, so only the accessor is stored and show
		// applies its color later.
		if (chooser != null)
			chooser.setColor(acc.getColor());
	}

	public static void show() {
		if (dialog == null) {
			dialog = new JDialog(ResourceImage.getFrame(), Intl
					.getString("colorchooser.title"));
			chooser = new JColorChooser();
			dialog.getContentPane().add(chooser);
			chooser.setColor(colorModel.getColor());

			chooser.getSelectionModel().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (colorModel != null)
						colorModel.setColor(chooser.getColor());

				}  
			});
			dialog.pack();
		}
		dialog.show();
	}
}// cd
