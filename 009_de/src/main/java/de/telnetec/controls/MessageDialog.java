/*
 * Builds modal message, choice, input and error-report dialogs. Each button or input dialog is
 * built by a local Runnable handed to SwingUtil.runAndWait, so the caller blocks until the user
 * answers. That runnable keeps a ButtonListener, which maps the pressed button's action command to
 * an index and hides the dialog, which ends the modal show. The index is preset before showing, so
 * closing the window without pressing a button returns the preset value. The exception path
 * collects a text report from the stack trace and the application state and offers to mail it.
 */
package de.telnetec.controls;

import de.telnetec.Version;
import de.telnetec.contrib.textinput.gui.SendMail;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.HighlightableText;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.Platform;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.SwingUtil;
import de.telnetec.toolkit.TextField2;
import de.telnetec.toolkit.TextLabel;
import de.telnetec.toolkit.ToolWindow;
import de.telnetec.toolkit.ToolkitDialog;
import de.telnetec.toolkit.WrappedTextPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Modal message, question, input and error dialogs.
 */
public class MessageDialog {

    private static final Logger LOG = Logger.getLogger(MessageDialog.class.getName());

    /**
     * Counts calls to showExceptionDialog. From the fourth call on, the dialog is replaced by a
     * stack trace on the console.
     */
    private static int errorDepth = 0;

    /**
     * Hides the dialog and records the index of the pressed button.
     */
    static class ButtonListener implements ActionListener {
        /**
         * Preset by the dialog code before showing, overwritten by actionPerformed, and read by
         * the caller after runAndWait returns.
         */
        int result;

        ToolkitDialog dialogInner;

        ButtonListener(ToolkitDialog dialog) {
            this.dialogInner = dialog;
        }

        /**
         * The action commands "CMD0XX" to "CMD3XX" map to 0 to 3, and any other command maps to
         * -1. Hiding a modal dialog makes its blocking show() return, so the runnable finishes and
         * the caller can read result.
         */
        public void actionPerformed(final ActionEvent e) {
            final String cmd = e.getActionCommand();
            if (cmd.equals("CMD0XX")) {
                this.result = 0;
            } else if (cmd.equals("CMD1XX")) {
                this.result = 1;
            } else if (cmd.equals("CMD2XX")) {
                this.result = 2;
            } else if (cmd.equals("CMD3XX")) {
                this.result = 3;
            } else {
                this.result = -1;
            }
            this.dialogInner.setVisible(false);
        }
    }

    /**
     * Runs on the GUI thread through runAndWait and returns once the option pane is dismissed. The
     * message is also echoed to standard output, and the parent is always ResourceImage's parent
     * frame.
     */
    public static void showMessage(final String title, final String message,
            final boolean onMainWindowThread, final ImageIcon icon,
            final int messageType) {
        SwingUtil.runAndWait(new Runnable() {
            public void run() {
                System.out.println("message = " + message);
                JOptionPane.showMessageDialog(ResourceImage.getParentFrame(), message,
                        title, messageType, icon);
            }
        });
    }

    /*
     * Shows a modal dialog with the given buttons. buttonIndexForEsc selects
     * the button that gets the focus, whenClosedIndex is returned if the
     * dialog is closed without pressing a button.
     */

    /* 4 commands */

    public static int showFourButtonDialog(String titleKey, String msgKey,
            String cmd0, String cmd1, String cmd2, String cmd3,
            int buttonIndexForEsc, int whenClosedIndex) {
        // Captures the arguments so that run() can build the dialog on the GUI thread. It keeps
        // the listener so the caller can read the result after run() finishes.
        class DialogRunnable implements Runnable {
            ButtonListener listener;

            private final String title;

            private final String message;

            private final String cmd0XX;

            private final String cmd1XX;

            private final String cmd2XX;

            private final String cmd3XX;

            private final int buttonIndexForEsc;

            private final int whenClosedIndex;

            public DialogRunnable(String title, String message, String cmd0, String cmd1,
                    String cmd2, String cmd3, int buttonIndexForEsc, int whenClosedIndex) {
                this.title = title;
                this.message = message;
                this.cmd0XX = cmd0;
                this.cmd1XX = cmd1;
                this.cmd2XX = cmd2;
                this.cmd3XX = cmd3;
                this.buttonIndexForEsc = buttonIndexForEsc;
                this.whenClosedIndex = whenClosedIndex;

            }

            public void run() {
                final ToolkitDialog dialog = GuiFactory.createDialog(
                        ResourceImage.getParentFrame(), null);
                // Title, message and button labels are all keys resolved with Intl.getText; each
                // button carries the action command of its own index.
                dialog.setTitle(Intl.getText(this.title));
                dialog.setModal(true);

                this.listener = new ButtonListener(dialog);

                final WrappedTextPanel internalMessage = new WrappedTextPanel(
                        Intl.getText(this.message));
                internalMessage.setFont(Fonts.dialogFont);

                final ActionButton yea = GuiFactory.createButton(Intl
                        .getText(this.cmd0XX));
                yea.setActionCommand("CMD0XX");
                yea.addActionListener(this.listener);
                final ActionButton nayn = GuiFactory.createButton(Intl
                        .getText(this.cmd1XX));
                nayn.setActionCommand("CMD1XX");
                nayn.addActionListener(this.listener);
                final ActionButton busy = GuiFactory.createButton(Intl
                        .getText(this.cmd2XX));
                busy.setActionCommand("CMD2XX");
                busy.addActionListener(this.listener);
                final ActionButton fourth = GuiFactory.createButton(Intl
                        .getText(this.cmd3XX));
                fourth.setActionCommand("CMD3XX");
                fourth.addActionListener(this.listener);

                dialog.addComponent("cn", internalMessage);
                dialog.addComponent("+*c", yea);
                dialog.addComponent("*c", nayn);
                dialog.addComponent("*c", busy);
                dialog.addComponent("*c+n", fourth);

                dialog.pack();
                centerOnParent(dialog);
                Component defButton = null;
                // The chosen button becomes the focus target of the close listener. An index
                // outside 0 to 3 leaves no target, and the shared hide-only listener is used
                // instead.
                switch (this.buttonIndexForEsc) {
                case 0:
                    defButton = (Component) yea;
                    break;
                case 1:
                    defButton = (Component) nayn;
                    break;
                case 2:
                    defButton = (Component) busy;
                    break;
                case 3:
                    defButton = (Component) fourth;
                    break;
                default:
                    break;
                }
                // Set after the buttons are wired but before showing, so a button press overwrites
                // it while closing the window keeps it. With whenClosedIndex 2, closing returns 2
                // and pressing the first button returns 0.
                this.listener.result = this.whenClosedIndex;
                DialogCloseListener cl;

                if (defButton == null) {
                    cl = DialogCloseListener.getHideOnly();
                } else {
                    // false means the close listener only hides the dialog and never disposes it.
                    cl = new DialogCloseListener(false, defButton);
                }
                dialog.addWindowListener(cl);
                // The dialog is modal, so this blocks until a button or the close listener hides
                // it.
                dialog.show();
                dialog.removeWindowListener(cl);
            }
        }

        final DialogRunnable dialogRunnable = new DialogRunnable(titleKey,
                msgKey, cmd0, cmd1, cmd2, cmd3, buttonIndexForEsc,
                whenClosedIndex);
        // Blocks until run() has finished, which is why listener is set when it is read below.
        SwingUtil.runAndWait(dialogRunnable);
        return dialogRunnable.listener.result;
    }

    /* 3 commands */

    public static int showThreeButtonDialog(String titleKey, String msgKey,
            String cmd0, String cmd1, String cmd2, int buttonIndexForEsc,
            int whenClosedIndex, ApplicationWindow appWin) {
        class DialogRunnable implements Runnable {
            ButtonListener listener;

            private final String title;

            private final String message;

            private final String cmd0XX;

            private final String cmd1XX;

            private final String cmd2XX;

            private final int buttonIndexForEsc;

            private final int whenClosedIndex;

            /**
             * Defaults to the parent frame captured on the calling thread when the runnable is
             * created; setFrame can replace it before run().
             */
            private Frame frame;

            public DialogRunnable(String title, String message, String cmd0, String cmd1,
                    String cmd2, int buttonIndexForEsc, int whenClosedIndex) {
                this.title = title;
                this.message = message;
                this.cmd0XX = cmd0;
                this.cmd1XX = cmd1;
                this.cmd2XX = cmd2;
                this.buttonIndexForEsc = buttonIndexForEsc;
                this.whenClosedIndex = whenClosedIndex;
                this.frame = ResourceImage.getParentFrame();
            }

            public void run() {
                final ToolkitDialog dialog = GuiFactory.createDialog(
                        this.frame, null);
                dialog.setTitle(Intl.getText(this.title));
                dialog.setModal(true);

                this.listener = new ButtonListener(dialog);

                final WrappedTextPanel internalMessage = new WrappedTextPanel(
                        Intl.getText(this.message));
                internalMessage.setFont(Fonts.dialogFont);

                final ActionButton yea = GuiFactory.createButton(Intl
                        .getText(this.cmd0XX));
                yea.setActionCommand("CMD0XX");
                yea.addActionListener(this.listener);
                final ActionButton nayn = GuiFactory.createButton(Intl
                        .getText(this.cmd1XX));
                nayn.setActionCommand("CMD1XX");
                nayn.addActionListener(this.listener);
                final ActionButton busy = GuiFactory.createButton(Intl
                        .getText(this.cmd2XX));
                busy.setActionCommand("CMD2XX");
                busy.addActionListener(this.listener);

                dialog.addComponent("cN", internalMessage);
                dialog.addComponent("+c*", yea);
                dialog.addComponent("c", nayn);
                dialog.addComponent("c+n+n", busy);

                dialog.pack();
                centerOnParent(dialog);
                Component defButton = null;
                // Indices 0 to 2 pick a button here; any other value leaves no focus target.
                switch (this.buttonIndexForEsc) {
                case 0:
                    defButton = (Component) yea;
                    break;
                case 1:
                    defButton = (Component) nayn;
                    break;
                case 2:
                    defButton = (Component) busy;
                    break;
                default:
                    break;
                }
                // Same preset as in the four-button dialog: closing the window returns
                // whenClosedIndex.
                this.listener.result = this.whenClosedIndex;
                DialogCloseListener cl;

                if (defButton == null) {
                    cl = DialogCloseListener.getHideOnly();
                } else {
                    cl = new DialogCloseListener(false, defButton);
                }
                dialog.addWindowListener(cl);
                dialog.show();
                dialog.removeWindowListener(cl);
            }

            /**
             * The window is cast to Frame, so the application window's toolkit component must be a
             * Frame.
             */
            public void setFrame(ToolWindow appWindow) {
                this.frame = (Frame) appWindow;
            }
        }

        final DialogRunnable dialogRunnable = new DialogRunnable(titleKey,
                msgKey, cmd0, cmd1, cmd2,
                buttonIndexForEsc, whenClosedIndex);
        // Without an application window, the dialog is parented to the shared parent frame like
        // the other variants.
        if (appWin != null) {
            dialogRunnable.setFrame(appWin.getToolkitComponent());
        }
        SwingUtil.runAndWait(dialogRunnable);
        return dialogRunnable.listener.result;
    }

    /* 2 commands */

    public static int showTwoButtonDialog(String titleKey, String msgKey,
            String cmd0, String cmd1, int buttonIndexForEsc,
            int whenClosedIndex) {
        class DialogRunnable implements Runnable {
            ButtonListener listener;

            private final String title;

            private final String message;

            private final String cmd0XX;

            private final String cmd1XX;

            private final int buttonIndexForEsc;

            private final int whenClosedIndex;

            public DialogRunnable(String title, String message, String cmd0, String cmd1,
                    int buttonIndexForEsc, int whenClosedIndex) {
                this.title = title;
                this.message = message;
                this.cmd0XX = cmd0;
                this.cmd1XX = cmd1;
                this.buttonIndexForEsc = buttonIndexForEsc;
                this.whenClosedIndex = whenClosedIndex;
            }

            public void run() {
                final ToolkitDialog dialog = GuiFactory.createDialog(
                        ResourceImage.getParentFrame(), null);
                dialog.setTitle(Intl.getText(this.title));
                dialog.setModal(true);

                final WrappedTextPanel internalMessage = new WrappedTextPanel(
                        Intl.getText(this.message));
                internalMessage.setFont(Fonts.dialogFont);
                final ActionButton yea = GuiFactory.createButton(Intl
                        .getText(this.cmd0XX));
                yea.setActionCommand("CMD0XX");

                // Created after the first button exists but before that button gets its listener,
                // which is all the wiring needs.
                this.listener = new ButtonListener(dialog);
                yea.addActionListener(this.listener);

                final ActionButton nayn = GuiFactory.createButton(Intl
                        .getText(this.cmd1XX));
                nayn.setActionCommand("CMD1XX");
                nayn.addActionListener(this.listener);

                dialog.addComponent("cn", internalMessage);
                dialog.addComponent("*c", yea);
                dialog.addComponent("c", nayn);

                dialog.pack();
                centerOnParent(dialog);
                Component defButton = null;
                // Only 0 and 1 name a button in this variant.
                switch (this.buttonIndexForEsc) {
                case 0:
                    defButton = (Component) yea;
                    break;
                case 1:
                    defButton = (Component) nayn;
                    break;
                default:
                    break;
                }
                this.listener.result = this.whenClosedIndex;
                DialogCloseListener cl;

                if (defButton == null) {
                    cl = DialogCloseListener.getHideOnly();
                } else {
                    cl = new DialogCloseListener(false, defButton);
                }
                dialog.addWindowListener(cl);
                dialog.show();
                dialog.removeWindowListener(cl);
            }
        }

        final DialogRunnable dialogRunnable = new DialogRunnable(titleKey,
                msgKey, cmd0, cmd1, buttonIndexForEsc, whenClosedIndex);
        SwingUtil.runAndWait(dialogRunnable);
        return dialogRunnable.listener.result;
    }

    public static String requestInput(String title, String promptText, String defaultValue) {
        // Same as the four-argument form, with the default text not preselected.
        return requestInput(title, promptText, defaultValue, false);
    }

    /**
     * Returns the field's text after OK, or null after cancel or after the window is closed.
     */
    public static String requestInput(String title, String promptText, String defaultValue,
            boolean preselect) {
        class DialogRunnable implements Runnable {
            ButtonListener listener;

            TextField2 textField;

            private final String title;

            private final String initial;

            private final boolean preselect;

            private final String promptText;

            public DialogRunnable(String title, String defaultValue,
                    boolean preselect, String promptText) {
                this.title = title;
                this.initial = defaultValue;
                this.preselect = preselect;
                this.promptText = promptText;
            }

            public void run() {
                final ToolkitDialog dialog = GuiFactory.createDialog(
                        ResourceImage.getParentFrame(), "textinput");
                dialog.setTitle(Intl.getText(this.title));
                dialog.setModal(true);

                this.textField = GuiFactory.createTextField(40);
                // A null default leaves the field empty, and preselect then has no effect.
                if (this.initial != null) {
                    this.textField.setText(this.initial);
                    if (this.preselect) {
                        this.textField.selectAll();
                    }
                }

                final TextLabel prompt = GuiFactory.createLabel(Intl
                        .getText(this.promptText));

                final ActionButton yea = GuiFactory.createButton(Intl.getText("OK"));
                yea.setActionCommand("CMD0XX");
                this.listener = new ButtonListener(dialog);
                yea.addActionListener(this.listener);
                // Action events from the field also reach the listener. Unless the field's command
                // is "CMD1XX", the result isn't 1 and the text is returned.
                this.textField.addActionListener(this.listener);

                final ActionButton nayn = GuiFactory.createButton(Intl.getText("cancel"));
                nayn.setActionCommand("CMD1XX");
                nayn.addActionListener(this.listener);

                dialog.addComponent("c", prompt);
                dialog.addComponent("Cn", this.textField);
                dialog.addComponent("+*c", yea);
                dialog.addComponent("c+n", nayn);

                dialog.pack();
                centerOnParent(dialog);
                // Preset to the cancel index, so closing the window makes requestInput return
                // null.
                this.listener.result = 1;
                // Focus moves to the text field whenever the dialog is activated.
                final DialogCloseListener cl = new DialogCloseListener(
                        false, this.textField);
                dialog.addWindowListener(cl);
                dialog.show();
                dialog.removeWindowListener(cl);
            }
        }

        final DialogRunnable dialogRunnable = new DialogRunnable(title,
                defaultValue, preselect, promptText);
        SwingUtil.runAndWait(dialogRunnable);
        int result = dialogRunnable.listener.result;
        // 1 is the cancel index; every other result, including -1, returns the text.
        if (result == 1) {
            return null;
        }
        return dialogRunnable.textField.getText();
    }

    /**
     * Puts the dialog's centre over the parent's centre. A parent at (100, 50) sized 800 x 600 and
     * a 300 x 200 dialog give (100 + 250, 50 + 200) = (350, 250). A dialog larger than its parent
     * gets negative offsets and overhangs it. The parent must be a Window, because the cast runs
     * outside the try.
     */
    public static void centerOnParent(final ToolkitDialog dialog) {
        final Window parent = (Window) dialog.getParent();

        Point parentOrigin = null;
        try {
            parentOrigin = parent.getLocationOnScreen();
        } catch (final Exception e) {
            //getLocationOnScreen throws if the parent is not showing
            e.printStackTrace();
            // Leaves the dialog wherever pack placed it.
            return;
        }

        final Dimension parentSize = parent.getSize();
        final Dimension dialogSize = dialog.getSize();

        dialog.setLocation(parentOrigin.x + (parentSize.width - dialogSize.width)
                / 2, parentOrigin.y
                + (parentSize.height - dialogSize.height) / 2);
    }

    public static void showException(final Exception e,
            final boolean onMainWindowThread,
            final Dispatcher dispatcher) {
        // Starts with an empty report buffer.
        final StringBuffer errorReport = new StringBuffer();

        showExceptionDialog(e, dispatcher, errorReport, onMainWindowThread);
    }

    /**
     * Appends to errorReport, so a caller can pass a buffer that already holds text, and that text
     * then leads the report.
     */
    public static void showExceptionDialog(final Exception e,
            final Dispatcher dispatcher,
            final StringBuffer errorReport, final boolean onMainWindowThread) {
        /*
         * after more than three errors only the stack trace is printed
         */

        errorDepth++;
        // The check follows the increment, so only the first three calls show a dialog.
        if (errorDepth > 3) {
            System.err.println("Suppressing exception dialog");
            e.printStackTrace(System.err);
            return;
        }

        /* print stack trace on the console. */

        e.printStackTrace();

        // The same trace goes to the console above and into the report here.
        final StringWriter bugInfo = new StringWriter();
        e.printStackTrace(new PrintWriter(bugInfo, true));
        errorReport.append(bugInfo.toString());

        // Catching Throwable means a failure while gathering state doesn't stop the dialog. The
        // report then holds whatever was appended before the failure, plus the failure's own
        // trace.
        try {
            /*
             * append info about vm
             */

            errorReport.append("\nVM info:\n***Generic");
            errorReport.append(Platform.getVmInfo());
            errorReport.append("\n***OS X");
            errorReport.append(Platform.getOsXInfo());

            /*
             * the license
             */

            errorReport.append("\n\nLicense:\n");
            LicenseManager.appendLicenseHtml(errorReport);

            /*
             * and the mode, construction, simulation etc.
             */

            if (dispatcher != null) {

                // Mode, construction, dispatcher state, simulation and assignments are reported
                // only when a dispatcher is given.
                errorReport.append("\n\nCurrent mode:\n");
                errorReport
                        .append(dispatcher.modeItem.getModeName());

                errorReport.append("\n\nConstruction:\n");
                // The sections from the construction onward are written to a separate buffer and
                // appended in one step. If any of those writes throws, none of them reach the
                // report.
                final StringWriter contentDump = new StringWriter();
                final PrintWriter dumpFile = new PrintWriter(contentDump);
                dispatcher.construction.write(dumpFile, false,
                        false, new ParserHelper(dumpFile),
                        new Vector());

                dumpFile.print("\n\nDispatcher:\n");
                dispatcher.writeState(dumpFile);

                dumpFile.print("\n\nSimulation:\n");
                dispatcher.simulation.write(dumpFile, (Vector) null);

                dumpFile.print("\n\nAssignments:\n");
                dispatcher.writeAssignments(dumpFile);

                errorReport.append(contentDump.toString());
            }
        } catch (final Throwable e3) {
            errorReport
                    .append("\n\nWhile gathering information, the following exception occured:\n");
            final StringWriter bugInfoLastChance = new StringWriter();
            e3.printStackTrace(new PrintWriter(bugInfoLastChance, true));
            errorReport.append(bugInfoLastChance.toString());
        }

        /*
         * dialog showing the report and offering to send it by mail
         */

        final ToolkitDialog dialog = GuiFactory.createDialog(
                ResourceImage.getParentFrame(), null);
        dialog.setTitle("Internal Error");
        dialog.setDialogLayout(new EasyLayout());
        // The dialog is modal only when asked; a modeless dialog lets show() return at once.
        dialog.setModal(onMainWindowThread);

        final TextLabel summary = GuiFactory
                .createLabel("Please report the following via eMail to bugs@mail.example");

        final HighlightableText internalMessage = GuiFactory.createTextArea(
                errorReport.toString(), 20, 60, 0);

        final ActionButton nimmWeg = GuiFactory.createButton(Intl.getText("cancel"));
        nimmWeg.setActionCommand("CMD0XX");
        // Cancel only hides the dialog; the recorded index is never read.
        nimmWeg.addActionListener(new ButtonListener(dialog));

        String from = LicenseManager.getEmail();
        // These two placeholder values are blanked so that the user has to enter a real sender.
        if (from.equals("publicbeta@mail.example") || from.equals("*none*")) {
            from = "";
        }
        final TextField2 fromField = GuiFactory.createTextField(from, 30);
        String subject = "Automatic Bug Report -- Version " + Version.versionString;
        final TextField2 subjectField = GuiFactory.createTextField(subject, 30);
        final HighlightableText description = GuiFactory.createTextArea("", 6, 50,
                1);
        final ActionButton sendMessage = GuiFactory.createButton("Try to send mail");
        sendMessage.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                try {
                    final String from = fromField.getText();
                    // A sender without '@' stops here with a warning, and the dialog stays open.
                    if (from.indexOf('@') == -1) {
                        showMessage("Not possible",
                                "Please enter your E-Mail address into the From: field.",
                                true, null, JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    // The mail body is the user's description, a separator line and the current
                    // text of the report area, so any edits made to the report are sent too.
                    SendMail.send(
                            from, subjectField.getText(),
                            description.getText() + "\n\n--------\n\n"
                                    + internalMessage.getText());
                    showMessage("Thank you!",
                            "<html><b>Thank you for supporting the development of Cinderella.</b><br>Your Email was sent sucessfully.</html>",
                            true, null,
                            JOptionPane.INFORMATION_MESSAGE);
                    // The dialog is hidden only after a successful send; after an IOException it
                    // stays open for another try.
                    dialog.setVisible(false);
                } catch (final IOException e1) {
                    getLog().error("while sending mail",
                            e1);
                    showMessage("Failure", "Could not send email.",
                            true, null, JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        // Focus moves to the send button on activation, and closing the window hides the dialog
        // without disposing it.
        final DialogCloseListener cl = new DialogCloseListener(
                false, (Component) sendMessage);

        final WrappedTextPanel tellMore = new WrappedTextPanel(
                "You can try to send an E-Mail automatically from here to our bug report system. "
                        + "If you want to do that, enter any additional comments on what you were doing into the "
                        + "text area above and provide the following information. "
                        + "Only the information contained in the text areas will be sent.");

        dialog.addWindowListener(cl);

        dialog.addComponent("c*+n", summary);
        dialog.addComponent("Cn", internalMessage);
        dialog.addComponent("Cn", tellMore);

        dialog.addComponent("c", GuiFactory.createLabel("From: "));
        dialog.addComponent("+c*n", fromField);

        dialog.addComponent("c", GuiFactory.createLabel("Subject: "));
        dialog.addComponent("+c*n", subjectField);

        dialog.addComponent("c*n",
                GuiFactory
                        .createLabel("Please describe what you were doing and how to reproduce this bug:"));
        dialog.addComponent("Cn", description);

        dialog.addComponent("*c", sendMessage);
        dialog.addComponent("*c*n", nimmWeg);

        dialog.pack();

        MessageDialog.centerOnParent(dialog);

        dialog.show();
        // For a modal dialog, show() returns only after the dialog has been hidden, so the
        // listener can be removed. A modeless dialog is still open and keeps the listener to
        // handle its close.
        if (onMainWindowThread) {
            dialog.removeWindowListener(cl);
        }
    }

    /**
     * Resolves both keys with Intl.getText and shows the result on the GUI thread with no icon.
     */
    public static void showLocalizedMessage(String titleKey, String messageKey, int type) {
        showMessage(Intl.getText(titleKey),
                Intl.getText(messageKey), true, null, type);
    }

    /**
     * Package-level access to this class's logger, used by the send handler to log mail failures.
     */
    static Logger getLog() {
        return LOG;
    }
}
