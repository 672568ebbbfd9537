/*
 * Holds a single colour dialog shared by every Colorable control. tellChooserToColor makes one
 * control the target and loads its colour into the chooser if it exists. ensureOnScreen builds the
 * dialog on first use, reading the current target's colour, then shows it; each chooser change is
 * written to whichever control is the target at that moment.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Intl;
import de.telnetec.toolkit.Colorable;
import de.telnetec.toolkit.ResourceImage;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ColorChooser
{
	private static JDialog cd;
	private static Colorable currentColorable;
	/**
	 * Stays null until the first ensureOnScreen, so before then tellChooserToColor only records
	 * the target.
	 */
	private static JColorChooser cc;

	public static void tellChooserToColor(Colorable o)
	{
		currentColorable = o;
		if (cc !=  null)
			cc.setColor(o.getColor());
	}

	public static void ensureOnScreen()
	{
	        if (cd == null)
	        {

		cd = new JDialog(ResourceImage.getFrame(), Intl.getString
				("colorchooser.title"));
                        cc = new JColorChooser();
                        cd.getContentPane().add(cc);
                        // On first build a target must already be set, since its colour seeds the
                        // chooser.
                        cc.setColor(currentColorable.getColor());
                        cc.getSelectionModel().addChangeListener(new ChangeListener(){
                                public void stateChanged(ChangeEvent e)
                                {
                                        // The target is looked up on every change, so edits follow
                                        // the last control passed to tellChooserToColor.
                                        if (currentColorable!=null)
                                                currentColorable.setColor(cc.getColor());
                                }});
                        cd.pack();
                }

		// Later calls reuse the same dialog and only show it again.
		cd.show();
	}
}
