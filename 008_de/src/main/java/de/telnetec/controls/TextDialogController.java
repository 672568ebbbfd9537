/*
 * Shows a non-modal, always-on-top text entry dialog near a mouse position and turns its outcome
 * into tasks. OK or Enter submits an OkTask, while closing or cancelling submits a CancelTask to
 * Document.repaintNotifier, and the dialog is hidden after each. showTextDialog creates the
 * components, lets the controller lay them out and position the dialog, and wires an
 * ExpandCollapseListener to the expand and close buttons. textField is typed as TextInput; here it
 * receives a single-line field, and the subclass passes a multi-line one.
 */
package de.telnetec.controls;

import de.telnetec.modes.AddText;
import de.telnetec.ports.Document;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GreekKeyListener;
import de.telnetec.toolkit.ImageButton;
import de.telnetec.toolkit.MultiLineField;
import de.telnetec.toolkit.SingleLineField;
import de.telnetec.toolkit.SystemInfo;
import de.telnetec.toolkit.TextInput;
import de.telnetec.toolkit.ToolbarLayout;
import de.telnetec.toolkit.flowmenu.FlowMenuSettings;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class TextDialogController implements ActionListener, WindowListener
{

	protected TextInput textField;

	protected JDialog dialog;

	protected AddText addText;

	protected JButton okButton;

	/**
	 * Read by layoutComponents: true puts the close and OK buttons in a panel, false uses the
	 * expand and OK buttons. It starts false.
	 */
	boolean collapsible = false;

	public TextDialogController(TextInput textField,
			JDialog dialog2, AddText addText, JButton okButton)
	{
		this.textField = textField;
		dialog = dialog2;
		this.addText = addText;
		this.okButton = okButton;
	}

	/**
	 * The task is only submitted and runs later, while the dialog is hidden at once.
	 */
	public void actionPerformed(ActionEvent arg0)
	{
		OkTask task = new OkTask(this);
		Document.repaintNotifier.submit(task);
		hide();
	}

	/**
	 * Splices s in at the caret and moves the caret past it; e.g. text "ab", caret 1 and s "xy"
	 * give "axyb" with the caret at 3. The caret must lie within the text, or substring throws.
	 */
	public void insertText(String s)
	{
		String text = textField.getText();
		int pos = textField.getCaretPosition();
		String newtext = text.substring(0, pos) + s
				+ text.substring(pos);
		textField.setText(newtext);
		textField.setCaretPosition(pos + s.length());
		dialog.toFront();
		textField.requestFocus();
	}

	public void cancel()
	{
		CancelTask task = new CancelTask(this);
		Document.repaintNotifier.submit(task);
		hide();
	}

	/**
	 * Removing the listener first means the controller receives no more window events from this
	 * dialog.
	 */
	private void hide()
	{
		dialog.removeWindowListener(this);
		dialog.setVisible(false);
	}

	public static TextDialogController showTextDialog(String id,
			String init, View _view, MouseEvent e, AddText addText,
			boolean showFlags)
	{
		// A null init is treated as empty so that layoutComponents can take its length.
		if (init == null)
			init = "";
		// No owner frame is given; setAlwaysOnTop below keeps the dialog above other windows.
		JDialog dialog = ComponentFactory.createDialog((Frame) null,
				"ActiveText");

		JButton ok = ComponentFactory.createButton(Localizer
				.getString("textdialog.ok"));

		MultiLineField textField = ComponentFactory.createMultiLineField("",
				10, 34);

		SingleLineField l = ComponentFactory.createTextField("", 30);

		textField.addKeyListener(new GreekKeyListener());
		l.addKeyListener(new GreekKeyListener());

		dialog.setModal(false);
		dialog.setAlwaysOnTop(true);
		dialog.setTitle(Localizer.getString(id + "Title"));

		ImageButton expandButton = ComponentFactory.createImageButton("<",
				"expandimage");

		ImageButton closeButton = ComponentFactory.createImageButton("V",
				"closeimage");

		// The controller edits the single-line field l; the multi-line textField is only handed to
		// ExpandCollapseListener.
		TextDialogController controller = new TextDialogController(l,
				dialog, addText, ok);

		controller.layoutComponents(showFlags, expandButton, init,
				closeButton);

		controller.positionDialog(_view, e);

		dialog.addWindowListener(controller);

		l.addActionListener(controller);
		ok.addActionListener(controller);

		ExpandCollapseListener expandCLisetner = new ExpandCollapseListener(
				controller, textField, l, showFlags, expandButton,
				closeButton);
		expandButton.addActionListener(expandCLisetner);
		closeButton.addActionListener(expandCLisetner);
		dialog.setVisible(true);
		return controller;
	}

	private void setTextField(TextInput value)
	{
		textField = value;
	}

	/**
	 * Fills the current text field with init and selects all of it, so typing replaces it. Because
	 * removeAll runs first, calling this again on the same dialog does not duplicate components.
	 */
	final void layoutComponents(boolean showFlags,
			ImageButton expandButton, String init,
			ImageButton closeButton)
	{
		textField.setText(init);
		textField.select(0, init.length());
		JDialog dialog = this.dialog;
		dialog.removeAll();
		dialog.add("C", (Component) textField);
		if (collapsible)
		{
			JPanel p = new JPanel();
			p.setLayout(new ToolbarLayout());
			p.add("c*n", (Component) closeButton);
			p.add("*c+n", okButton);
			dialog.add("Cn", p);
		}
		else
		{
			dialog.add("c", (Component) expandButton);
			dialog.add("c+n", okButton);
		}
		if (showFlags)
		{
			dialog.add("*c*n", new FlowMenuSettings(textField));
		}

		dialog.pack();
	}

	/**
	 * Uses the same edge flipping as the pixel width dialog; e.g. screen height 768, dialog height
	 * 200 and a click at y 700 give 900 > 768, so y becomes 500.
	 */
	private void positionDialog(Component _view, MouseEvent e)
	{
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
	}

	/**
	 * Closing the window counts as a cancel.
	 */
	public void windowClosing(WindowEvent arg0)
	{
		cancel();
	}

	public void windowOpened(WindowEvent arg0)
	{
		textField.requestFocus();
		textField.setCaretPosition(textField.getText().length());
	}

	public void windowClosed(WindowEvent arg0)
	{
	}

	public void windowIconified(WindowEvent arg0)
	{
	}

	public void windowDeiconified(WindowEvent arg0)
	{
	}

	public void windowActivated(WindowEvent arg0)
	{
	}

	public void windowDeactivated(WindowEvent arg0)
	{
	}

}
