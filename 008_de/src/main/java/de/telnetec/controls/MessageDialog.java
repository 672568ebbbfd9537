/*
 * Static helpers show Swing message, choice, option and text-input dialogs. Each request is
 * wrapped in a task object and passed to WindowUtils.runAndWait, and the result is then read from
 * the task or from the shared dialogResult field. The exception path builds a text report from the
 * stack trace, VM, OS and license details and, when a dispatcher is given, its mode, construction,
 * settings, simulation and script. It shows that report in a dialog with fields for sending it by
 * mail. The shared errorDepth counter limits that dialog to the first report, and centerOnParent
 * positions dialogs over their parent window.
 */
package de.telnetec.controls;

import app.editor.EmptyLabel;
import app.editor.NumberField;
import app.editor.ParserHelper;
import app.editor.ReportDialog;
import app.editor.TextAreaWrapper;

import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.MultilineLabel;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

public class MessageDialog {

    static final Logger logger = Logger
            .getLogger("de.telnetec.controls.MessageDialog");


    /**
     * askChoice returns this value after its task has run; being static, it is shared by every
     * choice dialog.
     */
    static int dialogResult;

	// counts exception reports; only the first one opens a dialog
	public static int errorDepth = 0;





    static public void showMessage(String title, String string, javax.swing.ImageIcon ii, int mode) {
        MessageTask mt = new MessageTask(string, title, mode, ii);
        de.telnetec.toolkit.WindowUtils.runAndWait(mt);
    }

    /**
     * The three labels are translated and stored in the order laba, label, labb; the permuter
     * {1,2,0} is handed to ChoiceTask together with them.
     */
    public static int askChoice(String title, String string, String label, String labb, String laba, int mode, int stoppozb, ApplicationWindow p) {
        Object[] options = new Object[3];
        options[0] = de.telnetec.controls.Localizer.translate(laba);
        options[1] = de.telnetec.controls.Localizer.translate(label);
        options[2] = de.telnetec.controls.Localizer.translate(labb);
        int permuter[] = {1,2,0};
        ChoiceTask ct = new ChoiceTask(p,string,title,options,permuter,mode);
        de.telnetec.toolkit.WindowUtils.runAndWait(ct);
        return dialogResult;
    }


    public static int showOptionDialog(final String title, final String string, String label, String otherLabel, String defaultLabel, String icon, int optionType, int messageType, java.awt.Frame p) {
        OptionDialogTask odt = new OptionDialogTask(title,string,label,otherLabel,defaultLabel,icon,optionType,messageType,p);
        de.telnetec.toolkit.WindowUtils.runAndWait(odt);
        // The result is the task's dr value as it stands once runAndWait has returned.
        return odt.dr.value;
    }

    public static int showOptions(String string, String labb, String laba, String doNotShow, int markup, int stoppozb) {
        OptionsTask ot = new OptionsTask(string, labb, laba, doNotShow, markup, stoppozb);
        de.telnetec.toolkit.WindowUtils.runAndWait(ot);
        return ot.dr.value;
    }



	public static String askText(String labb, String laba, String string)
	{
	  return askTextInput(labb, laba, string, false);
	}

    /** show an input box */
    public static String askTextInput(String labb, String laba, String string, boolean getReading)
    {
      TextInputTask iit = new TextInputTask(labb, string, getReading, laba);
      de.telnetec.toolkit.WindowUtils.runAndWait(iit);
      // A result value of 1 yields null; any other value yields the field's text, which may be
      // empty.
      if (iit.dr.value == 1) {
          return null;
      } else {
          return iit.textField.getText();
      }
    }


    public static String askValue(String labb, String laba, String string) {
        ValueInputTask ivt = new ValueInputTask(labb, string, laba);
        de.telnetec.toolkit.WindowUtils.runAndWait(ivt);
        // Same result rule as askTextInput: 1 gives null, anything else gives the field's text.
        if (ivt.dr.value == 1) {
            return null;
        } else {
            return ivt.textField.getText();
        }
    }


    /** center on target window */
    public static void centerOnParent(final javax.swing.JDialog thisone)
    {
	// The cast assumes the dialog's parent is a Window; a null parent makes getLocationOnScreen
	// throw, which the catch below turns into an early return.
	final java.awt.Window
	    parent=(java.awt.Window)thisone.getParent();

        java.awt.Point p;
        try {
            p=parent.getLocationOnScreen();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        };

	final java.awt.Dimension
	    parentSize=parent.getSize();

	final java.awt.Dimension dialogSize=thisone.getSize();

	// Example: a parent at (100,50) sized 800x600 and a 200x100 dialog give (100+300, 50+250) =
	// (400,300); a dialog larger than its parent gets a negative offset.
	thisone.setLocation(p.x+(parentSize.width-dialogSize.width)/2,
			    p.y+(parentSize.height-dialogSize.height)/2);

    }; // centerOnParent
    
    public static void showException(Throwable ex, boolean modal, de.telnetec.ports.Dispatcher d) {
        StringBuffer sb = new StringBuffer();
        // A fresh buffer is used, so the report holds only this exception.
        showExceptionDetails(ex, d, sb, modal);
    }


	/** show a popup screen with some exception */
	public static void showExceptionDetails(Throwable ex, final de.telnetec.ports.Dispatcher d, StringBuffer bb, boolean modal)
	{
        // The counter rises before the check, so suppressed reports are counted too, and only the
        // first report reaches the dialog code while nothing resets the counter.
        errorDepth++;

		if (Settings.suppressDialogs() || (errorDepth > 1)) {
			System.err.println("Suppressing exception dialog");
			ex.printStackTrace(System.err);
			return;
		}
		// The trace goes to standard error first, then is printed again into a string for the
		// report.
		ex.printStackTrace();
		StringWriter sw = new StringWriter();
		PrintWriter p = new PrintWriter(sw, true);
		ex.printStackTrace(p);
		String report = sw.toString();

		bb.append(report);

		// Any Throwable raised while gathering details is caught and its trace appended, so the
		// dialog still opens with whatever was collected before it.
		try {
			bb.append("\nVM info:\n***Generic");
			bb.append(de.telnetec.toolkit.SystemInfo.getVmInfo());
			bb.append("\n***OS X");
			bb.append(de.telnetec.toolkit.SystemInfo.getOsXInfo());
			bb.append("\n\n"+"License:\n");
			de.telnetec.toolkit.LicenseManager.appendLicenseInfo(bb);

			// Without a dispatcher the report ends after the VM, OS and license sections.
			if (d != null) {
				bb.append("\n\nCurrent mode:\n");
				bb.append(d.mainMode.describe());
				bb.append("\n\nConstruction:\n");
				java.io.StringWriter script = new java.io.StringWriter();
				// All four sections below are written to this one writer. Its text is appended to
				// bb after each section, under that section's header, and then cleared.
				java.io.PrintWriter remotelog = new java.io.PrintWriter(script);

				d.construction.write(remotelog, false, false, new ParserHelper(remotelog), new java.util.ArrayList<de.telnetec.geometry.PGElement>());
				drain(script, bb);
				bb.append("\n\nDispatcher:\n");
				d.saveSettings(remotelog);
				drain(script, bb);
				bb.append("\n\nSimulation:\n");
				d.animations.write(remotelog, (java.util.ArrayList) null);
				drain(script, bb);
				bb.append("\n\nAssignments:\n");
				d.writeScript(remotelog);
				drain(script, bb);
			}

		} catch (Throwable tt) {
			bb.append("\n\nWhile gathering information, the following exception occured:\n");
			java.io.StringWriter tmp = new java.io.StringWriter();
			java.io.PrintWriter filter = new java.io.PrintWriter(tmp, true);
			tt.printStackTrace(filter);
			bb.append(tmp.toString());
		}


		// The dialog is attached to the currently active frame, and its modality follows the modal
		// argument.
		final ReportDialog rd = de.telnetec.toolkit.ComponentFactory.createDialog(de.telnetec.toolkit.Frames.getActiveFrame(), null);
		rd.setTitle("Internal Error");
		rd.setContentLayout(new de.telnetec.toolkit.StackLayout());
		rd.setModal(modal);

		final EmptyLabel
		    instructLabel=de.telnetec.toolkit.ComponentFactory.createLabel("Please report the following via eMail to bugs@reports.example");

		final TextAreaWrapper outputTextArea = de.telnetec.toolkit.ComponentFactory.createTextArea(bb.toString(), 20, 60);

		final ActionButton cancelButton = de.telnetec.toolkit.ComponentFactory.createButton(de.telnetec.controls.Localizer.translate("cancel"));

		cancelButton.setActionCommand("CMD0XX");

		cancelButton.addActionListener(new CloseAction(rd));

		// Two specific stored addresses are treated as no address, which leaves the From field
		// empty.
		String defaultAddress = de.telnetec.toolkit.LicenseManager.getEmail();
		if (defaultAddress.equals("publicbeta@reports.example"))
			defaultAddress = "";
		if (defaultAddress.equals("*none*"))
			defaultAddress = "";

		final NumberField source = de.telnetec.toolkit.ComponentFactory.createTextField(defaultAddress, 30);
		final NumberField target = de.telnetec.toolkit.ComponentFactory.createTextField("Automatic Bug Report -- Version "+de.telnetec.Version.shortVersion, 30);
		final TextAreaWrapper extraInfo = de.telnetec.toolkit.ComponentFactory.createTextArea("",6,50);
		final ActionButton sendButton = de.telnetec.toolkit.ComponentFactory.createButton("Try to send mail");

		sendButton.addActionListener(new SendReportListener(source, target, extraInfo, outputTextArea, rd));

		final Component rComp = (Component) sendButton;
		final DialogCloseListener mailListener = new DialogCloseListener(false, rComp);


		MultilineLabel descriptionLabel = new MultilineLabel("You can try to send an E-Mail automatically from here " +
		"to our bug report system. "+
		"If you want to do that, enter any additional comments on what you were doing into the" +
		" text area above and provide the following information. Only " +
		"the information contained in the text areas will be sent.");

		rd.addWindowListener(mailListener);

		rd.addComponent("c*+n", instructLabel);
		rd.addComponent("Cn", outputTextArea);
		rd.add("Cn", descriptionLabel);

		rd.add("c", de.telnetec.toolkit.ComponentFactory.createLabel("From: "));
		rd.addComponent("+c*n", source);
		rd.add("c", de.telnetec.toolkit.ComponentFactory.createLabel("Subject: "));
		rd.addComponent("+c*n", target);
		rd.add("c*n", de.telnetec.toolkit.ComponentFactory.createLabel("Please describe what you were doing and how to reproduce this bug:"));
		rd.addComponent("Cn", extraInfo);
		rd.addComponent("*c", sendButton);

		rd.addComponent("*c*n", cancelButton);


		rd.pack();

		centerOnParent(rd);
		rd.setVisible(true);
		// setVisible on a modal dialog blocks until the dialog closes, so the mail listener is
		// removed afterwards; a non-modal dialog keeps it attached.
		if (modal)
			rd.removeWindowListener(mailListener);
	};

	/** Appends the text written to script so far to bb and clears script. */
	private static void drain(StringWriter script, StringBuffer bb) {
		bb.append(script.toString());
		// Without this reset each later section would repeat the text of the sections before it.
		script.getBuffer().setLength(0);
	}

    public static void showMessageText(String string, String mess, int mode) {
    	// Both the title and the message are translated, and no icon is passed.
    	showMessage(de.telnetec.controls.Localizer.translate(string),
                 de.telnetec.controls.Localizer.translate(mess),
                 null,
                 mode);
    }




}
