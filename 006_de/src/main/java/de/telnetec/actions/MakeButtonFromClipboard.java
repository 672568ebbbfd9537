/*
 * Builds a dialog for making a macro button from the current construction. The construction and
 * its animations are serialized into one string. That string goes into an optional details editor,
 * and it is also loaded into a kernel started through Main to render a preview icon. Cancel closes
 * the dialog, and OK hands the editor, the tooltip field, the mode-name field and the dialog to
 * ConfirmButtonListener.
 */
package de.telnetec.actions;

import analyzer.ConfirmButton;
import analyzer.ElementFactory;
import analyzer.EquationEditor;
import analyzer.NumberField;
import analyzer.TextLabel;

import de.telnetec.api.Main;
import de.telnetec.controls.DialogCloseAdapter;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.ImagePanel;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * create a macrobutton from the current construction.
 * 
 */
@Application
public class MakeButtonFromClipboard extends CindyAction {
	static Logger log = Logger.getLogger(MakeButtonFromClipboard.class
			.getName());

	/**
	 * Preview size factor; 2.0 gives 2.0*16*2 = 64 by 2.0*12*2 = 48 pixels before toStandardIcon.
	 */
	private double scale = 2.0;

	@Override
	public final int getVersionLevel() {
		return 0;
	}

	@Override
	public final void perform(final ViewPort port, final boolean shifted) {

		StringWriter strw = new StringWriter();
		PrintWriter out = new PrintWriter(strw);
		// The same list passed to save is then handed to writeAnimations.
		ArrayList objects = new ArrayList();

		this.dispatcher.construction.save(out, true,
				Settings.getString("cinderella.copyLikeSketchpad"),
				new ElementFactory(out), objects);
		this.dispatcher.animator.writeAnimations(out, objects);

		// With a null port the parent frame is left unprepared.
		if (port != null) {
			Frames.prepareParent(port.getParentFrame());
		}

		JDialog dlg = ComponentFactory.createDialog(Frames
				.mainFrame(), "MakeButtonFromSelection");
		dlg.setTitle(Messages.getString("makebutton.dialogtitle"));
		TextLabel detailsLabel = ComponentFactory.createLabel(Messages
				.getString("makebutton.details"));
		EquationEditor detailsEditor = ComponentFactory.createEditor(
				strw.toString(), 10, 60);
		ActionButton cancelButton = ComponentFactory.createButton(
				Messages.getString("cancel"));
		TextLabel toolTipLabel = ComponentFactory.createLabel(Messages
				.getString("makebutton.tooltip"));
		NumberField toolTipInput = ComponentFactory.createNumberField(30);
		TextLabel modeNameLabel = ComponentFactory.createLabel(Messages
				.getString("makebutton.modename"));
		NumberField modeNameInput = ComponentFactory.createNumberField(30);

		cancelButton.addActionListener(new CloseDialogListener(this, dlg));
		ConfirmButton okButton = ComponentFactory.createButton(Messages
				.getString("OK"));
		okButton.addActionListener(new ConfirmButtonListener(this,
				detailsEditor, toolTipInput, modeNameInput, dlg));

		Main api = Main.getApi(Main.startKernel());
		// The preview is rendered from the same text that the details editor shows.
		api.loadConstruction(new StringReader(strw.toString()));

		// Highlights are cleared unless the setting is true; the setting defaults to false.
		if (!Settings.getBoolean("cinderella.showlabelsinbuttons", false)) {
			api.clearHighlights();
		}

		BufferedImage bi = api.getConstructionAsEuclideanImage(
				(int) (this.scale * 16 * 2), (int) (this.scale * 12 * 2), true);

		bi = Frames.toStandardIcon(bi);

		ImagePanel Ip = new ImagePanel(bi);
		dlg.add("c+", Ip);

		dlg.add("c+", (Component) modeNameLabel);
		dlg.add("Cn", (Component) modeNameInput);

		dlg.add("c+", (Component) toolTipLabel);
		dlg.add("Cn", (Component) toolTipInput);

		// The details editor is always created and passed to the OK listener, but it is added to
		// the dialog only when this setting is true.
		if (Settings.getBoolean("cinderella.makebutton.details", false)) {
			dlg.add("c*n", (Component) detailsLabel);
			dlg.add("Mn", (Component) detailsEditor);
		}

		dlg.add("+c*", (Component) cancelButton);
		dlg.add("c+n", (Component) okButton);

		// One disposing adapter serves both window events and key events.
		dlg.addWindowListener(DialogCloseAdapter.getDisposing());
		dlg.addKeyListener(DialogCloseAdapter.getDisposing());

		// pack runs before setVisible, so the dialog is sized to its components when it first
		// shows.
		dlg.pack();
		dlg.setVisible(true);

	}

}
