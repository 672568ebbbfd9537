/*
 * Shows modal Swing dialogs that return the user's choice or typed text, and builds a bug-report
 * dialog for exceptions. Each show method builds its dialog inside a Runnable handed to
 * Tools.invokeAndWait, then reads the outcome the runnable left behind. For the three-button case
 * that is the static result field; for the others it is the result field of a DialogCloseListener.
 * Buttons carry the action commands CMD0XX to CMD3XX, which the listener turns into indexes 0 to 3
 * before hiding the dialog. Each runnable presets the result, so closing the window without
 * pressing a button yields that preset.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.Version;
import de.telnetec.geometry.PGElement;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.CLabel;
import de.telnetec.toolkit.CTextArea;
import de.telnetec.toolkit.CTextField;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.SendMail;
import de.telnetec.toolkit.TextCanvas;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JDialogWrapper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class MessageDialog {
	private static final Logger cat = Logger.getLogger("de.telnetec.controls.MessageDialog");
	/**
	 * Focus indexes follow the order the buttons are passed in. In the two- and four-button
	 * dialogs, an unmatched value gives WindowCloser.getHide() instead of a focus target.
	 */
	public static final int FOCUS_ON_BUTTON1 = 0;
	public static final int FOCUS_ON_BUTTON2 = 1;
	public static final int FOCUS_ON_BUTTON3 = 2;

	public static final int FOCUS_ON_BUTTON4 = 3;

	/**
	 * Counts calls to reportException; this class only increments it, and any value above one
	 * suppresses the dialog.
	 */
	public static int count = 0;
	/**
	 * Carries the choice out of the Runnable in show3ButtonDialog, since run cannot return a
	 * value; every call of that method shares it.
	 */
	private static int result;

	/**
	 * Title and message are shown as given, without any Intl lookup, in front of
	 * Application.getFrameInFront().
	 */
	public static void showMessageNoIntl(final String title, final String message,
									 final ImageIcon imageIcon,
									 final int jOptionInfoType) {
		de.telnetec.toolkit.Tools.invokeAndWait(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(Application.getFrameInFront(), message, title, jOptionInfoType, imageIcon);
			}
		});
	}

	public static int show3ButtonDialog(final String title, final String message,final String button1, final String button2, final String button3, int focus, int cancel, final ApplicationWindow aw) {
		// Options are ordered button3, button1, button2, so a returned 0 means button3, 1 means
		// button1 and 2 means button2.
		final Object[] option = {Intl.getString(button3), Intl.getString(button1), Intl.getString(button2)};
		// maps the focus index onto the reordered option array
		int[] perm = {1,2,0};
        // Example: focus 0 picks option[perm[0]], which is option[1], button1; focus 2 picks
        // option[0], button3. focus must be 0, 1 or 2 to index perm.
        final int[] myfocus = perm;
        de.telnetec.toolkit.Tools.invokeAndWait(new Runnable() {
			public void run() {
				result = JOptionPane.showOptionDialog(aw == null ? null : aw.getFrame(),
						Intl.getString(message),
						Intl.getString(title),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
                        new ImageIcon(ResourceImage.getImage("icon.128.png")),
						option,
                        option[myfocus[focus]]
				);
				// showOptionDialog returns -1 when the window is closed, and that is reported as
				// 2, the index of button2.
				if (result == -1) {
					result = 2;
				}
			}
		});
		return result;
	}



	public static int show4ButtonDialog(String title, String message,
			String button1, String button2, String button3, String button4,int focus, int cancel, Frame owner) {
		FourButtonRunnable runnable = new FourButtonRunnable(title, message, button1,
				button2, button3, button4, focus, cancel, owner);
		de.telnetec.toolkit.Tools.invokeAndWait(runnable);
		// dcl is assigned inside run, so it is read only after invokeAndWait returns. The value is
		// the button index 0 to 3, or the preset cancel value when no button fired.
		return runnable.dcl.result;
	}

	public static int show2ButtonDialog(String title, String message,
			String button1, String button2,int focus, int cancel) {
		TwoButtonRunnable runnable = new TwoButtonRunnable(title, message, button1,
				button2, focus, cancel);
		de.telnetec.toolkit.Tools.invokeAndWait(runnable);
		// Gives 0 or 1 for the two buttons, or cancel when neither fired.
		return runnable.dcl.result;
	}

	public static String showTextInputDialog(String title, String text,
			String data) {
		return showTextInputDialog(title, text, data, false);
	}

	public static String showTextInputDialog3Buttons(String title, String text,
			String data, String bs1, String bs2, String bs3, boolean selected) {
		TextInputThreeButtonRunnable runnable = new TextInputThreeButtonRunnable(title, data, selected, text, bs1,bs2,bs3);
		de.telnetec.toolkit.Tools.invokeAndWait(runnable);
		// Result 2, the third button, returns null. Otherwise the index and the text are joined:
		// the first button with text abc gives "0;abc", and a closed window leaves the preset 1.
		if (runnable.dcl.result == 2) return null;
		return runnable.dcl.result+";"+runnable.tf.getText();
	}
	public static String showTextInputDialog(String title, String text,
			String data, boolean selected) {
		TextInputRunnable runnable = new TextInputRunnable(title, data, selected, text);
		de.telnetec.toolkit.Tools.invokeAndWait(runnable);
		// Result 1 comes from the cancel button or from the preset left when no button fired. Any
		// other value, including -1 from an unrecognised command, returns the text.
		if (runnable.dcl.result == 1)
			return null;
		return runnable.tf.getText();
	}

	public static String showTextInputArea(String title, String text, String data) {
		TextAreaRunnable runnable = new TextAreaRunnable(title, data, text);
		Tools.invokeAndWait(runnable);
		// The same rule as the text field applies: 1 means cancelled or closed, and anything else
		// returns the area's text.
		if (runnable.dcl.result == 1)
			return null;
		return runnable.tf.getText();
	}

	/**
	 * Centres the dialog over its parent, which must be a Window. Example: an owner at (100,50)
	 * sized 800x600 and a dialog of 200x100 give (100+300, 50+250) = (400,300).
	 */
	public static void centerDialog(JDialog dialog) {
		Window owner = (Window) dialog.getParent();
		Point p;
		try {
			// getLocationOnScreen throws when the owner is not showing; the dialog is then left
			// where it is.
			p = owner.getLocationOnScreen();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Dimension dim = owner.getSize();
		Dimension ddim = dialog.getSize();

		dialog.setLocation(p.x+(dim.width-ddim.width)/2, p.y+(dim.height-ddim.height)/2);
	}


	public static void reportException(Throwable e, final boolean modal, Dispatcher dispatcher) {
		reportException(e, dispatcher, new StringBuffer(), modal);
	 }

	/**
	 * Appends the report to sb, so a caller can pass a buffer that already holds text.
	 */
	public static void reportException(Throwable e, Dispatcher dispatcher, StringBuffer sb, final boolean modal) {
		// Incremented before the check, so the first call sees 1. Every later call, and any call
		// in an applet, only prints the trace to standard error.
		count ++;
		// only the first exception gets a dialog
		if (Preferences.isApplet() ||  count > 1) {
			System.err.println("Suppressing exception dialog");
			e.printStackTrace(System.err);
			return;
		}
		e.printStackTrace();

		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw,true));

		String errormsg = sw.toString();
		sb.append(errormsg);
		// Anything thrown while gathering is caught below and appended, so the dialog still
		// appears with whatever was collected.
		try {
			sb.append("\nVM info:\n***Generic");
			sb.append(OS.vmBlurb());
			sb.append("\n***OS X");
			sb.append(OS.macosxBlurb());
			sb.append("\n\nLicense:\n");
			LicenseManager.msg(sb);

			// Dispatcher state is optional; with null, only the trace, VM and license text are
			// included.
			if (dispatcher != null) {
				sb.append("\n\nCurrent mode:\n");
				sb.append(dispatcher.mode.getValue());
				sb.append("\n\nConstruction:\n");
				// One StringWriter is reused. After each section is flushed and appended, its
				// buffer is cleared so that section is not appended again with the next one.
				sw = new StringWriter();
				PrintWriter out = new PrintWriter(sw);
				dispatcher.construction.write(out, false, false, new ParserHelper(out), new ArrayList<PGElement>());
				out.flush(); sb.append(sw.toString()); sw.getBuffer().setLength(0);
				sb.append("\n\nDispatcher:\n");
				dispatcher.write(out);
				out.flush(); sb.append(sw.toString()); sw.getBuffer().setLength(0);
				sb.append("\n\nSimulation:\n");
				dispatcher.simulation.write(out, null);
				out.flush(); sb.append(sw.toString()); sw.getBuffer().setLength(0);
				sb.append("\n\nAssignments:\n");
				dispatcher.writeAssignments(out);
				out.flush();
				sb.append(sw.toString());
			}

		} catch (Throwable t) {
			sb.append("\n\nWhile gathering information, the following exception occured:\n");
			sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw,true));
			sb.append(sw.toString());
		}
		final JDialogWrapper dia = UI.createDialog(ResourceImage.getFrame(), null);
		dia.setTitle("Internal Error");
		dia.setCLayout(new EasyLayout());
		// With modal true, setVisible below blocks until the dialog is hidden.
		dia.setModal(modal);
		CLabel explLabel = UI.createLabel("Please report the following via eMail to bugs@bugreports.example");
		String initialText = sb.toString();
		final CTextArea excTextArea = UI.createTextArea(initialText, 20, 60);
		// Pressing it sets dcl.result to 0 and hides the dialog.
		CButton okButton = UI.createButton(Intl.getString("cancel"));
		okButton.setActionCommand("CMD0XX");
		DialogCloseListener dcl = new DialogCloseListener(dia);
		okButton.addActionListener(dcl);

		String email = LicenseManager.getEmail();
		// These values are cleared so the From field starts empty and the user must type an
		// address.
		if (email.equals("publicbeta@bugreports.example") || email.equals("*none*")) email = "";
		final CTextField from =  UI.createTextField(email,30);
		final CTextField subject = UI.createTextField("Automatic Bug Report -- Version "+Version.id  ,30);
		final CTextArea explTextArea = UI.createTextArea("",6,50);
		CButton mailButton = UI.createButton("Try to send mail");
		mailButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					String fromText = from.getText();
					// A From value without '@' is refused before any mail is attempted.
					if (fromText.indexOf('@') == -1) {
						showMessageNoIntl("Not possible", "Please enter your E-Mail address into the From: field.", null, JOptionPane.WARNING_MESSAGE );
						return;
					}
					// The mail body is the user's description, a separator, then the report as it
					// now stands in the area, including any edits.
					SendMail.sendMail(fromText,subject.getText(), explTextArea.getText() + "\n\n--------\n\n" + excTextArea.getText());
					showMessageNoIntl("Thank you!", "<html><b>Thank you for supporting the development of Cinderella.</b><br>Your Email was sent sucessfully.</html>", null, JOptionPane.INFORMATION_MESSAGE);
					// The dialog is hidden only after a successful send; on IOException it stays
					// open for another try.
					dia.setVisible(false);
				} catch (IOException e1) {
					cat.error("while sending mail", e1);
					showMessageNoIntl("Failure", "Could not send email.", null, JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		WindowCloser wc = new WindowCloser(false, mailButton);
		TextCanvas explTA = new TextCanvas("You can try to send an E-Mail automatically from here to our bug report system. If you want to do that, enter any additional comments on what you were doing into the text area above and provide the following information. Only the information contained in the text areas will be sent.");
		dia.addWindowListener(wc);
		dia.add("c*+n",(Component) explLabel);
		dia.add("Cn", (Component) excTextArea);
		dia.add("Cn", explTA);
		dia.add("c", (Component) UI.createLabel("From: "));
		dia.add("+c*n", (Component) from);
		dia.add("c", (Component) UI.createLabel("Subject: "));
		dia.add("+c*n", (Component) subject);
		dia.add("c*n", (Component) UI.createLabel("Please describe what you were doing and how to reproduce this bug:"));
		dia.add("Cn", (Component) explTextArea);
		dia.add("*c",(Component) mailButton);
		dia.add("*c*n",(Component) okButton);
		dia.pack();
		centerDialog(dia);
		dia.setVisible(true);
		// A non-modal setVisible returns at once, so the listener stays attached. It is removed
		// only after a modal dialog has closed.
		if (modal) dia.removeWindowListener(wc);

	}
	
	/**
	 * Looks up both keys through Intl and passes errorMessage on as the JOptionPane message type.
	 */
	public static void showMessage(String titleKey, String messageKey, int errorMessage) {
		showMessageNoIntl(Intl.getString(titleKey),Intl.getString(messageKey), null, errorMessage);
	}


	/**
	 * Builds the four-button dialog in run and leaves dcl for the caller to read.
	 */
	private static class FourButtonRunnable implements Runnable {
		DialogCloseListener dcl;
		private final String title;
		private final String message;
		private final String button1;
		private final String button2;
		private final String button3;
		private final String button4;
		private final int focus;
		private final int cancel;
		private Frame owner;
		public FourButtonRunnable(String title, String message, String button1, String button2, String button3, String button4, int focus, int cancel, Frame owner) {
			this.title = title;
			this.message = message;
			this.button1 = button1;
			this.button2 = button2;
			this.button3 = button3;
			this.button4 = button4;
			this.focus = focus;
			this.cancel = cancel;
			this.owner = owner;
		}
		public void run() {
			JDialog d = UI.createDialog(owner, null);
			d.setTitle(Intl.getString(title));
			d.setModal(true);

			dcl = new DialogCloseListener(d);
			TextCanvas tc = new TextCanvas(Intl.getString(message));
			tc.setFont(FontData.dialogfont);
			CButton b1 = UI.createButton(Intl.getString(button1));
			b1.setActionCommand("CMD0XX");
			b1.addActionListener(dcl);
			CButton b2 = UI.createButton(Intl.getString(button2));
			b2.setActionCommand("CMD1XX");
			b2.addActionListener(dcl);
			CButton b3 = UI.createButton(Intl.getString(button3));
			b3.setActionCommand("CMD2XX");
			b3.addActionListener(dcl);
			CButton b4 = UI.createButton(Intl.getString(button4));
			b4.setActionCommand("CMD3XX");
			b4.addActionListener(dcl);
			d.add("cn", tc);
			d.add("+*c", (Component) b1);
			d.add("*c", (Component) b2);
			d.add("*c", (Component) b3);
			d.add("*c+n", (Component) b4);

			d.pack();
			MessageDialog.centerDialog(d);
			// focus picks the component handed to WindowCloser; an unmatched value falls back to
			// WindowCloser.getHide().
			Component focusC = null;
			switch (focus) {
			case FOCUS_ON_BUTTON1:
				focusC = (Component) b1;
				break;
			case FOCUS_ON_BUTTON2:
				focusC = (Component) b2;
				break;
			case FOCUS_ON_BUTTON3:
				focusC = (Component) b3;
				break;
			case FOCUS_ON_BUTTON4:
				focusC = (Component) b4;
				break;
			}
			// Preset after dcl exists and before the dialog is shown, so the value stays when no
			// button fires.
			dcl.result = cancel;
			WindowCloser wc;
			if (focusC == null)
				wc = WindowCloser.getHide();
			else
				wc = new WindowCloser(false, focusC);
			d.addWindowListener(wc);
			d.setVisible(true);
			// setVisible on this modal dialog returns once DialogCloseListener hides it, so the
			// window listener is removed only after the choice is made.
			d.removeWindowListener(wc);
			
		}
	}
	/**
	 * Two-button variant owned by ResourceImage.getFrame(); its result is 0 or 1, or cancel.
	 */
	private static class TwoButtonRunnable implements Runnable {
		DialogCloseListener dcl;
		private final String title;
		private final String message;
		private final String button1;
		private final String button2;
		private final int focus;
		private final int cancel;
		public TwoButtonRunnable(String title, String message, String button1, String button2, int focus, int cancel) {
			this.title = title;
			this.message = message;
			this.button1 = button1;
			this.button2 = button2;
			this.focus = focus;
			this.cancel = cancel;
		}
		public void run() {
			JDialogWrapper d = UI.createDialog(ResourceImage.getFrame(), null);
			d.setTitle(Intl.getString(title));
			d.setModal(true);

			TextCanvas tc = new TextCanvas(Intl.getString(message));
			tc.setFont(FontData.dialogfont);
			CButton b1 = UI.createButton(Intl.getString(button1));
			b1.setActionCommand("CMD0XX");
			dcl = new DialogCloseListener(d);
			b1.addActionListener(dcl);
			CButton b2 = UI.createButton(Intl.getString(button2));
			b2.setActionCommand("CMD1XX");
			b2.addActionListener(dcl);
			d.add("cn", tc);
			d.add("*c",b1);
			d.add("cn",b2);

			d.pack();
			MessageDialog.centerDialog(d);
			Component focusC = null;
			switch (focus) {
			case FOCUS_ON_BUTTON1:
				focusC = (Component) b1;
				break;
			case FOCUS_ON_BUTTON2:
				focusC = (Component) b2;
				break;
			}
			dcl.result = cancel;
			WindowCloser wc;
			if (focusC == null)
				wc = WindowCloser.getHide();
			else
				wc = new WindowCloser(false, focusC);
			d.addWindowListener(wc);
			d.show();
			d.removeWindowListener(wc);
			
		}
	}
	/**
	 * A text field with three buttons. tf stays readable after run so the caller can fetch the
	 * text.
	 */
	private static class TextInputThreeButtonRunnable implements Runnable {
		CTextField tf;
		DialogCloseListener dcl;
		private final String title;
		private final String input;
		private final boolean selected;
		private final String text;
		private final String bs1;
		private final String bs2;
		private final String bs3;
		
		public TextInputThreeButtonRunnable(String title, String input, boolean selected, String text, String bs1, String bs2, String bs3) {
			this.title = title;
			this.input = input;
			this.selected = selected;
			this.text = text;
			this.bs1 = bs1;
			this.bs2 = bs2;
			this.bs3 = bs3;
		}

		public void run() {
			JDialogWrapper d = UI.createDialog(ResourceImage.getFrame(), "textinput");
			d.setTitle(Intl.getString(title));
			d.setModal(true);

			tf = UI.createTextField(40);
			if (input != null) {
				tf.setText(input);
				if (selected) tf.selectAll();
			}

			CLabel label = UI.createLabel(Intl.getString(text));

			CButton b1 = UI.createButton(Intl.getString(bs1));
			b1.setActionCommand("CMD0XX");
			dcl = new DialogCloseListener(d);
			b1.addActionListener(dcl);
			// An action from the field also goes to dcl, and its command decides the index.
			tf.addActionListener(dcl);
			CButton b2 = UI.createButton(Intl.getString(bs2));
			b2.setActionCommand("CMD1XX");
			b2.addActionListener(dcl);
			CButton b3 = UI.createButton(Intl.getString(bs3));
			b3.setActionCommand("CMD2XX");
			b3.addActionListener(dcl);
			d.add("c", label);
			d.add("CN", tf);
			d.add("+*c+",b1);
			d.add("c",b2);
			d.add("c+n",b3);
				
			d.pack();
			MessageDialog.centerDialog(d);
			// Preset to 1, the second button, which is what a closed window reports.
			dcl.result = 1;
			WindowListener wl;
			d.addWindowListener(wl = new WindowCloser(false, tf));
			d.show();
			d.removeWindowListener(wl);
		}
	}
	
	private static class TextInputRunnable implements Runnable {
		CTextField tf;
		DialogCloseListener dcl;
		private final String title;
		private final String input;
		private final boolean selected;
		private final String text;
		public TextInputRunnable(String title, String input, boolean selected, String text) {
			this.title = title;
			this.input = input;
			this.selected = selected;
			this.text = text;
		}
		public void run() {
			JDialogWrapper d = UI.createDialog(ResourceImage.getFrame(), "textinput");
			d.setTitle(Intl.getString(title));
			d.setModal(true);

			tf = UI.createTextField(40);
			if (input != null) {
				tf.setText(input);
				if (selected) tf.selectAll();
			}

			CLabel l = UI.createLabel(Intl.getString(text));

			CButton b1 = UI.createButton(Intl.getString("OK"));
			b1.setActionCommand("CMD0XX");
			dcl = new DialogCloseListener(d);
			b1.addActionListener(dcl);
			tf.addActionListener(dcl);
			CButton b2 = UI.createButton(Intl.getString("cancel"));
			b2.setActionCommand("CMD1XX");
			b2.addActionListener(dcl);
			d.add("c",l);
			d.add("Cn", tf);
			d.add("+*c",b1);
			d.add("c+n",b2);
				
			d.pack();
			MessageDialog.centerDialog(d);
			// Preset 1 matches cancel, so closing the window counts as cancel.
			dcl.result = 1;
			WindowListener wl;
			d.addWindowListener(wl = new WindowCloser(false, tf));
			d.show();
			d.removeWindowListener(wl);
		}
	}
	
	private static class TextAreaRunnable implements Runnable {
		CTextArea tf;
		DialogCloseListener dcl;
		private final String title;
		private final String input;
		private final String text;
		public TextAreaRunnable(String title, String input, String text) {
			this.title = title;
			this.input = input;
			this.text = text;
		}
		public void run() {
			JDialogWrapper d = UI.createDialog(ResourceImage.getFrame(), "textareadialog");
			d.setTitle(Intl.getString(title));
			d.setModal(true);

			// A null input starts the area empty.
			tf = UI.createTextArea(input != null ? input : "", 20, 80);
			CLabel l = UI.createLabel(Intl.getString(text));

			CButton b1 = UI.createButton(Intl.getString("OK"));
			b1.setActionCommand("CMD0XX");
			dcl = new DialogCloseListener(d);
			b1.addActionListener(dcl);
			CButton b2 = UI.createButton(Intl.getString("cancel"));
			b2.setActionCommand("CMD1XX");
			b2.addActionListener(dcl);
			d.add("c*n",l);
			d.add("Cn", tf);
			d.add("+*c",b1);
			d.add("c+n",b2);
				
			d.pack();
			MessageDialog.centerDialog(d);
			dcl.result = 1;
			WindowListener wl;
			d.addWindowListener(wl = new WindowCloser(false, tf));
			d.setVisible(true);
			d.removeWindowListener(wl);
		}
	}

	/**
	 * Maps a button's action command to its index and hides the dialog, which ends the blocking
	 * show call in the runnable.
	 */
	private static class DialogCloseListener implements ActionListener {
		int result;

		JDialog myDialog;

		public DialogCloseListener(JDialog myDialog) {
			this.myDialog = myDialog;
		}

		
		public void actionPerformed(ActionEvent ae) {
			String e = ae.getActionCommand();

			// Example: CMD2XX gives 2, and any command not among the four gives -1.
			if (e.equals("CMD0XX"))
				result = 0;
			else
				if (e.equals("CMD1XX"))
					result = 1;
				else
					if (e.equals("CMD2XX"))
						result = 2;
				else 
					if (e.equals("CMD3XX"))
						result = 3;
					else
						result = -1;

			// Runs for every command, recognised or not, so any action closes the dialog.
			myDialog.setVisible(false);

		}
		
	}
}
