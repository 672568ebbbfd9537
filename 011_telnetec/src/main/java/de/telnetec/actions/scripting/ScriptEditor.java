/*
 * Builds the script editing panel: a monospaced JTextPane inside a scroll pane with a RowHeader,
 * and a toolbar holding the script-name field, tab-size and font-size boxes, the group box and the
 * back, interrupt, play and help buttons. As a TreeScriptSelection it receives old and new tree
 * selections and, on the Swing event thread, switches the text, caret and enabled state of the
 * pane and name field. Outside code attaches behaviour through the add*Listener methods. Group-box
 * changes go to GroupSelectionListeners as an index.
 */
package de.telnetec.actions.scripting;

import common.ComboBox;
import common.TextField;
import common.TextPaneSupport;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptGroup;
import de.telnetec.api.scripting.ScriptStyles;
import de.telnetec.controls.Settings;
import de.telnetec.controls.Strings;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.KeyHandler;
import de.telnetec.toolkit.SwingUtil;
import de.telnetec.toolkit.ToolbarLayout;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.apache.log4j.Logger;

public class ScriptEditor implements TreeScriptSelection {
    private static final Logger LOGGER = Logger.getLogger(ScriptEditor.class);

    private final RowHeader rowHeader;
    private final Component toolbar;
    private final JScrollPane scrollPane;

    JTextPane editorPane;

    /**
     * Filled by addScriptListener; package-visible rather than private.
     */
    final LinkedList<NameFieldListener> scriptListeners = new LinkedList<NameFieldListener>();
    /**
     * Each is told the group box's selected index after every SELECTED item event on that box.
     */
    private final LinkedList<GroupSelectionListener> selectionListeners = new LinkedList<GroupSelectionListener>();

    private ComboBox groupCombo;
    private ComboBox tabSizeCombo;

    private AbstractButton playButton;
    private AbstractButton interruptButton;
    private AbstractButton backButton;

    /**
     * Replaced at the start of every updateSelection run, including with null when no script is
     * selected.
     */
    private Script currentScript;

    /**
     * The script-name field; it is enabled only when a concrete script is shown, and disabling it
     * through setInputEnabled also empties it.
     */
    TextField inputField;

    /**
     * The pane must exist and carry its font before buildToolbar runs, because initTabSizeBox
     * calls setTabStops, which measures the pane's font and writes into its document.
     */
    public ScriptEditor(AlgorithmPort algPort) {

        editorPane = new JTextPane();
        Font mono = Settings.getFont("cinderella.mono.font");
        editorPane.setFont(mono);

        KeyHandler ke = new KeyHandler();
        editorPane.addKeyListener(ke);

        scrollPane = new JScrollPane(
                editorPane);
        scrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // The row header is built on the same pane so it can follow that pane's lines and font.
        rowHeader = new RowHeader(editorPane);
        scrollPane.setRowHeaderView(rowHeader);

        editorPane.requestFocusInWindow();

        // All toolbar buttons are created here, so the add*Listener methods below work on any
        // constructed editor.
        toolbar = buildToolbar(algPort.getScriptGroups());
    }

    public void addScriptListener(NameFieldListener sn) {
        scriptListeners.add(sn);
    }

    public void addSelectionListener(GroupSelectionListener ta) {
        selectionListeners.add(ta);
    }

    public Component getScrollPane() {
        return scrollPane;
    }

    public Component getToolbar() {
        return toolbar;
    }

    public void addInterruptListener(ActionListener al) {
        interruptButton.addActionListener(al);
    }

    void addPlayListener(ActionListener al) {
        playButton.addActionListener(al);
    }

    void addBackListener(ActionListener al) {
        System.out.println("adding backtoCindy al = " + al);
        backButton.addActionListener(al);
    }

    private Component buildToolbar(
            ArrayList<ScriptGroup> newScripts) {

        playButton = GuiFactory.createButton(
                de.telnetec.controls.Strings.getIcon("playScript"),
                de.telnetec.controls.Strings.getToolTip("playScript"));

        interruptButton = GuiFactory.createButton(
                de.telnetec.controls.Strings.getIcon("interruptScript"),
                de.telnetec.controls.Strings.getToolTip("interruptScript"));

        JButton b = GuiFactory.createHelpButton("scripteditor");

        inputField = GuiFactory.createTextField(10);
        inputField.addFocusListener(new ScriptEditorFocusListener(this));

        ComboBox size = GuiFactory.createComboBox();

        // Fixed sizes plus the saved size (default "8") are sorted together so the saved value
        // takes its numeric place; a non-numeric saved value makes Integer.valueOf throw
        // NumberFormatException.
        List<Integer> sizes = Arrays.<Integer>asList(8, 10, 12, 14, 16, 18, 20, 24, 32, Integer.valueOf(Settings.getOrDefault("cinderella.mono.font.size", "8")));
        Collections.sort(sizes);

        // Duplicates are skipped by comparing with the previous entry, which works only because
        // the list is sorted. Example: a saved size of 12 yields 8, 10, 12, 12, 14 in the list but
        // adds 12 once.
        String lastSize = null;
        for (Integer currentSize: sizes) {
            String curSize = String.valueOf(currentSize);
            if (!curSize.equals(lastSize)) {
                size.addValue(curSize);
            }
            lastSize = curSize;
        }
        // The stored size is selected before the item listener is attached, so this initial
        // selection does not save settings or reset fonts.
        size.selectValue(Settings.get("cinderella.mono.font.size"));

        // There is no state-change check here, so both the deselect and select events of one
        // change run this body; since a JComboBox fires SELECTED after DESELECTED, the new size is
        // the one left saved and applied.
        size.addItemListener(e -> {
            System.out.println("e = " + e);
            System.out.println("e.size = " + e.getItem());

            Settings.set("cinderella.mono.font.size", (String) e.getItem());
            Settings.save();

            // update fonts
            Font mono1 = Settings.getFont("cinderella.mono.font");
            editorPane.setFont(mono1);
            rowHeader.updateFont();
            // Tab stops are pixel positions derived from the font, so they must be recomputed
            // after the font changes. tabSizeCombo already exists because initTabSizeBox ran
            // earlier in buildToolbar.
            setTabStops(Integer.parseInt((String) tabSizeCombo.getSelectedItem()));
        });

        backButton = GuiFactory.createButton(
                de.telnetec.controls.Strings.getIcon("switchtocindy"),
                de.telnetec.controls.Strings.getToolTip("InspectorGroup13"));

        groupCombo = GuiFactory.createComboBox();
        // Groups are added in list order, so the index passed to selection listeners is the
        // group's position in the script-group list.
        for (ScriptGroup ns: newScripts) {
            groupCombo.addValue(ns.getName());
        }
        groupCombo.addItemListener(e -> {
            // Only SELECTED events pass, so each user change notifies the listeners once, not also
            // for the deselected item.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                int index = groupCombo.getSelectedIndex();
                for (GroupSelectionListener ta: selectionListeners) {
                    ta.groupSelected(index);
                }
            }
        });

        // Must run before tabSizeCombo is added to the panel below, since it creates the box.
        initTabSizeBox();

        JPanel toolBar = new JPanel(new ToolbarLayout(0));

        toolBar.add("C+", inputField);

        toolBar.add("c", new JLabel(Strings.get("tabSize")));
        toolBar.add("c", tabSizeCombo);

        toolBar.add("c", size);

        toolBar.add("c+", groupCombo);
        toolBar.add("c", backButton);
        toolBar.add("c", interruptButton);
        toolBar.add("c", playButton);
        toolBar.add("c+n", b);

        return toolBar;

    }

    private void initTabSizeBox() {
        tabSizeCombo = GuiFactory.createComboBox();
        String[] sizes = { "2", "3", "4", "8" };
        for (String s: sizes) {
            tabSizeCombo.addValue(s);
        }
        tabSizeCombo.addItemListener(e1 -> {
            if (e1.getStateChange() == ItemEvent.SELECTED) {
                String size = (String) tabSizeCombo
                        .getSelectedItem();

                setTabStops(Integer.parseInt(size));

            }
        });
        // The first option, "2", is applied once at build time to the document as it is then.
        setTabStops(Integer.parseInt(sizes[0]));

    }

    /*
     * add tab stops to text component
     */
    private void setTabStops(int size) {
        // Tab width is the pixel width of one space times the chosen size. Example: a 7-pixel
        // space with size 4 gives 28 pixels, and the 50 stops sit at 28, 56, … up to 1400.
        Font font = editorPane.getFont();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        int pixelWidth = toolkit
                .getFontMetrics(font)
                .stringWidth(" ")
                * size;
        TabStop[] tabs = new TabStop[50];
        for (int i = 0; i < tabs.length; i++) {
            int tabSpace = (i + 1) * pixelWidth;
            tabs[i] = new TabStop(tabSpace);
        }

        StyleContext sc = StyleContext
                .getDefaultStyleContext();
        AttributeSet attribs = sc
                .addAttribute(SimpleAttributeSet.EMPTY,
                        StyleConstants.TabSet,
                        new TabSet(tabs));

        StyledDocument doc = editorPane.getStyledDocument();
        // The tab set goes onto every paragraph of the current text; passing false merges it with
        // the existing paragraph attributes instead of replacing them.
        doc.setParagraphAttributes(0,
                doc.getLength(), attribs, false);

    }

    public void addEditorFocusListener(FocusListener fl) {
        editorPane.addFocusListener(fl);
    }

    /**
     * Disabling also clears the field so an earlier script's name is not left showing.
     */
    private void setInputEnabled(boolean b) {
        if (!b) {
            inputField.setText("");
        }

        inputField.setEnabled(b);
    }

    public void addEditorKeyListener(KeyListener kl) {
        editorPane.addKeyListener(kl);
    }

    public void addEditorMouseListener(MouseListener ml) {
        editorPane.addMouseListener(ml);
    }

    public void setEditorInputMap(int scope, InputMap map) {
        editorPane.setInputMap(scope, map);
    }

    public ActionMap getActionMap() {
        return editorPane.getActionMap();
    }

    /**
     * Must be called on the event thread. The quote is inserted at the caret in the STRING style;
     * a BadLocationException is only logged.
     */
    public void insertQuote() {
        SwingUtil.assertEventThread();
        try {
            editorPane
                    .getDocument()
                    .insertString(
                            editorPane.getCaretPosition(),
                            "\"",
                            ScriptStyles.STRING);
        } catch (BadLocationException ble) {
            LOGGER.error("programming error while inserting quote", ble);
        }
    }

    public String getText() {
        return editorPane.getText();
    }

    /**
     * Must be called on the event thread; the text is replaced first and the pane is then passed
     * to TextPaneSupport.update.
     */
    public void setText(String text) {
        SwingUtil.assertEventThread();
        editorPane.setText(text);
        TextPaneSupport.update(editorPane);
    }

    public void moveCaretToEnd() {
        editorPane.setCaretPosition(editorPane.getDocument().getLength());
    }

    public InputMap getInputMap(int scope) {
        return editorPane.getInputMap(scope);
    }

    /**
     * The work is deferred with SwingUtil.runLater, and setText inside it asserts the event
     * thread. Branches are tested in order: null key, NOTHING_KEY, SHELL_KEY, a group with no
     * script, then a real script. The null test comes first so the equals calls never run on a
     * null key.
     */
    @Override
    public void updateSelection(final String oldSelKey,
            final Script oldScript, final String selKey,
            final Script script) {

        SwingUtil.runLater(() -> {
            // The pane is enabled up front, and the nothing-selected branches turn it off again.
            editorPane.setEnabled(true);
            setCurrentScript(script);

        if (selKey == null) {
            // if no group is selected
            editorPane.setEnabled(false);
            setInputEnabled(false);
            String hint = Strings
                    .get("scripts.noselection");
            setText(hint);
        } else if (selKey
                .equals(ScriptTree.NOTHING_KEY)) {
            editorPane.setEnabled(false);
            setInputEnabled(false);
            String hint = Strings
                    .get("scripts.noselection");
            setText(hint);
        } else if (selKey
                .equals(ScriptTree.SHELL_KEY)) {
            editorPane.setEnabled(true);
            setInputEnabled(false);
            String hintForShell = Strings
                    .get("scripts.shell");
            setText(hintForShell);
        } else if (script == null) {
            editorPane.setEnabled(true);
            setInputEnabled(false);
            String hintForNewScript = Strings
                    .get("scripts.enterscript");
            setText(hintForNewScript);
        } else {

            setInputEnabled(true);
            if (script.getName() == null) {
                inputField.setText("");
            } else {
                inputField.setText(script
                        .getName());
            }
            // The group box is set to the script's own group so the toolbar matches the selected
            // script.
            groupCombo.setSelected(script.getGroup().getName());

            setText(script.getCode());
            // After new code is loaded the caret starts at the top of the script.
            editorPane.setCaretPosition(0);
        }
        });
    }

    /**
     * First resets every character to the PLAIN style, then selects start to end and styles only
     * that range with HIGHLIGHT. The range stays selected, with the caret at end.
     */
    public void selectRange(int start, int end) {
        // mark parsed string in editor
        SwingUtil.assertEventThread();
        editorPane.selectAll();
        editorPane.setCharacterAttributes(ScriptStyles.PLAIN, false);

        editorPane.setCaretPosition(start);
        editorPane.moveCaretPosition(end);

        editorPane.setCharacterAttributes(ScriptStyles.HIGHLIGHT, false);

    }

    /**
     * Unlike setInputEnabled, this only toggles the field and never clears its text.
     */
    public void setFieldEnabled(boolean b) {
        inputField.setEnabled(b);
    }

    public Script getCurrentScript() {
        return currentScript;
    }

    public void setCurrentScript(Script currentScript) {
        this.currentScript = currentScript;
    }

}
