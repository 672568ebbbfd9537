/*
 * Handles the send button of MessageDialog's exception report: it reads the sender, subject,
 * comments and report from the dialog's fields at the moment of the click, mails them, and hides
 * the dialog only when sending succeeds. A failure to send is logged and shown to the user, and
 * the dialog stays open.
 */
package de.telnetec.controls;

import analyzer.LayoutDialog;

import de.telnetec.algorithms.FormulaJsonReader;
import de.telnetec.toolkit.DialogTitle;
import de.telnetec.toolkit.TextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

final class SendMailListener implements ActionListener {

    private TextField fromField;
    private TextField subjectField;
    private DialogTitle commentsField;
    private DialogTitle reportField;
    private LayoutDialog dialog;

    SendMailListener(TextField fromField, TextField subjectField,
        DialogTitle commentsField, DialogTitle reportField, LayoutDialog dialog) {

        this.fromField = fromField;
        this.subjectField = subjectField;
        this.commentsField = commentsField;
        this.reportField = reportField;
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            String from = fromField.getText();
            // The only check on the sender is that it contains an '@'; without one the user is
            // warned and nothing is sent.
            if (from.indexOf('@') == -1) {
                MessageDialog.showMessageWithIcon("Not possible",
                        "Please enter your E-Mail address into the From: field.",
                        null, JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The body is the user's comments, a blank line, a dashed separator line, another
            // blank line, then the full report text.
            String body = "" +
                    commentsField.getText() +
                    "\n" +
                    "\n--------" +
                    "\n" +
                    "\n" + reportField.getText();
            FormulaJsonReader.sendMail(from, subjectField.getText(), body);
            MessageDialog.showMessageWithIcon(
                "Thank you!",
                "<html><b>Thank you for supporting the development of Cinderella.</b>" +
                "<br>Your Email was sent sucessfully.</html>",
                null, JOptionPane.INFORMATION_MESSAGE);
            // Reached only when sendMail did not throw, so an IOException leaves the dialog open
            // for another attempt.
            dialog.setVisible(false);
        } catch (IOException ex) {
            MessageDialog.log.error("while sending mail", ex);
            MessageDialog.showMessageWithIcon("Failure", "Could not send email.", null,
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
