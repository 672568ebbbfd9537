package de.telnetec.controls;

import analyzer.EquationEditor;
import analyzer.ElementFactory;
import analyzer.InfoLabel;
import analyzer.LayoutDialog;
import analyzer.NumberField;
import analyzer.PlainButton;

import de.telnetec.VersionInfo;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.CertificateWriter;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.DialogSupport;
import de.telnetec.toolkit.DrawingTarget;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.TextLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * A factory for various types of dialogs.
 */
public final class MessageDialog {

    /**
     * Shared with the dialog tasks and listeners in this package for error logging.
     */
    static final Logger log = Logger.getLogger("de.telnetec.controls.MessageDialog");
    /**
     * Counts every reported exception, including suppressed ones. Only the first call ever opens
     * the report dialog.
     */
    public static int errorCount = 0;
    /**
     * Result code of the second (cancel) button in the text input dialogs. It is also the preset
     * value, so closing the window counts as cancel.
     */
    static final int CANCEL        = 1;

    /**
     * Display a message in a standalone dialog.
     *
     * @param title  a {@code String} to occur in the title-bar
     * @param message  a {@code String} to describe the content of the dialog
     * @param messageType  a code to specify the icon displayed in the dialog
     */
    public static void showMessageWithIcon(String title,
                                           String message,
                                           ImageIcon icon,
                                           int messageType) {

        // The dialog is built and shown by a task handed to the event thread.
        DialogSupport.runOnEventThread(new ShowMessageTask(message, title, messageType, icon));
    }

    /**
     * Written by ShowOptionDialogTask and read by showChoiceDialog. Shared by all callers.
     */
    static int result;

    /**
     * Displays a dialog with three labeled buttons to specify the users choice.
     *
     * @param title  a {@code String} to occur in the title-bar
     * @param message  a {@code String} to describe the content of the dialog
     * @param caption1  a {@code String} label for button 1
     * @param caption2  a {@code String} label for button 2
     * @param caption3  a {@code String} label for button 3
     * @param selection  an {@code int} specifying the pre-selected label
     */
    public static int showChoiceDialog(String title, String message, String caption1,
        String caption2, String caption3, int selection, PortContext context) {
        // The order caption3, caption1, caption2 sets the button order. The result is an index
        // into this array: 0 is caption3, 1 is caption1, 2 is caption2.
        Object[] options = new Object[] {
            Messages.translate(caption3), Messages.translate(caption1), Messages.translate(caption2)
        };

        // optionOrder[2] is 0, so caption3 is preselected whatever selection says. Closing the
        // window is mapped to 2, the same as caption2.
        ShowOptionDialogTask task = new ShowOptionDialogTask(context, message, title,
            options, new int[]{1, 2, 0}, 2);

        DialogSupport.runOnEventThread(task);

        // Only meaningful once the task has run and set the static field.
        return result;
    }

    /**
     * Displays a dialog with four labeled buttons to specify the users choice.
     *
     * @param title  a {@code String} to specify the title of the dialog
     * @param message  a {@code String} to describe the content of the dialog
     * @param caption1  a {@code String} label for button 1
     * @param caption2  a {@code String} label for button 2
     * @param caption3  a {@code String} label for button 3
     * @param caption4  a {@code String} label for button 4
     * @param selection  an {@code int} specifying the pre-selected label
     */
    public static int showFourButtonDialog(final String title,
                                           final String message,
                                           final String caption1,
                                           final String caption2,
                                           final String caption3,
                                           final String caption4,
                                           final int selection,
                                           int result,
                                           Frame owner) {

        // Closing the window without pressing a button returns 3, the same as the fourth button.
        FourButtonDialogTask task = new FourButtonDialogTask(
                title, message, caption1, caption2, caption3, caption4, selection, 3, owner);

        DialogSupport.runOnEventThread(task);

        // Buttons return 0..3 in caption order.
        return task.listener.result;
    }

    /**
     * Displays a dialog with two labeled buttons to specify the users choice.
     *
     * @param title  a {@code String} to specify the title of the dialog
     * @param message  a {@code String} to describe the content of the dialog
     * @param caption1  a {@code String} label for button 1
     * @param caption2  a {@code String} label for button 2
     * @param selection  an {@code int} specifying the pre-selected label
     * @param defaultResult  the result if the dialog is closed without pressing a button
     */
    public static int showTwoButtonDialog(final String title,
                                          final String message,
                                          final String caption1,
                                          final String caption2,
                                          final int selection,
                                          final int defaultResult) {

        // Returns 0 or 1 for the buttons, or defaultResult if the window is closed.
        TwoButtonDialogTask task = new TwoButtonDialogTask(title, message, caption1, caption2, selection, defaultResult);

        DialogSupport.runOnEventThread(task);

        return task.listener.result;
    }

    /**
     * Displays a dialog to request textual input from the user.
     *
     * @param title  a {@code String} to specify the title of the dialog
     * @param message  a {@code String} to describe the content of the dialog
     * @param initialText  a {@code String} for the initial content of the textfield
     */
    public static String askText(final String title, final String message, final String initialText) {
        // Text is not preselected. The OK button returns 0 and cancel returns 1.
        TextInputDialogTask task = new TextInputDialogTask(title, initialText, false, message);

        DialogSupport.runOnEventThread(task);

        // Closing the window leaves the preset CANCEL, so it also returns null. Enter in the field
        // sends the field's own action command. Unless that command is a CMDnXX string it maps to
        // -1 and the text is returned.
        if (task.listener.result == MessageDialog.CANCEL) {
            return (null);
        } else {
            return (task.textField.getText());
        }
    }

    /**
     * Display a dialog to request textual input from the user.
     *
     * @param title  a {@code String} to specify the title of the dialog
     * @param message  a {@code String} to describe the content of the dialog
     * @param initialText  a {@code String} for the initial content of the textfield
     * @param caption1  a {@code String} label for button 1
     * @param caption2  a {@code String} label for button 2
     * @param caption3  a {@code String} label for button 3
     * @param smallIcon  unused
     */
    public static String askTextWithButtons(
        final String title,
        final String message,
        final String initialText,
        final String caption1,
        final String caption2,
        final String caption3,
        final boolean smallIcon) {

        // Buttons return 0, 1 and 2. Closing the window leaves the preset 2, the same as the
        // third button.
        ThreeButtonTextInputTask task = new ThreeButtonTextInputTask(
                title, initialText, false, message, caption1, caption2, caption3);

        DialogSupport.runOnEventThread(task);

        // the third button cancels the input
        if (task.listener.result == 2) {
            return (null);
        } else {
            // The button index and the text, for example "0;abc". Text containing ';' is not
            // escaped, so callers should split at the first ';' only.
            return (task.listener.result + ";" + task.textField.getText());
        }
    }

    /**
     * Display a dialog to request multi-line input from the user.
     *
     * @param title  a {@code String} to specify the title of the dialog
     * @param message  a {@code String} to describe the content of the dialog
     * @param initialText  a {@code String} for the initial content of the text area
     */
    public static String askMultilineText(final String title, final String message, final String initialText) {
        // A null initialText shows an empty area. OK returns 0 and cancel returns 1.
        TextAreaDialogTask task = new TextAreaDialogTask(title, initialText, message);

        DialogSupport.runOnEventThread(task);

        if (task.listener.result == MessageDialog.CANCEL) {
            return (null);
        } else {
            return (task.textArea.getText());
        }
    }

    /**
     * Centers the given dialog on its parent.
     */
    public static void centerOnParent(JDialog dialog) {
        // The parent must be a Window, or the cast throws.
        Window parent = (Window) dialog.getParent();

        Point parentLocation;
        // If the parent is null or not on screen, the exception is caught and the dialog keeps its
        // current position.
        try {
            parentLocation = parent.getLocationOnScreen();
        } catch (Exception e) { e.printStackTrace(); return; }

        Dimension parentSize = parent.getSize();
        Dimension dialogSize = dialog.getSize();
        // Example: parent at (100,50) sized 800x600, dialog 200x100, gives (400,300). A dialog
        // larger than its parent gets a negative offset and sticks out on all sides.
        dialog.setLocation(parentLocation.x + (parentSize.width - dialogSize.width) / 2,
                           parentLocation.y + (parentSize.height - dialogSize.height) / 2);
    }

    /**
     * Display a dialog with an exception report, from which the user can try
     * to send the report by e-mail.
     */

    public static void reportException(final Throwable e, boolean modal, final Dispatcher dispatcher) {
        StringWriter out;
        StringBuffer bug = new StringBuffer();
        // Incremented before the check, so every call after the first is suppressed.
        ++errorCount;

        if (Settings.isSuppressed() || errorCount > 1) {
            System.err.println("Suppressing exception dialog");
            e.printStackTrace(System.err);
            // The cause of an initializer failure is printed separately because it is reached
            // through getException.
            if (e instanceof ExceptionInInitializerError)
                ((ExceptionInInitializerError)e).getException().printStackTrace(System.err);
            return;
        }

        e.printStackTrace();

        // Fill bug string with exception and stack trace
        out = new StringWriter();
        e.printStackTrace(new PrintWriter(out, true));
        bug.append(out.toString());

        // Any failure while collecting details is added to the report, so the dialog still opens
        // with what was gathered so far.
        try {
            // Append some VM and license info
            bug.append("\nVM info:\n***Generic");
            bug.append(Settings.getVmInfo());
            bug.append("\n***OS X");
            bug.append(Settings.getOsInfo());
            bug.append("\n\nLicense:\n");
            CertificateWriter.writeLicense(bug);

            // Without a dispatcher the report holds only the trace, system and license details.
            if (dispatcher != null) {
                DrawingTarget mode;
                bug.append("\n\nCurrent mode:\n");
                bug.append((mode = dispatcher.primaryMode).name);

                // Append the construction, dispatcher state, simulation and assignments
                bug.append("\n\nConstruction:\n");
                StringWriter constr = new StringWriter();
                PrintWriter pw = new PrintWriter(constr);
                dispatcher.construction.writeTo(pw, false, false,
                    new ElementFactory(pw), new ArrayList<PGElement>());

                pw.print("\n\nDispatcher:\n");
                dispatcher.writeState(pw);
                pw.print("\n\nSimulation:\n");
                dispatcher.animator.writeTo(pw, (ArrayList)null);
                pw.print("\n\nAssignments:\n");
                dispatcher.writeScript(pw);
                pw.flush();

                bug.append(constr);
            }

        } catch (Throwable ex) {
            bug.append("\n\nWhile gathering information, the following exception occured:\n");
            StringWriter output = new StringWriter();
            ex.printStackTrace(new PrintWriter(output, true));
            bug.append(output);
        }

        // A new dialog is built for each report; nothing is reused between calls.
        LayoutDialog dialog = ComponentFactory.createDialog(Frames.getMainFrame(), null);
        dialog.setTitle("Internal Error");
        dialog.setEasyLayout(new EasyLayout());

        // When not modal, setVisible returns at once and this method returns while the dialog is
        // still open.
        dialog.setModal(modal);

        InfoLabel label1 = ComponentFactory.createLabel(
                "Please report the following via eMail to bugs@vendor.example");
        EquationEditor bugTextArea = ComponentFactory.createTextArea(bug.toString(), 20, 60);
        ActionButton closeButton = ComponentFactory.createActionButton(Messages.translate("cancel"));
        // The close button maps to result 0. The listener only hides the dialog and nothing reads
        // the result.
        closeButton.setActionCommand("CMD0XX");
        closeButton.addActionListener(new DialogButtonListener(dialog));

        // Used to prefill the From field.
        String repmail = CertificateWriter.getReportAddress();
        // The shared beta address and the "*none*" marker do not identify the user, so From starts
        // empty. Sending then requires the user to enter an address.
        if (repmail.equals("publicbeta@vendor.example") || repmail.equals("*none*")) {
            repmail = "";
        }
        NumberField fromField = ComponentFactory.createNumberField(repmail, 30);
        NumberField subjectField = ComponentFactory.createNumberField("Automatic Bug Report -- Version " + VersionInfo.shortVersion, 30);
        EquationEditor comments = ComponentFactory.createTextArea("", 6, 50);

        PlainButton sendButton = ComponentFactory.createActionButton("Try to send mail");
        // The mail is built from whatever the text areas hold when the button is pressed,
        // including user edits to the report.
        sendButton.addActionListener(new SendMailListener(fromField, subjectField, comments, bugTextArea, dialog));

        // Attached before showing and detached only in the modal case, once the dialog has closed.
        DialogCloseAdapter adapter = new DialogCloseAdapter(false, (Component) sendButton);
        TextLabel label4 = new TextLabel(
                "You can try to send an E-Mail automatically from here " +
                "to our bug report system. If you want to do that, " +
                "enter any additional comments on what you were doing into the text area above " +
                "and provide the following information. Only the information contained in the " +
                "text areas will be sent.");


        // add components to the dialog
        dialog.addWindowListener(adapter);
        dialog.addComponent("c*+n", label1);
        dialog.addComponent("Cn", bugTextArea);
        dialog.add("Cn", label4);
        dialog.add("c", ComponentFactory.createLabel("From: "));
        dialog.addComponent("+c*n", fromField);
        dialog.add("c", ComponentFactory.createLabel("Subject: "));
        dialog.addComponent("+c*n", subjectField);
        dialog.add("c*n", ComponentFactory.createLabel("Please describe what you were doing and how to reproduce this bug:"));
        dialog.addComponent("Cn", comments);

        dialog.addComponent("*c", sendButton);
        dialog.addComponent("*c*n", closeButton);

        dialog.pack();
        // Must follow pack so that the dialog size used for centering is final.
        MessageDialog.centerOnParent(dialog);

        dialog.setVisible(true);
        // For a non-modal dialog, setVisible has already returned, so the adapter stays attached
        // while the dialog is open.
        if (modal) dialog.removeWindowListener(adapter);
    }

    /**
     * Show a simple message dialog with translated title and message.
     */
    public static void showMessage(String title, String message, int type) {
        // Title and message are translated here. showMessageWithIcon itself shows its strings as
        // given.
        showMessageWithIcon(Messages.translate(title), Messages.translate(message), null, type);
    }
}
