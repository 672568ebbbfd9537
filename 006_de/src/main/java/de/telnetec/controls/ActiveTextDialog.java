/*
 * Shows a non-modal text entry dialog next to a mouse position in a view and turns the user's
 * choice into a dispatched task. One of the two static factories builds the dialog, places it so
 * it stays on screen, creates the single instance that serves as both window listener and button
 * listener, registers it and shows the dialog. A button click maps its source to a numeric type,
 * dispatches an IndexedTextAction carrying this dialog and that type, and hides the dialog.
 * Closing the window instead aborts the edit on the AddText mode and hides it.
 */
package de.telnetec.controls;

import analyzer.EquationEditor;
import analyzer.Task;

import de.telnetec.Application;
import de.telnetec.modes.AddText;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.DialogSupport;
import de.telnetec.toolkit.KeyShortcutListener;
import de.telnetec.toolkit.TextEditor;
import de.telnetec.toolkit.flowmenu.QuikWritingPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

public final class ActiveTextDialog extends DialogBase {

    /**
     * A button reference is null when the factory that built this dialog creates no such button,
     * so the source comparison against it in actionPerformed never matches.
     */
    private JButton equationButton;
    private JButton doItButton;
    private JButton purePlotButton;
    private JButton okButton;

    private ActiveTextDialog(TextEditor editor, JDialog dialog, AddText addText,
			     JButton button,
			     JButton equationButton, JButton doItButton,
			     JButton purePlotButton, JButton okButton) {
	super(editor, dialog, addText, button);
	this.equationButton=equationButton; this.doItButton=doItButton; this.purePlotButton=purePlotButton; this.okButton=okButton;
    }

	/**
     * This happens when an Button is clicked.
     *
     * @param event The action event.
     */
	public final void actionPerformed(java.awt.event.ActionEvent event) {
		// The type defaults to 0, which is also the value for the text button. In the OK dialog
		// the inherited button is null, so only okButton yields a non-zero type there, 3.
		int type = 0;

		if (event.getSource()==okButton) type=3;
		if (event.getSource()==this.button) type=0;
		if (event.getSource()==this.equationButton) type=1;
		if (event.getSource()==this.doItButton) type=2;
		if (event.getSource()==this.purePlotButton) type=5;

		Application.dispatcher.dispatchEvent((Task) new IndexedTextAction(this, type));
		hide();
	}

	/**
     * Dialog was closed without choosing an action.
     */
	@Override
	public final void cancel() {
		// Tells the AddText mode the edit was abandoned, so no text action is dispatched for this
		// dialog.
		addText.abortEdit();
		hide();
	}

	private void hide() {
		// The listener is removed so a hidden dialog sends no more window events here. The dialog
		// is hidden and disposed.
		dialog.removeWindowListener(this);
		dialog.dispose();
	}

	/**
	 * Builds the four-button dialog: label and editor on top, then text, equation, do-it and
	 * pure-plot buttons, plus an optional writing panel bound to the editor. Title and label text
	 * come from the message keys formed by appending Title and Text to key.
	 */
	public static DialogBase createEquationDialog(String key,String content,ViewPort view,MouseEvent mevent, AddText ac,boolean showWritingPanel) {
		JDialog dialog = ComponentFactory.createDialog((Frame) DialogSupport.getWindow(view), "ActiveText");
		dialog.setModal(false);
		dialog.setTitle(Messages.getText(key+"Title"));
		dialog.add("c+", ComponentFactory.createLabel(Messages.getText(key+"Text")));

		EquationEditor field = ComponentFactory.createEditor(content, 10, 50);
		field.addKeyListener(new KeyShortcutListener());
		dialog.add("cn", (Component) field);

		JButton buttonText = ComponentFactory.createButton(Messages.getText("calc.text"));
		JButton buttonEquation = ComponentFactory.createButton(Messages.getText("calc.equation"));
		JButton buttonDoIt = ComponentFactory.createButton(Messages.getText("calc.doit"));
		JButton buttonPurePlot = ComponentFactory.createButton(Messages.getText("calc.pureplot"));
		dialog.add("+c", buttonText);
		dialog.add("*c", buttonEquation);
		dialog.add("*c", buttonDoIt);
		dialog.add("*cn", buttonPurePlot);
		dialog.setResizable(false);
        if (showWritingPanel) {
           dialog.add("*c*n",new QuikWritingPanel(field));
        }

		dialog.pack();
		// The dialog is placed at the mouse position converted to screen coordinates; pack runs
		// first so the bounds used here are the final size. If the right edge would leave the
		// screen, the dialog flips to the left of the point, and if that goes below zero it is
		// pinned to the right screen edge; for example, on a 1280 wide screen a 300 wide dialog at
		// x=1100 moves to 800. The vertical case works the same way.
		Point point=view.getLocationOnScreen();
		point.translate(mevent.getX(), mevent.getY());
		Rectangle rect=dialog.getBounds();
		if (point.x+rect.width>Settings.screenSize.width) {
		    point.translate(-rect.width,0);
		    if (point.x<0) point.x=Settings.screenSize.width-rect.width;
		}
		if (point.y+rect.height>Settings.screenSize.height) {
		    point.translate(0,-rect.height);
		    if (point.y<0) point.y=Settings.screenSize.height-rect.height;
		}
		dialog.setLocation(point);
		// No OK button is passed, so okButton stays null for this variant.
		ActiveTextDialog listener = new ActiveTextDialog(field, dialog, ac,
				buttonText, buttonEquation, buttonDoIt,
				buttonPurePlot, null);
		dialog.addWindowListener(listener);
		buttonText.addActionListener(listener);
		buttonEquation.addActionListener(listener);
		buttonDoIt.addActionListener(listener);
		buttonPurePlot.addActionListener(listener);
		dialog.setVisible(true);
		return listener;
	}

	/**
	 * Builds the single-button variant: editor, an OK button and the optional writing panel,
	 * placed by the same rules as the equation dialog. Only okButton is set on the instance, so a
	 * click dispatches type 3.
	 */
	public static DialogBase createOkDialog(String key,String content,ViewPort view,MouseEvent mevent, AddText ac,boolean showWritingPanel) {
		JDialog dialog = ComponentFactory.createDialog((Frame) DialogSupport.getWindow(view),"ActiveText");
		dialog.setModal(false);
		dialog.setTitle(Messages.getText(key+"Title"));

		EquationEditor field = ComponentFactory.createEditor(content, 10, 50);
        dialog.add("c", (Component) field);
		JButton buttonOk = ComponentFactory.createButton(Messages.getText("calc.ok"));
		dialog.add("+cn", buttonOk);
		if (showWritingPanel) {
		   dialog.add("*c*n",new QuikWritingPanel(field));
		}

		dialog.pack();
	    Point point=view.getLocationOnScreen();
	    point.translate(mevent.getX(), mevent.getY());
	    Rectangle rect=dialog.getBounds();
	    if (point.x+rect.width>Settings.screenSize.width) {
	        point.translate(-rect.width,0);
	        if (point.x<0) point.x=Settings.screenSize.width-rect.width;
	    }
	    if (point.y+rect.height>Settings.screenSize.height) {
	        point.translate(0,-rect.height);
	        if (point.y<0) point.y=Settings.screenSize.height-rect.height;
	    }
	    dialog.setLocation(point);
		ActiveTextDialog listener = new ActiveTextDialog(field, dialog, ac,
				null, null, null, null, buttonOk);
		dialog.addWindowListener(listener);
		buttonOk.addActionListener(listener);

	dialog.setVisible(true);
		return listener;
	}

	/**
	 * Closing the window counts as cancel and aborts the edit.
	 */
	public final void windowClosing(WindowEvent event) {
		cancel();
	}

	public final void windowClosed(WindowEvent event) {
	}

	public final void windowOpened(WindowEvent event) {
		// here we set the focus since all windows are active
		// text windows.

		editor.requestFocus();
		// The caret goes to the end of the prefilled content, so typing appends to it.
		editor.setCaretPosition(editor.getText().length());
	}

	public final void windowIconified(WindowEvent event) {
	}

	public final void windowDeiconified(WindowEvent event) {
	}

	public final void windowActivated(WindowEvent event) {
	}

	public final void windowDeactivated(WindowEvent event) {
	}
}
