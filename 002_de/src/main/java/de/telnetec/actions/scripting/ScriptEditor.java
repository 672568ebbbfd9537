/*
 * Builds the script editing panel: a source text pane with Greek-letter key handling and
 * undo/redo, under a row holding a name field, a compiler choice and interrupt, play and help
 * buttons. Callers register listeners for name changes, compiler changes and the buttons. The name
 * field forwards its trimmed text when it loses focus, and the choice forwards its selected index.
 * As a SelectionChangeListener, it loads the selected script's name, compiler and source, or shows
 * a placeholder message with the fields disabled. Methods that change the text check that they run
 * on the AWT thread.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.api.scripting.SyntaxHighlighter;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.CChoice;
import de.telnetec.toolkit.CTextField;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.GreekLetters;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JTextAreaWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

public class ScriptEditor implements SelectionChangeListener {

    private static final Logger cat = Logger.getLogger("de.telnetec.actions.scripting.ScriptEditor");

    JTextPane inputTextArea;

    private CTextField nameField;

    private CChoice choice;

    private CButton playBut;

    private CButton interruptBut;

    private JPanel mainPanel;


    private KeyListener greekListener = new GreekLetters();


    /**
     * Each of these is called with the trimmed name every time the name field loses focus, even
     * when the name did not change.
     */
    private LinkedList<StringChangeListener> nameChangeListeners = new LinkedList<StringChangeListener>();
    /**
     * Each of these receives the selected choice index, which matches the order of the compiler
     * list given to the constructor.
     */
    private LinkedList<IntChangeListener> compilerChangeListeners = new LinkedList<IntChangeListener>();

    /**
     * This is set on every selection change and is null when the selection is not a script.
     */
    private Script currentScript;

    CTextField getNameField() {
        return nameField;
    }

    LinkedList<StringChangeListener> getNameChangeListeners() {
        return nameChangeListeners;
    }

    CChoice getChoice() {
        return choice;
    }

    LinkedList<IntChangeListener> getCompilerChangeListeners() {
        return compilerChangeListeners;
    }

    /**
     * The order of knownCompilers fixes the order of the choice items, and so the index passed to
     * the compiler change listeners.
     */
    public ScriptEditor(ArrayList<ScriptCompiler> knownCompilers) {
        inputTextArea = new JTextPane();
        Font aFont = Preferences.getFont("cinderella.mono.font");
        inputTextArea.setFont(aFont);

        inputTextArea.addKeyListener(greekListener);
        JTextAreaWrapper.setUpUndoRedo(inputTextArea);

        int v = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
        int h = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
        JScrollPane inputScroller = new JScrollPane(inputTextArea);
        inputScroller.setHorizontalScrollBarPolicy(h);
        inputScroller.setVerticalScrollBarPolicy(v);

        // As a side effect, createPropsUI assigns the buttons, the name field and the choice, so
        // addPlayAction and addInterruptAction depend on this call.
        Component scriptProps = createPropsUI(knownCompilers);

        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(scriptProps, "North");
        mainPanel.add(inputScroller, "Center");
    }


    public void addNameChangeListener(StringChangeListener sc) {
        nameChangeListeners.add(sc);
    }

    public void addCompilerChangeListener(IntChangeListener sc) {
        compilerChangeListeners.add(sc);
    }

    public Component getComponent() {
        return mainPanel;
    }


    public void addInterruptAction(ActionListener actionListener) {
        interruptBut.addActionListener(actionListener);
    }


    public void addPlayAction(ActionListener al) {
        playBut.addActionListener(al);
    }

    private Component createPropsUI(ArrayList<ScriptCompiler> knownCompilers) {
        playBut = UI.createButton(Intl.getModeName("playScript"),
                Intl.getIcon("playScript"));
        interruptBut = UI.createButton(Intl.getModeName("interruptScript"), Intl.getIcon("interruptScript"));
        JButton helpBut = UI.createHelpButton("scripteditor");

        nameField = UI.createTextField(10);
        nameField.addFocusListener(new FocusListener(){
            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(final FocusEvent e) {
                // The trimmed text is written back so the field and the listeners hold the same
                // value. For example, "  foo " becomes "foo".
                String txt = nameField.getText().trim();
                nameField.setText(txt);
                for (StringChangeListener nameChangeListener : nameChangeListeners) {
                    nameChangeListener.stringChanged(txt);
                }
            }
        });

        choice = UI.createChoiceNoIntl();

        for (ScriptCompiler knownCompiler : knownCompilers) {
            choice.add(knownCompiler.getHumanReadableName());
        }

        choice.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                System.out.println("e = " + e);
                // A change of choice sends both a DESELECTED and a SELECTED event. Only SELECTED
                // is forwarded, so listeners get one call carrying the new index.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    int cur = choice.getSelectedIndex();
                    for (IntChangeListener compilerChangeListener : compilerChangeListeners) {
                        compilerChangeListener.intChanged(cur);
                    }
                }
            }
        });

        JPanel jp = new JPanel(new EasyLayout(0));

        jp.add("C+", (Component) nameField);
        jp.add("c+", (Component) choice);
        jp.add("c", (Component) interruptBut);
        jp.add("c", (Component) playBut);
        jp.add("c+n", helpBut);

        return jp;
    }


    public void addTextFocusListener(FocusListener l) {
        inputTextArea.addFocusListener(l);
    }


    /**
     * Disabling clears the name so the previous script's name is not left showing. Enabling leaves
     * the text for the caller to set. The compiler choice is not affected.
     */
    private void enablePropUI(boolean enable) {
        if (!enable) {
            nameField.setText("");
        }
        nameField.setEnabled(enable);
    }

    public void addKeyListener(KeyListener syntaxHighlightKey) {
        inputTextArea.addKeyListener(syntaxHighlightKey);
    }


    public void addMouseListener(MouseListener syntaxHighlightMouse) {
        inputTextArea.addMouseListener(syntaxHighlightMouse);
    }


    public void setInputMap(int whenFocused, InputMap inputMap) {
        inputTextArea.setInputMap(whenFocused, inputMap);
    }


    public ActionMap getActionMap() {
        return inputTextArea.getActionMap();
    }

    public void insertQuote() {
        Tools.checkThreadForAWT();
        try {
            // The quote is inserted at the caret with the string style instead of being typed.
            inputTextArea.getDocument().insertString(inputTextArea.getCaretPosition(), "\"",
                    SyntaxHighlighter.styleString);
        }
        catch (BadLocationException e) {
            // This can only happen if the caret lies outside the document.
            cat.error("programming error while inserting quote", e);
        }
    }


    public void setText(String s) {
        Tools.checkThreadForAWT();
        inputTextArea.setText(s);
        JTextAreaWrapper.setUpUndoRedo(inputTextArea);
    }


    public String getText() {
        return inputTextArea.getText();
    }


    public void moveCaretToEnd() {
        // The text length is the offset just past the last character, which is the end of the
        // document.
        inputTextArea.setCaretPosition(inputTextArea.getText().length());
    }


    public InputMap getInputMap(int whenFocused) {
        return inputTextArea.getInputMap(whenFocused);
    }


    public void selectionChanged(final String oldseltext, Script oldscript,
                                 final String newseltext, final Script newscript) {
        // The update is posted to the AWT thread because setText checks that it runs there.
        Tools.runInAWTThread(new Runnable() {
            public void run() {
                // The last branch, a selected script, relies on this to leave the pane editable.
                inputTextArea.setEnabled(true);

                // The script is stored before the branches, so getCurrentScript follows the new
                // selection even when it is null.
                setCurrentScript(newscript);


                // A null key and "nothing" both disable the pane with the no-selection text.
                // "shell" leaves the pane editable with the shell text. A group key without a
                // script prompts for input, and a script loads its data.
                if (newseltext == null) {
                    inputTextArea.setEnabled(false);
                    enablePropUI(false);
                    setText(Intl.getString("scripts.noselection"));
                }
                else if (newseltext.equals("nothing")) {
                    inputTextArea.setEnabled(false);
                    enablePropUI(false);
                    setText(Intl.getString("scripts.noselection"));
                }
                else if (newseltext.equals("shell")) {
                    inputTextArea.setEnabled(true);
                    enablePropUI(false);
                    setText(Intl.getString("scripts.shell"));
                }
                else {
                    if (newscript == null) {
                        inputTextArea.setEnabled(true);
                        enablePropUI(false);
                        setText(Intl.getString("scripts.enterscript"));
                    }
                    else {
                        enablePropUI(true);

                        // A script without a name shows an empty field instead of null.
                        if (newscript.getName() == null) {
                            nameField.setText("");
                        }
                        else {
                            nameField.setText(newscript.getName());
                        }

                        choice.setValue(newscript.getScriptCompiler().getHumanReadableName());
                        setText(newscript.getSource());
                        // After loading, the caret goes back to the start so the top of the source
                        // is shown.
                        inputTextArea.setCaretPosition(0);

                    }

                }

            }
        });
        
    }

    public void markAsError(int start, int end) {
        Tools.checkThreadForAWT();
        // Selecting all and applying the white background first clears any earlier error mark.
        inputTextArea.selectAll();
        inputTextArea.setCharacterAttributes(SyntaxHighlighter.styleWhiteBack, false);
        // The range from start to end is selected and given the alarm background, and it stays
        // selected. For example, markAsError(4, 9) marks the characters at offsets 4 to 8.
        inputTextArea.setCaretPosition(start);
        inputTextArea.moveCaretPosition(end);
        inputTextArea.setCharacterAttributes(SyntaxHighlighter.styleAlarmBack, false);
    }


    public void enableNameField(boolean b) {
        nameField.setEnabled(b);
    }


    public Script getCurrentScript() {
        return currentScript;
    }

    public void setCurrentScript(Script currentScript) {
        this.currentScript = currentScript;
    }
}
