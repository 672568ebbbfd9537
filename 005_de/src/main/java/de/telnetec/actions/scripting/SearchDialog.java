/*
 * A non-modal find dialog for a script editor with two modes. With the global box unchecked, each
 * Next or Previous click searches the given text area through SearchHelper and shows the match
 * position. With it checked, the search goes through a ScriptSearchState built from the api and
 * the editor. The dialog remembers the last query options and the state's match index, runs a new
 * search only when one of them differs, then steps to the next or previous match, selects it and
 * shows its description. Closing only hides the dialog, so the state and the remembered options
 * carry over to the next time it is shown.
 */
package de.telnetec.actions.scripting;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.SearchResult;

import de.telnetec.api.scripting.ScriptApi;
import de.telnetec.controls.LocalizedStrings;

public class SearchDialog extends JDialog {

    private final RSyntaxTextArea textArea;

    private final JTextField searchField;
    private final JCheckBox caseSensitiveBox;
    private final JCheckBox wholeWordBox;
    private final JCheckBox regexBox;
    private final JCheckBox globalBox;

    private final JLabel statusLabel;

    // Zustand für "Global" (ganze Page/Flow durchsuchen)
    private final ScriptSearchState scriptSearchState;

    // Merkt letzte Parameter, damit wir nicht bei jedem Klick neu indexieren
    private String lastSearchText;
    private boolean lastCaseSensitive;
    private boolean lastWholeWord;
    private boolean lastRegex;

    /**
     * Starts at -1. After each global search or navigation step it holds
     * scriptSearchState.getMatchIndex(), so the next click can tell whether the state's position
     * moved since then.
     */
    private int lastMatchIndex = -1;

    public SearchDialog(JFrame parent, RSyntaxTextArea textArea, ScriptApi api, OpenScriptFrame editor) {
        // false makes the dialog non-modal, so the editor stays usable while it is open.
        super(parent, LocalizedStrings.getString("search.title"), false);
        this.textArea = textArea;

        this.scriptSearchState = new ScriptSearchState(api, editor);

        // Hiding instead of disposing keeps the global search state for the next time the dialog
        // is shown.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        // --- UI-Komponenten ---
        searchField = new JTextField(20);
        caseSensitiveBox = new JCheckBox(LocalizedStrings.getString("search.casesensitive"));
        wholeWordBox = new JCheckBox(LocalizedStrings.getString("search.wholeword"));
        regexBox = new JCheckBox(LocalizedStrings.getString("search.regex"));
        globalBox = new JCheckBox(LocalizedStrings.getString("search.global"));
        // A single space instead of an empty string gives the label a text height when pack sizes
        // the dialog.
        statusLabel = new JLabel(" ");

        buildUi();

        // pack runs after buildUi so the window size comes from the added components.
        pack();
        setLocationRelativeTo(parent);
    }

    private void buildUi() {
        JPanel topPanel = new JPanel(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
        c.insets = new java.awt.Insets(4, 4, 4, 4);
        c.anchor = java.awt.GridBagConstraints.WEST;

        c.gridx = 0;
        c.gridy = 0;
        topPanel.add(new JLabel(LocalizedStrings.getString("search.find")), c);

        c.gridx = 1;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        topPanel.add(searchField, c);

        c.gridx = 0;
        c.gridy = 1;
        // The constraints object is reused for each add, so the fill and weight set for the text
        // field are reset here. The checkbox row spans both columns.
        c.gridwidth = 2;
        c.fill = java.awt.GridBagConstraints.NONE;
        c.weightx = 0;

        JPanel checkPanel = new JPanel();
        checkPanel.add(caseSensitiveBox);
        checkPanel.add(wholeWordBox);
        checkPanel.add(regexBox);
        checkPanel.add(globalBox);
        topPanel.add(checkPanel, c);

        JPanel buttonPanel = new JPanel();
        JButton nextButton = new JButton(LocalizedStrings.getString("search.next"));
        nextButton.addActionListener(e -> findMatch(true));

        JButton prevButton = new JButton(LocalizedStrings.getString("search.previous"));
        prevButton.addActionListener(e -> findMatch(false));

        JButton closeButton = new JButton(LocalizedStrings.getString("search.close"));
        closeButton.addActionListener(e -> setVisible(false));

        buttonPanel.add(nextButton);
        buttonPanel.add(prevButton);
        buttonPanel.add(closeButton);

        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(statusLabel, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(topPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        // The status label sits above the input rows, and the buttons sit below them.
        add(bottomPanel, BorderLayout.NORTH);
    }

    private void findMatch(boolean forward) {
        // Empty text shows a notice and leaves both search modes untouched.
        if (searchField.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, LocalizedStrings.getString("search.entertext"), LocalizedStrings.getString("search.title"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (!globalBox.isSelected()) {
            // --- normaler RSyntaxTextArea-Suchmodus ---
            SearchResult result = SearchHelper.find(
                    textArea,
                    searchField.getText(),
                    caseSensitiveBox.isSelected(),
                    wholeWordBox.isSelected(),
                    regexBox.isSelected(),
                    forward
            );
            statusLabel.setText(SearchHelper.describeResult(textArea, result, LocalizedStrings.getString("search.nomatch"), LocalizedStrings.getString("search.match")));
        } else {
            // --- GLOBAL-Suche: ganze Page/Flow ---
            // neuer Index nur, wenn sich Parameter geändert haben
            boolean paramsChanged =
                    !searchField.getText().equals(lastSearchText) ||
                            caseSensitiveBox.isSelected() != lastCaseSensitive ||
                            wholeWordBox.isSelected() != lastWholeWord ||
                            regexBox.isSelected() != lastRegex ||
                            (scriptSearchState.getMatchIndex() != lastMatchIndex);

            if (paramsChanged) {
                // The state is reset before searching so results from the previous query are not
                // mixed in.
                scriptSearchState.reset();
                scriptSearchState.search(
                        searchField.getText(),
                        caseSensitiveBox.isSelected(),
                        wholeWordBox.isSelected(),
                        regexBox.isSelected()
                );

                lastSearchText = searchField.getText();
                lastCaseSensitive = caseSensitiveBox.isSelected();
                lastWholeWord = wholeWordBox.isSelected();
                lastRegex = regexBox.isSelected();
                lastMatchIndex = scriptSearchState.getMatchIndex();
            }

            SearchMatch match = forward ? scriptSearchState.next() : scriptSearchState.previous();
            // The index is recorded again after the step, so the next click compares against the
            // position just reached.
            lastMatchIndex = scriptSearchState.getMatchIndex();

            // When there is no match, nothing is selected and the status shows the no-match text.
            if (match == null) {
                statusLabel.setText(LocalizedStrings.getString("search.nomatch"));
                return;
            }

            // The match is selected before it is described, and the status shows the description.
            scriptSearchState.select(match);
            statusLabel.setText(scriptSearchState.describe(match));
        }
    }
}
