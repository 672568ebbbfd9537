/*
 * Read-only styled text console for script input, output, results and errors. The constructor
 * builds a non-editable JTextPane over its own DefaultStyledDocument, defines five named styles,
 * and then installs ScriptConsoleSupport on the pane. Each public append or replace method wraps
 * its text in a task object and hands it to WindowUtil.invoke. The task later edits the document
 * through the package-visible style fields, so those styles must exist before any task runs.
 */
package de.telnetec.actions.scripting;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;

import de.telnetec.api.scripting.ScriptConsoleSupport;
import de.telnetec.toolkit.WindowUtil;

class ScriptConsole {
    /**
     * The task classes share this logger to report offset errors from document edits.
     */
    static final Logger LOG = Logger.getLogger("de.telnetec.actions.scripting.Console");
    private final JTextPane consolePane;
    final DefaultStyledDocument document;
    Style ioStyle;
    Style meStyle;
    Style cindyStyle;
    Style errorStyle;
    Style sepStyle;

    public ScriptConsole() {
        this.consolePane = new JTextPane();
        this.document = new DefaultStyledDocument();

        consolePane.setStyledDocument(document);
        consolePane.setEditable(false);
        consolePane.setFont(new Font("Osaka-Mono", Font.PLAIN, 16));

        initStyles();

        ScriptConsoleSupport.install(consolePane);
    }

    /**
     * Every style has no parent and a white background, and they differ only in color, weight and
     * size. io is light grey, me is bold dark blue, cindy is near black, error is bold dark red,
     * and sep is dark red at font size 8.
     */
    private void initStyles() {
        ioStyle = document.addStyle("IO",null);
        StyleConstants.setItalic(ioStyle, false);
        StyleConstants.setBold(ioStyle, false);
        StyleConstants.setBackground(ioStyle, Color.white);
        StyleConstants.setForeground(ioStyle, Color.lightGray);

        meStyle = document.addStyle("Me",null);
        StyleConstants.setItalic(meStyle, false);
        StyleConstants.setBold(meStyle, true);
        StyleConstants.setBackground(meStyle, Color.white);
        StyleConstants.setForeground(meStyle, Color.blue.darker());

        cindyStyle = document.addStyle("Cindy",null);
        StyleConstants.setItalic(cindyStyle, false);
        StyleConstants.setBold(cindyStyle, false);
        StyleConstants.setBackground(cindyStyle, Color.white);
        StyleConstants.setForeground(cindyStyle, Color.black.brighter());

        errorStyle = document.addStyle("Error",null);
        StyleConstants.setItalic(errorStyle, false);
        StyleConstants.setBold(errorStyle, true);
        StyleConstants.setBackground(errorStyle, Color.white);
        StyleConstants.setForeground(errorStyle, Color.red.darker());

        sepStyle = document.addStyle("sep",null);
        StyleConstants.setItalic(sepStyle, false);
        StyleConstants.setBold(sepStyle, false);
        StyleConstants.setBackground(sepStyle, Color.white);
        StyleConstants.setForeground(sepStyle, Color.red.darker());
        StyleConstants.setFontSize(sepStyle,8);
    }

    /**
     * Each of these methods returns at once. The document changes only when WindowUtil.invoke runs
     * the task.
     */
    public void appendInput(int index, String text) {
        WindowUtil.invoke(new EchoInputTask(this, index, text));
    }

    public void appendError(String text) {
        WindowUtil.invoke(new AppendErrorTask(this, text));
    }

    public void appendOutput(int index, String text) {
        WindowUtil.invoke(new EchoOutputTask(this, index, text));
    }

    public void replaceText(String text) {
        WindowUtil.invoke(new ReplaceTextTask(this, text));
    }

    public JComponent getComponent() {
        return consolePane;
    }

    public void appendCindy(String text) {
        WindowUtil.invoke(new AppendCindyTask(this, text));
    }
}
