/*
 * Provides a non-modal find and replace dialog for one RSyntaxTextArea, with a global mode handled
 * by a ScriptSearchState built from the script API and the script frame. With the global box
 * cleared, find and replace go straight to the library's SearchEngine on the editor. With it
 * selected, find remembers the last query, its options and the searcher's match index, so repeated
 * clicks step through matches, and replace-all is handed to the searcher. Closing only hides the
 * dialog, so its fields and remembered query survive between openings.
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
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;

import de.telnetec.api.scripting.ScriptApi;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Strings;

public class SearchReplaceDialog extends JDialog {

	private final RSyntaxTextArea editor;
	private final JTextField searchField;
	private final JTextField replaceField;
	private final JCheckBox caseSensitiveBox;
	private final JCheckBox wholeWordBox;
	private final JCheckBox regexBox;
	private final JCheckBox globalBox;
	private final JLabel statusLabel;
	private final ScriptSearchState scriptSearcher;

	/**
	 * With the three option flags below, these hold the query of the last global search; the text
	 * starts as null, so the first global find always counts as changed.
	 */
	private String lastSearchText;

	private boolean lastCaseSensitive;

	private boolean lastWholeWord;

	private boolean lastRegex;

	private final OpenScriptFrame scriptFrame;

	/**
	 * Starts at -1 and is compared with the searcher's index to notice when matching moved since
	 * this dialog's last step.
	 */
	private int lastMatchIndex = -1;

	public SearchReplaceDialog(JFrame owner, RSyntaxTextArea editor, ScriptApi api, OpenScriptFrame openScriptFrame) {
		// The false argument makes the dialog non-modal, so the editor stays usable while it is
		// open.
		super(owner, Messages.text("replace.title"), false);
		this.editor = editor;
		this.scriptFrame = openScriptFrame;
		scriptSearcher = new ScriptSearchState(api, openScriptFrame);
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		searchField = new JTextField(20);
		replaceField = new JTextField(20);
		caseSensitiveBox = new JCheckBox(Messages.text("search.casesensitive"));
		wholeWordBox = new JCheckBox(Messages.text("search.wholeword"));
		regexBox = new JCheckBox(Messages.text("search.regex"));
		globalBox = new JCheckBox(Messages.text("search.global"));
		statusLabel = new JLabel(" ");

		// The UI is built before pack so the dialog is sized to the laid-out components.
		buildUi();
		pack();
		setLocationRelativeTo(owner);
	}

	private void buildUi() {
		JPanel main = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// One constraints object is reused for every cell, so each row resets gridx, weightx and
		// fill before adding; the options row spans both columns.
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		main.add(new JLabel(Messages.text("search.find")), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		main.add(searchField, c);

		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		main.add(new JLabel(Messages.text("search.replacement")), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		main.add(replaceField, c);

		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		JPanel optionsPanel = new JPanel();
		optionsPanel.add(caseSensitiveBox);
		optionsPanel.add(wholeWordBox);
		optionsPanel.add(regexBox);
		optionsPanel.add(globalBox);
		main.add(optionsPanel, c);

		JPanel buttonPanel = new JPanel();
		JButton findNext = new JButton(Messages.text("search.next"));
		findNext.addActionListener(e -> find(true));
		JButton findPrev = new JButton(Messages.text("search.previous"));
		findPrev.addActionListener(e -> find(false));
		JButton replaceButton = new JButton(Messages.text("search.replace"));
		replaceButton.addActionListener(e -> replace(false));
		JButton replaceAllButton = new JButton(Messages.text("search.replaceAll"));
		replaceAllButton.addActionListener(e -> replace(true));
		JButton closeButton = new JButton(Messages.text("search.close"));
		closeButton.addActionListener(e -> setVisible(false));
		buttonPanel.add(findNext);
		buttonPanel.add(findPrev);
		buttonPanel.add(replaceButton);
		buttonPanel.add(replaceAllButton);
		buttonPanel.add(closeButton);

		JPanel statusPanel = new JPanel(new BorderLayout());
		statusPanel.add(statusLabel, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(statusPanel, BorderLayout.NORTH);
		add(main, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	private void find(boolean forward) {
		if (searchField.getText().isEmpty()) {
			JOptionPane.showMessageDialog(this, "Bitte Text zum Suchen eingeben.", "Suche",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Local mode runs one search through SearchHelper with the checkbox options and direction,
		// and the status line reports the result.
		if (!globalBox.isSelected()) {
			SearchResult result = SearchHelper.find(editor, searchField.getText(), caseSensitiveBox.isSelected(),
					wholeWordBox.isSelected(), regexBox.isSelected(), forward);
			statusLabel.setText(SearchHelper.describeResult(editor, result, Messages.text("search.nomatch"),
					Messages.text("search.match")));
			return;
		}
		// Any change to the text, any of the three options, or the searcher's match index since
		// the last recorded search or step restarts the global search with reset() and then search().
		boolean queryChanged = !searchField.getText().equals(lastSearchText)
				|| (caseSensitiveBox.isSelected() != lastCaseSensitive) || (wholeWordBox.isSelected() != lastWholeWord)
				|| (regexBox.isSelected() != lastRegex) || (scriptSearcher.getMatchIndex() != lastMatchIndex);
		if (queryChanged) {
			scriptSearcher.reset();
			scriptSearcher.search(searchField.getText(), caseSensitiveBox.isSelected(), wholeWordBox.isSelected(),
					regexBox.isSelected());
			lastSearchText = searchField.getText();
			lastCaseSensitive = caseSensitiveBox.isSelected();
			lastWholeWord = wholeWordBox.isSelected();
			lastRegex = regexBox.isSelected();
			lastMatchIndex = scriptSearcher.getMatchIndex();
		}
		// The index is read again after stepping, so on the next call the comparison sees no
		// change and keeps stepping through matches without a reset.
		SearchMatch match = forward ? scriptSearcher.next() : scriptSearcher.previous();
		lastMatchIndex = scriptSearcher.getMatchIndex();
		if (match == null) {
			statusLabel.setText(Messages.text("search.nomatch"));
			return;
		}
		// The result is selected before the status line is set, and a null result leaves the
		// selection unchanged.
		scriptSearcher.select(match);
		statusLabel.setText(scriptSearcher.describe(match));
	}

	private void replace(boolean all) {
		if (searchField.getText().isEmpty()) {
			JOptionPane.showMessageDialog(this, Messages.text("search.entertext"), Messages.text("replace.title"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Local mode replaces one match or all matches in this editor through SearchEngine,
		// reports the outcome, then asks the script frame to save the caret position.
		if (!globalBox.isSelected()) {
			SearchContext context = SearchHelper.createSearchContext(searchField.getText(), caseSensitiveBox
					.isSelected(), wholeWordBox.isSelected(), regexBox.isSelected(), true);
			context.setReplaceWith(replaceField.getText());
			SearchResult result = all ? SearchEngine.replaceAll(editor, context) : SearchEngine.replace(editor,
					context);
			if (!result.wasFound()) {
				statusLabel.setText(Messages.text("search.nomatch"));
			} else if (all) {
				// The "$n" placeholder in the message is replaced by the count, so three
				// replacements put "3" there.
				statusLabel.setText(Strings.replace(Messages.text("replace.replaced"), "$n", "" + result.getCount()));
			} else {
				statusLabel.setText(Messages.text("replace.selected"));
			}
			scriptFrame.saveCaretPosition();
			return;
		}
		// In global mode a single replace still works only on this editor, through the same
		// SearchEngine call as local mode.
		if (!all) {
			SearchContext context = SearchHelper.createSearchContext(searchField.getText(), caseSensitiveBox
					.isSelected(), wholeWordBox.isSelected(), regexBox.isSelected(), true);
			context.setReplaceWith(replaceField.getText());
			SearchResult result = SearchEngine.replace(editor, context);
			if (!result.wasFound()) {
				statusLabel.setText(Messages.text("replace.nomatch"));
			} else {
				statusLabel.setText(Messages.text("replace.selected"));
			}
			return;
		}
		// Global replace-all goes through the searcher, which returns a count and a match to
		// select.
		ReplaceResult res = scriptSearcher.replaceAll(searchField.getText(), replaceField.getText(), caseSensitiveBox
				.isSelected(), wholeWordBox.isSelected(), regexBox.isSelected());
		// A count of 0 shows the no-match text and leaves the selection unchanged.
		if (res.count == 0) {
			statusLabel.setText(Messages.text("replace.nomatch"));
			return;
		}
		statusLabel.setText(Strings.replace(Messages.text("replace.replaced"), "$n", "" + res.count));
		// The returned match may be null even when replacements happened; in that case nothing is
		// selected.
		if (res.match != null) {
			scriptSearcher.select(res.match);
		}
	}
}
