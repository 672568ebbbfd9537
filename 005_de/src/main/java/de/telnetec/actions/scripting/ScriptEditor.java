/*
 * Builds the script editing view: an RSyntaxTextArea in a scroll pane with line numbers, fold
 * indicators and an error strip, plus a toolbar with a name field, tab and font size boxes, a
 * script-type chooser and action buttons. The constructor sets up highlighting, folding, theme and
 * key bindings, then builds the toolbar last; the button fields are assigned there, so the
 * add...Listener methods work only after construction. Callers then drive the view through two
 * paths. selectionChanged swaps the shown script and restores its caret. applyScriptType switches
 * the syntax style and attaches or detaches the CindyScript parser and document listener. The
 * current script entry is the state these paths share.
 */
package de.telnetec.actions.scripting;

import gui.ChoiceBox;
import gui.InputField;
import gui.TextAreaSupport;

import de.telnetec.Cindy;
import de.telnetec.api.scripting.ScriptColors;
import de.telnetec.api.scripting.ScriptEntry;
import de.telnetec.api.scripting.ScriptType;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.toolkit.EditorKeyHandler;
import de.telnetec.toolkit.SwingThreads;
import de.telnetec.toolkit.ToolbarLayout;
import de.telnetec.toolkit.Widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.apache.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.AbstractTokenMakerFactory;
import org.fife.ui.rsyntaxtextarea.ErrorStrip;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Theme;
import org.fife.ui.rsyntaxtextarea.TokenMakerFactory;
import org.fife.ui.rsyntaxtextarea.folding.Fold;
import org.fife.ui.rsyntaxtextarea.folding.FoldManager;
import org.fife.ui.rsyntaxtextarea.folding.FoldParserManager;
import org.fife.ui.rtextarea.RTextScrollPane;

import de.telnetec.ports.Port;

/**
 * Script editor: a syntax-highlighting text area with folding, an error strip
 * and a toolbar.
 */
public class ScriptEditor implements ScriptEditorView {
    private static final Logger logger = Logger.getLogger(ScriptEditor.class.getName());

    private final Component toolbar;
    /**
     * Package-visible and read by the font-size listener and applyScriptType, which both push the
     * script font into the gutter's line numbers.
     */
    final RTextScrollPane scrollPane;
    private final JPanel editorPanel;
    RSyntaxTextArea textArea;
    private ChoiceBox scriptChooser;
    private ChoiceBox tabSizeCombo;
    private AbstractButton playButton;
    private AbstractButton interruptButton;
    private AbstractButton backToCindyButton;
    private AbstractButton searchButton;
    private AbstractButton replaceButton;
    /**
     * Created on the first CindyScript applyScriptType call and reused afterwards, so the same
     * instance can be removed before being added again or detached when another type is chosen.
     */
    CindyScriptParser cindyParser;
    /**
     * Created lazily with the parser and reused, so removing it from the document before re-adding
     * keeps at most one registration.
     */
    private DocumentListener documentListener;
    /**
     * The text area's parser delay as it was before the first CindyScript switch set it to 200;
     * null until then, and restored when a non-CindyScript type is applied.
     */
    private Integer parserDelay;
    final LinkedList<ScriptEditorListener> listeners =
            new LinkedList<ScriptEditorListener>();
    private final LinkedList<IndexChangeListener> indexListeners =
            new LinkedList<IndexChangeListener>();
    /**
     * Replaced on every selectionChanged call, and null when the new selection has no script
     * entry.
     */
    private ScriptEntry currentScript;
    InputField nameField;

    public ScriptEditor(final Port port) {
        this.textArea = new ScriptTextArea();
        this.textArea.setFont(Settings.getFont("cinderella.script.font"));
        logger.debug(" starting with inputTextArea.getFont() = "
                + textArea.getFont());

        // Set up syntax highlighting
        TokenMakerFactory tokenMakerFactory =
                TokenMakerFactory.getDefaultInstance();
        ((AbstractTokenMakerFactory) tokenMakerFactory).putMapping(
                "text/cindyscript",
                "de.telnetec.actions.scripting.CindyScriptTokenMaker"
        );

        // Set up code folding
        FoldParserManager.get().addFoldParserMapping(
                "text/cindyscript", new CindyScriptFoldParser()
        );
        // The MIME key must match the token maker and fold parser mappings registered just above;
        // those go into the library's shared default instances, so every constructed editor
        // registers the same key again.
        this.textArea.setSyntaxEditingStyle("text/cindyscript");
        this.textArea.setBracketMatchingEnabled(true);
        this.textArea.setAntiAliasingEnabled(true);
        this.textArea.setCodeFoldingEnabled(true);

        // The theme comes from a classpath resource; a missing resource gives a null stream and
        // the theme is skipped, while an IOException is only logged. Passing the script font to
        // Theme.load makes the theme use the configured font.
        try (
                InputStream in =
                        Cindy.class.getClassLoader().getResourceAsStream(
                                "cindyscript-theme.xml")
        ) {
            if (in != null) {
                Theme theme =
                        Theme
                                .load(in,
                                        Settings.getFont("cinderella.script.font"));
                theme.apply(this.textArea);
            }
        } catch (IOException e) {
            logger.error(e);
        }

        // Key bindings for toggling folds and line wrap
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The menu shortcut mask is Ctrl on most platforms and Command on macOS, so folds toggle
        // with that key plus 0 and line wrap with that key plus Shift+W.
        int mask = toolkit.getMenuShortcutKeyMaskEx();
        InputMap inputMap = this.textArea.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = this.textArea.getActionMap();

        KeyStroke foldToggle = KeyStroke.getKeyStroke(KeyEvent.VK_0, mask);
        String foldToggleName = "fold-toggle";
        // Bound in the WHEN_FOCUSED map, so both shortcuts fire only while the text area has
        // focus.
        inputMap.put(foldToggle, foldToggleName);
        actionMap.put(foldToggleName, new FoldToggleAction(this));

        KeyStroke wrapToggle =
                KeyStroke.getKeyStroke(KeyEvent.VK_W, mask | InputEvent.SHIFT_DOWN_MASK);
        String wrapToggleName = "wrap-toggle";
        inputMap.put(wrapToggle, wrapToggleName);
        actionMap.put(wrapToggleName, new WrapToggleAction(this));

        EditorKeyHandler f3handler = new EditorKeyHandler();
        textArea.addKeyListener(f3handler);

        /***
         * this is the place where the focus in the input text area is
         * defined it should be placed in such a way that it's in the
         * scripteditortextarea and not in the buttons
         */
        textArea.requestFocusInWindow();
        this.scrollPane = new RTextScrollPane(this.textArea);
        this.scrollPane.setLineNumbersEnabled(true);
        this.scrollPane.setFoldIndicatorEnabled(true);
        // Add scroll pane and error strip to editor panel
        this.editorPanel = new JPanel(new BorderLayout());
        this.editorPanel.add(this.scrollPane, BorderLayout.CENTER);
        // The error strip sits at the line-end edge beside the scroll pane and marks the text
        // area's parser notices along its full height.
        this.editorPanel.add(new ErrorStrip(this.textArea), BorderLayout.LINE_END);
        // Runs last because createToolbar assigns playButton, interruptButton, searchButton,
        // replaceButton, backToCindyButton, nameField, scriptChooser and tabSizeCombo as side
        // effects.
        this.toolbar = createToolbar(port.getScriptTypes());
    }

    public void addListener(final ScriptEditorListener scriptEditorListener) {
        listeners.add(scriptEditorListener);
    }

    public void addIndexListener(
            final IndexChangeListener indexChangeListener) {
        this.indexListeners.add(indexChangeListener);
    }

    public Component getEditorPanel() {
        return editorPanel;
    }

    public Component getToolbar() {
        return toolbar;
    }

    public void addInterruptListener(final ActionListener interruptListener) {
        interruptButton.addActionListener(interruptListener);
    }

    void addPlayListener(final ActionListener actionListener) {
        playButton.addActionListener(actionListener);
    }

    void addBackToCindyListener(final ActionListener actionListener) {
        logger.debug("adding backtoCindy al = " + actionListener);
        this.backToCindyButton.addActionListener(actionListener);
    }

    /**
     * Choices in the script chooser are added in the order of scriptTypes, so the chooser's
     * selected index is a position in that list, and that index is what index listeners receive.
     */
    private Component createToolbar(ArrayList<ScriptType> scriptTypes) {

        playButton = Widgets.button(Messages
                .icon("playScript"), Messages
                .tooltip("playScript"));

        interruptButton =
                Widgets.button(Messages.icon("interruptScript"), Messages
                        .tooltip("interruptScript"));

        JButton closeButton = Widgets.closeButton("scripteditor");

        searchButton = Widgets.button(Messages.icon("scripts.search"), Messages
                .tooltip("scripts.search"));
        
        replaceButton = Widgets.button(Messages.icon("scripts.replace"), Messages
                .tooltip("scripts.replace"));

        nameField = Widgets.textField(10);
        nameField.addFocusListener(new NameFieldFocusListener(this));

        ChoiceBox fontSizeCombo = Widgets.comboBox();
        // The saved font size is appended to the fixed sizes, defaulting to "8" when the setting
        // is absent; a non-numeric setting makes Integer.valueOf throw a NumberFormatException
        // here.
        Integer sizes[] = new Integer[] {8, 10, 12, 14, 16, 18, 20, 24, 32,
                Integer.valueOf(Settings
                        .getOrDefault("cinderella.script.font.size", "8"))};
        List<Integer> list = Arrays.asList(sizes);
        // Arrays.asList is backed by the array, so the sort reorders sizes in place. Skipping a
        // string equal to the previous one drops duplicates: a saved 14 gives 8,10,12,14,14,… and
        // the second 14 is skipped, while a saved 11 is inserted between 10 and 12.
        Collections.sort(list);
        String lastSize = null;
        for (Integer size : list) {
            String sizeStr = String.valueOf(size);
            if (!sizeStr.equals(lastSize)) fontSizeCombo.addChoice(sizeStr);
            lastSize = sizeStr;
        }
        fontSizeCombo.selectChoice(Settings
                .get("cinderella.script.font.size"));
        // Each item event stores the item as the new size, saves settings, then reads the script
        // font back from settings so the text area and the gutter line numbers are both updated.
        fontSizeCombo.addItemListener(e -> {
            logger.debug("e.size = " + e.getItem());
            Settings.set(
                                    "cinderella.script.font.size", (String) e
                                            .getItem());
            Settings
                    .save();
            Font font = Settings
                            .getFont("cinderella.script.font");
            textArea.setFont(font);
            scrollPane.getGutter().setLineNumberFont(font);
        });

        backToCindyButton =
                Widgets.button(
                        Messages.icon("switchtocindy"), Messages
                                .tooltip("InspectorGroup13"));

        scriptChooser = Widgets.comboBox();
        for (ScriptType scriptType : scriptTypes)
            scriptChooser.addChoice(scriptType.getLabel());
        // Only SELECTED events notify, and the listeners get the chooser index in the order they
        // were registered.
        scriptChooser.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                int index = scriptChooser.getSelectedIndex();
                for (IndexChangeListener indexChangeListener : indexListeners)
                    indexChangeListener.intChanged(index);
            }
        });

        initTabSizeCombo();

        JPanel toolbarPanel = new JPanel(new ToolbarLayout(0));
        toolbarPanel.add("C+", nameField);
        toolbarPanel.add("c", new JLabel(Messages.text("tabSize")));
        toolbarPanel.add("c", tabSizeCombo);
        toolbarPanel.add("c", fontSizeCombo);
        toolbarPanel.add("c+", scriptChooser);
        toolbarPanel.add("c", backToCindyButton);
        toolbarPanel.add("c", interruptButton);
        toolbarPanel.add("c", playButton);
        toolbarPanel.add("c", searchButton);
        toolbarPanel.add("c", replaceButton);
        toolbarPanel.add("c+n", closeButton);
        return toolbarPanel;
    }

    /**
     * Offers tab widths 2, 3, 4 and 8; the listener applies a width only on SELECTED events, by
     * parsing the selected choice string.
     */
    private void initTabSizeCombo() {
        tabSizeCombo = Widgets.comboBox();
        String[] tabSizes = {"2", "3", "4", "8"};
        for (String tabSize : tabSizes) {
            tabSizeCombo.addChoice(tabSize);
        }
        tabSizeCombo
                .addItemListener(e -> {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        setTabSize(Integer
                                .parseInt((String) tabSizeCombo
                                        .getSelectedItem()));
                    }
                });
        // Applies the first entry, 2, directly, so the text area starts with the same width as the
        // box's first choice.
        setTabSize(Integer.parseInt(tabSizes[0]));
    }

    private void setTabSize(int tabSize) {
        textArea.setTabSize(tabSize);
    }

    public void addFocusListener(final FocusListener focusListener) {
        textArea.addFocusListener(focusListener);
    }

    /**
     * Disabling first clears the text so a disabled field never shows a previous script's name;
     * enabling leaves the text for the caller to fill.
     */
    private void setNameFieldState(final boolean b) {
        if (!b) {
            nameField.setText("");
        }
        nameField.setEnabled(b);
    }

    public void addKeyListener(final KeyListener keyListener) {
        textArea.addKeyListener(keyListener);
    }

    public void addMouseListener(final MouseListener mouseListener) {
        textArea.addMouseListener(mouseListener);
    }

    public void addSearchListener(final ActionListener searchListener) {
        searchButton.addActionListener(searchListener);
    }

    public void addReplaceListener(final ActionListener replaceListener) {
        replaceButton.addActionListener(replaceListener);
    }

    public void setInputMap(final int type, final InputMap inputMap) {
        textArea.setInputMap(type, inputMap);
    }

    public ActionMap getActionMap() {
        return textArea.getActionMap();
    }

    /**
     * Must run on the event thread. It inserts one double quote at the caret through the document;
     * a bad offset is logged and the text is left unchanged.
     */
    public void insertQuote() {
        SwingThreads.checkEventThread();
        try {
            textArea.getDocument().insertString(textArea.getCaretPosition(),
                    "\"", null);
        } catch (BadLocationException e) {
            logger.error("programming error while inserting quote", e);
        }
    }

    public String getText() {
        return textArea.getText();
    }

    /**
     * Must run on the event thread; replacing the text resets the document, so callers that need a
     * particular caret set it afterwards, as selectionChanged does.
     */
    public void setText(final String newText) {
        SwingThreads.checkEventThread();
        textArea.setText(newText);
        TextAreaSupport.afterTextChange(textArea);
    }

    public void moveCaretToEnd() {
        textArea.setCaretPosition(textArea.getText().length());
    }

    public InputMap getInputMap(final int type) {
        return textArea.getInputMap(type);
    }

    /**
     * The whole update is posted to the event thread. The cases are checked in this order: null or
     * "nothing" disables the area with the no-selection text, "shell" enables it with the shell
     * text, a selection without an entry enables it with the enter-script prompt, and otherwise
     * the entry's name, type and source are loaded.
     */
    @Override
    public void selectionChanged(final String oldSelection,
            final ScriptEntry oldSelectedScript, final String newSelection,
            final ScriptEntry newSelectedScript) {
        SwingThreads.runOnEventThread(() -> {
            textArea.setEnabled(true);
            // This must happen before any setText below, because replacing the text moves the
            // caret and the old position would be lost.
            if (oldSelectedScript != null) {
                // Save the location of the caret
                oldSelectedScript.setCaretPosition(textArea
                        .getCaretPosition());
            }
            // Set before the branches, so getCurrentScript already returns the new entry, or null,
            // while the text is being swapped.
            setCurrentScript(newSelectedScript);
            // The null check comes first so the equals calls below cannot throw.
            if (newSelection == null) {
                textArea.setEnabled(false);
                setNameFieldState(false);
                setText(Messages
                        .text("scripts.noselection"));
            } else if (newSelection.equals("nothing")) {
                textArea.setEnabled(false);
                setNameFieldState(false);
                setText(Messages
                        .text("scripts.noselection"));
            } else if (newSelection.equals("shell")) {
                textArea.setEnabled(true);
                setNameFieldState(false);
                setText(Messages
                        .text("scripts.shell"));
            } else if (newSelectedScript == null) {
                textArea.setEnabled(true);
                setNameFieldState(false);
                setText(Messages
                        .text("scripts.enterscript"));
            } else {
                setNameFieldState(true);
                if (newSelectedScript.getName() == null) {
                    nameField.setText("");
                } else {
                    nameField.setText(newSelectedScript
                            .getName());
                }
                scriptChooser.setSelection((Object) newSelectedScript
                        .getType().getLabel());
                setText(newSelectedScript.getSource());
                int caretPosition = newSelectedScript.getCaretPosition();
                int docLength = textArea.getDocument().getLength();
                // The stored caret may lie outside the new text, for example after the source was
                // shortened: a saved 120 with an 80-character document becomes 80, and a negative
                // value becomes 0. setCaretPosition would throw IllegalArgumentException for
                // either.
                if (caretPosition < 0) {
                    caretPosition = 0;
                } else if (caretPosition > docLength) {
                    caretPosition = docLength;
                }
                textArea.setCaretPosition(caretPosition);
                textArea.requestFocusInWindow();
            }
        });
    }

    /**
     * Removes every existing highlight before adding one for start to end, so at most this range
     * stays highlighted; an invalid range reaches the caller as a RuntimeException.
     */
    public void highlightRange(final int start, final int end) {
        SwingThreads.checkEventThread();
        Highlighter highlighter = textArea.getHighlighter();
        highlighter.removeAllHighlights();
        try {
            highlighter.addHighlight(start, end,
                    new DefaultHighlighter.DefaultHighlightPainter(ScriptColors.HIGHLIGHT));
        } catch (BadLocationException e) {
            throw new RuntimeException(e);
        }
    }

    public void setNameFieldEnabled(final boolean enabled) {
        nameField.setEnabled(enabled);
    }

    public ScriptEntry getCurrentScript() {
        return currentScript;
    }

    public void setCurrentScript(final ScriptEntry currentScript) {
        this.currentScript = currentScript;
    }

    /**
     * A null type changes nothing. The CindyScript branch is chosen by comparing compiler class
     * names, and st is then cast to CindyScriptCompiler, so st must be such an instance for that
     * branch.
     */
    void applyScriptType(final ScriptType st) {
        if (st == null)
            return;
        if (CindyScriptCompiler.class.getName().equals(st.getCompilerClassName())) {
            textArea.setSyntaxEditingStyle("text/cindyscript");

            this.cindyParser = this.cindyParser == null ? new CindyScriptParser()
                    : this.cindyParser;
            cindyParser.setCompiler((CindyScriptCompiler) st);
            // Removing before adding keeps repeated calls from registering the parser twice.
            textArea.removeParser(cindyParser);
            textArea.addParser(cindyParser);
            // The delay is saved only before the first override, so after several switches the
            // restore still uses the text area's earlier value and not 200.
            if (this.parserDelay == null) {
                this.parserDelay = textArea.getParserDelay();
            }
            textArea.setParserDelay(200);

            this.documentListener = this.documentListener == null ? new ParserDocumentListener(
                    this)
                    : this.documentListener;
            textArea.getDocument().removeDocumentListener(documentListener);
            textArea.getDocument().addDocumentListener(documentListener);
            try (
                InputStream in =
                        ScriptEditor.class.getClassLoader().getResourceAsStream(
                                "cindyscript-theme.xml");
            ) {
                if (in != null) {
                    Theme theme =
                            Theme.load(in, Settings
                                    .getFont("cinderella.script.font"));
                    theme.apply(textArea);
                }
            } catch (IOException e1) {
                // Ignore
            }
            // The font is set again after the theme, so the text area and the gutter line numbers
            // end up with the configured script font.
            Font font =
                            Settings.getFont("cinderella.script.font");
            textArea.setFont(font);
            scrollPane.getGutter().setLineNumberFont(font);
        } else if ("de.telnetec.api.scripting.JRubyCompiler".equals(st.getCompilerClassName())) {
            textArea.setSyntaxEditingStyle("text/ruby");

            if (this.cindyParser != null) {
                textArea.removeParser(cindyParser);
            }
            if (documentListener != null) {
                textArea.getDocument().removeDocumentListener(documentListener);
            }
            if (this.parserDelay != null) {
                textArea.setParserDelay(this.parserDelay);
            }
        } else {
            textArea.setSyntaxEditingStyle("text/plain");

            if (this.cindyParser != null) {
                textArea.removeParser(cindyParser);
            }
            if (documentListener != null) {
                textArea.getDocument().removeDocumentListener(
                        documentListener);
            }
            if (this.parserDelay != null) {
                textArea.setParserDelay(this.parserDelay);
            }
        }
    }

    /**
     * Goes through top-level folds in order and recurses through hasCollapsedChild; a fold manager
     * with no folds gives false.
     */
    @SuppressWarnings("unused")
    private boolean hasCollapsedFolds(final FoldManager fm) {
        for (int i = 0; i < fm.getFoldCount(); i++) {
            Fold f = fm.getFold(i);
            // True as soon as any fold, at any depth, is expanded
            if (!f.isCollapsed() || hasCollapsedChild(f))
                return true;
        }
        return false;
    }

    private boolean hasCollapsedChild(final Fold fold) {
        for (int i = 0; i < fold.getChildCount(); i++) {
            Fold child = fold.getChild(i);
            // True as soon as any nested fold is expanded
            if (!child.isCollapsed() || hasCollapsedChild(child))
                return true;
        }
        return false;
    }

    /**
     * Gives every fold at every depth the same collapsed flag, going through setFoldCollapsed for
     * each top-level fold.
     */
    @SuppressWarnings("unused")
    private void setAllFolds(final FoldManager fm, final boolean collapsed) {
        for (int i = 0; i < fm.getFoldCount(); i++) {
            setFoldCollapsed(fm.getFold(i), collapsed);
        }
    }

    /**
     * Sets the parent before descending into its children, so the tree is walked depth-first, each
     * node before its children.
     */
    private void setFoldCollapsed(final Fold fold, final boolean collapsed) {
        fold.setCollapsed(collapsed);
        for (int i = 0; i < fold.getChildCount(); i++) {
            setFoldCollapsed(fold.getChild(i), collapsed);
        }
    }

}
