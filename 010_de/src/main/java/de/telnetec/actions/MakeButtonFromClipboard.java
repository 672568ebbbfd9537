/*
 * Builds a macro button from the current selection. The owner's elements and scripts are written
 * to a string, which is loaded into a separate kernel to draw a preview. A dialog then shows the
 * preview with fields for a mode name and tooltip. OK passes the source text area, both fields and
 * the dialog to ApplyMacroListener; Cancel closes through CloseDialogListener. The source area is
 * only shown when the "cinderella.makebutton.details" setting is on, but it is always passed to
 * the OK listener.
 */
package de.telnetec.actions;

import matrix.ConstructionWriter;
import matrix.DialogLabel;
import matrix.ImageLabel;
import matrix.InputField;
import matrix.ScrollTextArea;

import de.telnetec.api.Main;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.controls.WindowHelper;
import de.telnetec.ports.ActionContext;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ImageLoader;
import de.telnetec.toolkit.ComponentFactory;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * 
 * Action to make a button from the clipboard data. Shows a dialog inside which modifications for the button can be made prior to insertion
 *
 */
@Application
public class MakeButtonFromClipboard extends Action {
	private static final Logger LOG = org.apache.log4j.Logger.getLogger(MakeButtonFromClipboard.class);
	/**
	 * Preview size factor: 2.0 × 32 = 64 and 2.0 × 24 = 48 pixels, before ImageLoader.toIcon is
	 * applied.
	 */
	private double scale = 2.0;

	@Override
	public void perform(final ActionContext c, final boolean shiftDown) {

		// Perform the output and get the clipboard string
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);
		final ArrayList constructions = new ArrayList();
		// The same constructions list goes to the element writer and then to the script writer,
		// and both print into sw, which becomes the button's source text.
		owner.elements.write(pw, true, Settings.isEnabled("cinderella.copyLikeSketchpad"), new ConstructionWriter(pw), constructions);
		owner.scripts.write(pw, constructions);

		// With a null context, the parent window set earlier is kept for the dialog.
		if (c != null) {
			ImageLoader.setParentWindow(c.getWindow());
		}
		final JDialog dlgMacro = ComponentFactory.createDialog(ImageLoader.getParentWindow(), "MakeButtonFromSelection");
		dlgMacro.setTitle(Messages.translate("makebutton.dialogtitle"));
		final ScrollTextArea tfSource = ComponentFactory.createTextArea(sw.toString(), 10, 60);
		final DialogLabel lblSource = ComponentFactory.createLabel(Messages.translate("makebutton.details"));

		final AbstractButton btnCancel = ComponentFactory.createButton(Messages.translate("cancel"));
		final DialogLabel lblTooltip = ComponentFactory.createLabel(Messages.translate("makebutton.tooltip"));
		final InputField tfTooltip = ComponentFactory.createTextField(30);
		btnCancel.addActionListener(new CloseDialogListener(this, dlgMacro));
		final DialogLabel lblModeName = ComponentFactory.createLabel(Messages.translate("makebutton.modename"));
		final InputField tfModeName = ComponentFactory.createTextField(30);
		final AbstractButton btnOK = ComponentFactory.createButton(Messages.translate("OK"));
		btnOK.addActionListener(new ApplyMacroListener(this, tfSource, tfTooltip, tfModeName, dlgMacro));

		final Main api = Main.getApi(Main.startKernel());

		System.out.println("initialText = " + sw.toString());
		api.loadConstruction(new StringReader(sw.toString()));

		// As in MacroButton, labels are hidden in the preview unless
		// "cinderella.showlabelsinbuttons" is true.
		if (!Settings.getBoolean("cinderella.showlabelsinbuttons", false)) {
			api.hideLabels();
		}

		final BufferedImage image = ImageLoader.toIcon(api.getConstructionAsEuclideanImage((int) (this.scale * 32.0D), (int) (this.scale * 24.0D), true));
		final ImageLabel label = new ImageLabel(image);
		dlgMacro.add("c+", label);
		dlgMacro.add("c+", lblModeName);
		dlgMacro.add("Cn", tfModeName);
		dlgMacro.add("c+", lblTooltip);
		dlgMacro.add("Cn", tfTooltip);
		if (Settings.getBoolean("cinderella.makebutton.details", false)) {
			dlgMacro.add("c*n", lblSource);
			dlgMacro.add("Mn", tfSource);
		}
		dlgMacro.add("+c*", btnCancel);
		dlgMacro.add("c+n", btnOK);

		// The window listener and key listener both use WindowHelper's close handler.
		dlgMacro.addWindowListener(WindowHelper.closeHandler());

		dlgMacro.addKeyListener(WindowHelper.closeHandler());

		// pack runs before setVisible so the dialog is sized to its added components.
		dlgMacro.pack();
		dlgMacro.setVisible(true);
	}
}
