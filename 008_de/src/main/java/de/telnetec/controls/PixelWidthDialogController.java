/*
 * Provides a variant of the text dialog that also shows a field for a pixel width.
 * showPixelWidthDialog builds a non-modal dialog, places it next to the mouse event, and registers
 * one controller. That controller is the window listener and the action listener of both the OK
 * button and the pixel width field. Confirming runs a PixelWidthConfirmTask through
 * WindowUtils.runOnEventThread, while cancelling disposes the AddText and hides the dialog
 * directly.
 */
package de.telnetec.controls;

import de.telnetec.modes.AddText;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GreekKeyListener;
import de.telnetec.toolkit.MultiLineField;
import de.telnetec.toolkit.SingleLineField;
import de.telnetec.toolkit.SystemInfo;
import de.telnetec.toolkit.WindowUtils;
import de.telnetec.toolkit.flowmenu.FlowMenuSettings;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

public class PixelWidthDialogController extends TextDialogController
{

	protected SingleLineField pixelWidthField;

	protected PixelWidthDialogController(MultiLineField textField,
			SingleLineField pixelWidthField,
			JDialog dialog, AddText addText, JButton ok)
	{
		super(textField, dialog, addText, ok);
		this.pixelWidthField = pixelWidthField;
	}

	/**
	 * Both the OK button and Enter in the pixel width field arrive here; unlike the base class,
	 * the dialog is not hidden at this point.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		PixelWidthConfirmTask confirmTask = new PixelWidthConfirmTask(
				this, arg0);
		WindowUtils.runOnEventThread(confirmTask);
	}

	/**
	 * Disposes addText at once instead of submitting a CancelTask as the base class does.
	 */
	@Override
	public void cancel()
	{
		addText.dispose();
		hide();
	}

	/**
	 * Removing this listener before hiding means the controller gets no further window events from
	 * this dialog.
	 */
	final void hide()
	{
		dialog.removeWindowListener(this);
		dialog.setVisible(false);
	}

	public static TextDialogController showPixelWidthDialog(String id,
			String init, View _view, MouseEvent e, AddText addText,
			boolean showFlags, int pixelwidth)
	{
		// The dialog is owned by the frame of the given view, so getWindow must return a Frame or
		// the cast fails.
		JDialog dialog = ComponentFactory.createDialog((Frame) WindowUtils
				.getWindow(_view), "ActiveText");
		dialog.setModal(false);
		dialog.setTitle(Localizer.getString(id + "Title"));

		dialog.add("c+", ComponentFactory.createLabel(Localizer
				.getString(id + "Text")));

		MultiLineField textField = ComponentFactory.createMultiLineField(
				init, 10, 50);

		SingleLineField pixelWidthField = ComponentFactory
				.createTextField(init, 6);

		// Replaces the init text the field was created with; e.g. pixelwidth 120 shows "120".
		pixelWidthField.setText("" + pixelwidth);
		textField.addKeyListener(new GreekKeyListener());

		dialog.add("cn", (Component) textField);

		JButton ok = ComponentFactory.createButton(Localizer
				.getString("ok"));

		dialog.add("+c*", ok);

		dialog.add("c+", ComponentFactory.createLabel(Localizer
				.getString(id + "Pixelwidth")));

		dialog.add("cn", (Component) pixelWidthField);

		if (showFlags)
		{
			dialog.add("*c*n", new FlowMenuSettings(textField));
		}

		dialog.pack();

		// Puts the top left corner at the click point on screen and flips the dialog left or up
		// when it would pass the right or bottom edge. E.g. with screen width 1024, dialog width
		// 300 and a click at x 900, 900 + 300 > 1024 moves x to 600. If flipping goes below 0, x
		// becomes the screen width minus the dialog width.
		Point location = _view.getLocationOnScreen();
		location.translate(e.getX(), e.getY());
		Rectangle bounds = dialog.getBounds();
		// make sure the dialog is displayed within the screen bounds
		if (location.x + bounds.width > SystemInfo.screenSize.width)
		{
			location.translate(-bounds.width, 0);
			if (location.x < 0)
			{
				location.x = SystemInfo.screenSize.width
						- bounds.width;
			}
		}
		if (location.y + bounds.height > SystemInfo.screenSize.height)
		{
			location.translate(0, -bounds.height);
			if (location.y < 0)
			{
				location.y = SystemInfo.screenSize.height
						- bounds.height;
			}
		}
		dialog.setLocation(location);

		TextDialogController controller = new PixelWidthDialogController(
				textField, pixelWidthField, dialog, addText, ok);
		// Listeners are added after positioning and before setVisible, so windowOpened reaches the
		// controller and focuses the text with the caret at its end.
		dialog.addWindowListener(controller);

		pixelWidthField.addActionListener(controller);
		ok.addActionListener(controller);
		dialog.setVisible(true);
		return controller;
	}

	@Override
	public void windowClosing(WindowEvent arg0)
	{
		cancel();
	}

	@Override
	public void windowOpened(WindowEvent arg0)
	{
		textField.requestFocus();
		textField.setCaretPosition(textField.getText().length());
	}

	@Override
	public void windowClosed(WindowEvent arg0)
	{
	}

	@Override
	public void windowIconified(WindowEvent arg0)
	{
	}

	@Override
	public void windowDeiconified(WindowEvent arg0)
	{
	}

	@Override
	public void windowActivated(WindowEvent arg0)
	{
	}

	@Override
	public void windowDeactivated(WindowEvent arg0)
	{
	}

}
