/*
 * Builds the script editing panel: a styled text pane in a scroll pane, with a toolbar above it
 * that holds a comment input field, a combo box of compiler names and two buttons. Listeners for
 * the pane and the buttons are attached through the add methods. The editor also keeps two
 * observer lists: text observers get the trimmed input text when the field loses focus, and index
 * observers get the combo box index when a compiler is chosen. As a ScriptSelectionObserver it
 * answers tree selection changes by scheduling a ScriptEditorUpdateTask on the event thread.
 * Methods that change the text directly assert that they run on the AWT thread.
 */
package de.telnetec.actions.scripting;

import app.editor.TextAreaWrapper;

import de.telnetec.api.scripting.ScriptCompilerBase;
import de.telnetec.api.scripting.ScriptEntry;
import de.telnetec.api.scripting.ScriptView;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.Settings;
import de.telnetec.toolkit.ComboBox;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GreekKeyListener;
import de.telnetec.toolkit.TextInput;
import de.telnetec.toolkit.ToolbarButton;
import de.telnetec.toolkit.ToolbarLayout;
import de.telnetec.toolkit.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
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
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

/**
 * A script text area with a toolbar holding an input field, a list of
 * available compilers and the play and interrupt buttons. This is the top
 * level component of the script editor dialog.
 * 
 * <p>
 * See also {@link ScriptEditorUpdateTask}, {@link ScriptEditorClearTask}.
 * 
 */
public class ScriptEditor implements ScriptSelectionObserver{
    private static final Logger LOG = Logger.getLogger(ScriptEditor.class.getName());
    JTextPane textPane;
    TextInput inputField;
    ComboBox scriptList;
    private ToolbarButton playButton;
    private ToolbarButton interruptButton;
    private JPanel panel;
    private KeyListener keyListener = new GreekKeyListener();
    /**
     * Filled by addTextListener and read by ScriptEditorFocusListener, which passes the trimmed
     * input text to each observer.
     */
    LinkedList<TextObserver> textListeners= new LinkedList<TextObserver>();
    /**
     * Notified by ScriptSelectionListener with the combo box index of the chosen compiler.
     */
    LinkedList<ScriptIndexObserver> selectionListeners= new LinkedList<ScriptIndexObserver>();
	/**
	 * Set by ScriptEditorUpdateTask after a tree selection change; it is null when a group, the
	 * shell or nothing is selected.
	 */
	private ScriptEntry selectedScript;

    public ScriptEditor(ArrayList<ScriptCompilerBase> compilers) {
        textPane = new JTextPane();
        Font font = Settings.getFont("cinderella.mono.font");
        textPane.setFont(font);
        textPane.addKeyListener(keyListener);
        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // The toolbar must be built first, because buildToolbar assigns playButton,
        // interruptButton, inputField and scriptList, which the add methods and the update task
        // use later.
        Component toolbar = buildToolbar(compilers);
        panel = new JPanel(new BorderLayout());
        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    public void addTextListener(TextObserver listener) {
        textListeners.add(listener);
    }

    public void addSelectionListener(ScriptIndexObserver listener) {
        selectionListeners.add(listener);
    }

    public Component getComponent() {
        return panel;
    }

    public void addPlayListener(ActionListener listener) {
        interruptButton.addActionListener(listener);
    }
    
    public void addInterruptListener(ActionListener listener) {
        playButton.addActionListener(listener);
    }
    
    private Component buildToolbar(ArrayList<ScriptCompilerBase> compilers) {
        playButton = ComponentFactory.createToolbarButton(Localizer.getLabel("playScript"), Localizer.getTooltip("playScript"));
        interruptButton = ComponentFactory.createToolbarButton(Localizer.getLabel("interruptScript"), Localizer.getTooltip("interruptScript"));
        JButton moreButton = ComponentFactory.createIconButton("scripteditor");
        inputField = ComponentFactory.createTextInput(10);
        inputField.addFocusListener(new ScriptEditorFocusListener(this));
        scriptList = ComponentFactory.createComboBox();
        // Items are added in list order, so the index passed to index observers is the position of
        // the compiler in this list.
        for (ScriptCompilerBase compiler: compilers) {
            scriptList.addItem(compiler.getName());
        }
        scriptList.addItemListener(new ScriptSelectionListener(this));
        JPanel toolbar = new JPanel(new ToolbarLayout(0));
        toolbar.add("C+", (Component) inputField);
        toolbar.add("c+", (Component) scriptList);
        toolbar.add("c", (Component) interruptButton);
        toolbar.add("c", (Component) playButton);
        toolbar.add("c+n", moreButton);
        return toolbar;
    }

    public void addEditorFocusListener(FocusListener listener) {
        textPane.addFocusListener(listener);
    }

    /** 
     * Enable or disable the input field. Its text is cleared when
     * disabling. 
     */
    void setInputFieldState(boolean enabled) {
        if (!enabled) {
            inputField.setText("");
        }
        inputField.setEnabled(enabled);
    }

    public void addEditorKeyListener(KeyListener listener) {
        textPane.addKeyListener(listener);
    }

    public void addEditorMouseListener(MouseListener listener) {
        textPane.addMouseListener(listener);
    }

    public void setInputMapAt(int codeVal, InputMap map) {
        textPane.setInputMap(codeVal, map);
    }

    public ActionMap getActionMap() {
        return textPane.getActionMap();
    }

    /**
     * Inserts a double quote at the caret with ScriptView.QUOTE_STYLE; a BadLocationException is
     * only logged and never reaches the caller.
     */
    public void insertQuote() {
        WindowUtils.assertAwtThread();
        try {
            textPane.getDocument().insertString(textPane.getCaretPosition(), "\"", ScriptView.QUOTE_STYLE);
        } catch (BadLocationException exx) {
            LOG.error("programming error while inserting quote", exx);
        }
    }

    /** 
     * Puts the given text into the script text area. 
     */
    public void setScriptText(String txt) {
        WindowUtils.assertAwtThread();
        textPane.setText(txt);
        // Undo and redo support is installed again after each replacement of the text.
        TextAreaWrapper.installUndoRedo(textPane);
    }

    public String getScriptText() {
        return textPane.getText();
    }

    public void moveCaretToEnd() {
        textPane.setCaretPosition(textPane.getText().length());
    }

    public InputMap getInputMap(int codeval) {
        return textPane.getInputMap(codeval);
    }
    
    /** 
     * Called by an instance of {@link ScriptTree} when the selection changes.
     * The editor is updated on the event thread.
     */
    public void onSelectionChanged(String oldSelectedKey, ScriptEntry oldSelectedScript, String newSelectedKey,
            ScriptEntry newSelectedScript) {
        // The old key and script are not used; the update goes to the event thread because
        // ScriptEditorUpdateTask calls setScriptText, which asserts it runs on the AWT thread.
        WindowUtils.runOnEventThread(new ScriptEditorUpdateTask(this,newSelectedScript,newSelectedKey));
    }

    /** 
     * Selects the given range of the script text and highlights it.
     */
    public void selectRange(int start, int end) {
        WindowUtils.assertAwtThread();
        // The whole text is first reset to the plain style, which removes any earlier highlight.
        // The caret is then placed at start and moved to end to select that range before the
        // selected style is applied. For start 3 and end 7, the characters at offsets 3 to 6 end
        // up selected and highlighted.
        textPane.selectAll();
        textPane.setCharacterAttributes(ScriptView.PLAIN_STYLE, false);
        textPane.setCaretPosition(start);
        textPane.moveCaretPosition(end);
        textPane.setCharacterAttributes(ScriptView.SELECTED_STYLE, false);
    }

    /**
     * Unlike setInputFieldState, this only switches the enabled state and leaves the field's text
     * unchanged.
     */
    public void setInputEnabled(boolean b) {
        inputField.setEnabled(b);
    }

    public ScriptEntry getSelectedScript() {
        return selectedScript;
    }

	public void setSelectedScript(ScriptEntry newSelectedScript) {
		this.selectedScript=newSelectedScript;
	}
	
}
