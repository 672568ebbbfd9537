/*
 * Builds the script editing panel: a monospaced text pane with line numbers below a toolbar
 * holding a name field, tab-size and engine choosers, and stop, play and help buttons. Selection
 * changes from the script tree arrive through onSelectionChanged and are shown on the event thread
 * by ShowScriptRunnable, which also records the current script. Toolbar widgets report back
 * through small listener classes that hold the editor itself: TabSizeListener calls setTabSize,
 * ScriptSelectionListener forwards engine choices and InputFocusListener forwards names. Play and
 * stop listeners can be added once the constructor has run, because the buttons are created inside
 * buildToolbar.
 */
package de.telnetec.actions.scripting;

import analyzer.EquationEditor;

import de.telnetec.api.scripting.BracketHighlighter;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEngine;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ComboBox;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.DialogSupport;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.InputField;
import de.telnetec.toolkit.KeyShortcutListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.apache.log4j.Logger;

/**
 * Builds a panel with a text pane and some small widgets
 * which are used to manipulate the currently loaded Script.
 */
public final class ScriptEditor implements ScriptSelectionChangeListener
{
    private static final Logger logger = Logger.getLogger("de.telnetec.actions.scripting.ScriptEditor");

    /**
     * These widgets are package-visible because ShowScriptRunnable, TabSizeListener and the
     * history actions read or set them directly.
     */
    JTextPane textPane;
    InputField inputField;
    ComboBox scriptBox;
    ComboBox tabSizeBox;
    private ActionButton playButton;
    private ActionButton stopButton;
    private JPanel panel;
    private KeyListener keyListener = new KeyShortcutListener();

    /**
     * Filled through addTextListener and addCompilerListener; a LinkedList keeps duplicates, so a
     * listener added twice is stored twice.
     */
    LinkedList<StringCallback> textListeners = new LinkedList<StringCallback>();
    LinkedList<IndexCallback> compilerListeners = new LinkedList<IndexCallback>();

    /**
     * Set by ShowScriptRunnable on each selection change, and set to null when a group, the shell
     * or nothing is selected.
     */
    private Script currentScript;

    public ScriptEditor(Dispatcher port)
    {
        textPane = new JTextPane();
        Font mono = Settings.getFont("cinderella.mono.font");
        textPane.setFont(mono);
        textPane.addKeyListener(keyListener);
        
        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        scrollPane.setVerticalScrollBarPolicy(   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
        
        // Line numbers sit in the scroll pane's row header, so they scroll vertically together
        // with the text.
        scrollPane.setRowHeaderView(new LineNumberView(textPane));
        
        // The text pane must exist before buildToolbar runs, because buildToolbar calls
        // setTabSize, which reads the pane's font and document.
        Component toolBar = buildToolbar(port.getCompilers());
                
        panel = new JPanel(new BorderLayout());
        panel.add(toolBar, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);        
    }

    public final void addTextListener(StringCallback listener)
    {
        textListeners.add(listener);
    }
    
    public final void addCompilerListener(IndexCallback listener)
    {
        compilerListeners.add(listener);
    }

    /**
     * @return the <code>Component</code> that had been created for this editor.
     */
    public final Component getComponent()
    {
        return panel;
    }

    public final void addStopListener(ActionListener listener)
    {
        stopButton.addActionListener(listener);
    }

    public final void addPlayListener(ActionListener listener)
    {
        playButton.addActionListener(listener);
    }

    /**
     * Creates all toolbar widgets and lists the engine names in the order of the compilers list,
     * so an entry's index matches its position in that list.
     */
    private Component buildToolbar(ArrayList<ScriptEngine> compilers)
    {
        playButton = ComponentFactory.createActionButton(Messages.getIcon("playScript"), Messages.getToolTip("playScript"));
        stopButton = ComponentFactory.createActionButton(Messages.getIcon("interruptScript"), Messages.getToolTip("interruptScript"));
        JButton helpButton = ComponentFactory.createHelpButton("scripteditor");

        inputField = ComponentFactory.createInputField(10);
        inputField.addFocusListener(new InputFocusListener(this));
        
        scriptBox = ComponentFactory.createComboBox();
        
        for (ScriptEngine compiler : compilers)
        {
            scriptBox.addEntry(compiler.getEngineName());
        }
        scriptBox.addItemListener(new ScriptSelectionListener(this));
        
        ScriptEditor editor = this;
        editor.tabSizeBox = ComponentFactory.createComboBox();
        String[] tabSizes = new String[] {"2", "3", "4", "8"};
        for (String string : tabSizes)
            editor.tabSizeBox.addEntry(string);
        editor.tabSizeBox.addItemListener(new TabSizeListener(editor));
        // The first size, 2 spaces, is applied at construction; later changes come through
        // TabSizeListener.
        editor.setTabSize(Integer.valueOf(tabSizes[0]));
        
        JPanel scriptToolbar = new JPanel(new EasyLayout(FlowLayout.LEFT));
        scriptToolbar.add("C+", inputField);
        scriptToolbar.add("c", new JLabel(Messages.getString("tabSize")));
        scriptToolbar.add("c", tabSizeBox);
        scriptToolbar.add("c+", scriptBox);
        scriptToolbar.add("c", stopButton);
        scriptToolbar.add("c", playButton);
        scriptToolbar.add("c+n", helpButton);
        
        return scriptToolbar;
    }

    /**
     * Builds 50 evenly spaced tab stops from the width of one space in the pane's font and applies
     * them to the whole document. Example: with numSpaces 4 and a space 7 pixels wide, stops lie
     * at 28, 56, 84 and so on up to 1400.
     */
    void setTabSize(int numSpaces)
    {
        Font font = textPane.getFont();
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
        int charWidth = fm.stringWidth(" ");
        int tabWidth = numSpaces * charWidth;
        int tabs = 50;
        TabStop[] tabStops = new TabStop[tabs];
        for (int j = 0; j < tabs; j++)
            tabStops[j] = new TabStop( (j+1)*tabWidth );
        StyleContext sc = StyleContext.getDefaultStyleContext();
        AttributeSet attributeSet  = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.TabSet, new TabSet( tabStops ) );
        StyledDocument doc = textPane.getStyledDocument();
        // The final argument false merges the tab set into the existing paragraph attributes
        // instead of replacing them.
        doc.setParagraphAttributes(0, doc.getLength(), attributeSet, false);   
    }

    /**
     * Inserts one double quote at the caret in keyword style and must run on the event thread; a
     * bad caret position is logged and the quote is dropped.
     */
    public final void insertQuote()
    {
        DialogSupport.checkEventThread();
        try
        {
            Document document = textPane.getDocument();
            document.insertString(textPane.getCaretPosition(),"\"", BracketHighlighter.keywordStyle);
        }
        catch (BadLocationException e)
        {
            logger.error("programming error while inserting quote", e);
            return;
        }
    }

    /**
     * Sets the visible text of this Editor to the given text
     * @param text
     */
    public final void setText(String text)
    {
        DialogSupport.checkEventThread();
        textPane.setText(text);
        // Syntax highlighting is rerun over the new content after each replacement.
        EquationEditor.highlight(textPane);
    }

    @Override
	public final void onSelectionChanged(String oldKey, Script oldScript, String key, Script script)
    {
        // The display update is handed to the event thread; only the new key and script are passed
        // on, the old pair is not used.
        DialogSupport.runInEventThread(new ShowScriptRunnable(this, script, key));
    }

    /**
     * Selects the given range in the Texteditor.
     * @param start
     * @param end
     */
    public final void selectRange(int start, int end)
    {
        DialogSupport.checkEventThread();
        // Clears earlier marks by painting the whole text with the white style, then selects start
        // to end and paints that span with the alarm style. Example: selectRange(5, 9) marks
        // characters 5 to 8 and leaves the caret at 9.
        textPane.selectAll();
        textPane.setCharacterAttributes(BracketHighlighter.whiteStyle, false);
        textPane.setCaretPosition(start);
        textPane.moveCaretPosition(end);
        textPane.setCharacterAttributes(BracketHighlighter.alarmStyle, false);
    }

    public final void setInputEnabled(boolean b)
    {
        inputField.setEnabled(b);
    }

    // Enables or disables the input field; disabling also clears it.
    void setInputFieldState(boolean enabled)
    {
        if (!enabled)
            inputField.setText("");
        inputField.setEnabled(enabled);
    }

    public final Script getScript()
    {
        // Null until the first selection is shown, and null again whenever the selection has no
        // script.
        return currentScript;
    }

    public final void setScript(Script script)
    {
        currentScript=script;
    }
}
