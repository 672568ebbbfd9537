/*
 * Replaces the applet's content with a red text area showing the error message and, if an
 * exception is given, its stack trace, plus a clickable credit label along the bottom. The message
 * and trace are also printed to standard error.
 */
package de.telnetec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.TextArea;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Shows an error text and its stack trace in the applet.
 */
final class ErrorPanel implements Runnable {
    private String text;
    private Exception ex;
    final CindyApplet applet;

    ErrorPanel(CindyApplet applet, String txt, Exception ex) {
        this.applet = applet;
        text = txt;
        this.ex = ex;
    }
    public final void run() {

        System.err.println("Error: " + text);
        applet.getContentPane().setLayout(new BorderLayout());
        TextArea ta = new TextArea(text);
        ta.setBackground(Color.red);
        ta.setForeground(Color.white);
        ta.setFont(new Font("dialog", Font.BOLD, 12));
        applet.getContentPane().add(ta, BorderLayout.CENTER);
        Label adv = new Label("Applet provided by geometry-applets.example");
        StringWriter swr = new StringWriter();
        // When no exception is given, swr stays empty and the append below adds nothing.
        if (ex != null) {
            ex.printStackTrace(new PrintWriter(swr));
            ex.printStackTrace(System.err);

        }
        ta.append(swr.toString());
        applet.getContentPane().add(adv, BorderLayout.SOUTH);
        adv.addMouseListener(new ErrorLinkListener(this));
        // Invalidating the applet and validating its parent lays out the newly added components
        // before the repaint.
        applet.invalidate();
        applet.getParent().validate();
        applet.repaint();
    }
}
