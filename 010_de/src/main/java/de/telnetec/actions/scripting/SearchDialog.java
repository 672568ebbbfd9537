/*
 * Non-modal find dialog over the script editor. Without the global box, search runs in the one
 * RSyntaxTextArea through SearchUtils. With it, search goes through a ScriptSearcher over all
 * scripts. The query, options and script count of the last global search are kept, so next and
 * previous only move through the stored matches until one of these changes. A match is shown
 * through the OpenScriptFrame and described in the status label.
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

import de.telnetec.api.scripting.ScriptEngine;
import de.telnetec.controls.Messages;

public class SearchDialog extends JDialog {

	private final RSyntaxTextArea textArea;
	private final JTextField searchField;
	private final JCheckBox caseSensitiveBox, wholeWordBox, regexBox, globalBox;
	private final JLabel statusLabel;
	/**
	 * Holds the global matches and the cursor that next and previous move.
	 */
	private final ScriptSearcher searchState;
	//zuletzt durchsuchter query + optionen
	private String lastSearch;
	private boolean lastCaseSensitive, lastWholeWord, lastRegex;
	/**
	 * -1 cannot equal a count from countScripts, so the first global search always runs.
	 */
	private int lastCount = -1;

	public SearchDialog(JFrame parent, RSyntaxTextArea textArea, ScriptEngine scripts, OpenScriptFrame editor) {
		// The final false makes the dialog non-modal, so the editor stays usable while it is open.
		super(parent, Messages.getString("search.title"), false);
		this.textArea = textArea;
		this.searchState = new ScriptSearcher(scripts, editor);
		// Hiding instead of disposing keeps the fields, options and stored matches for the next
		// opening.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		searchField = new JTextField(20);
		caseSensitiveBox = new JCheckBox(Messages.getString("search.casesensitive"));
		wholeWordBox = new JCheckBox(Messages.getString("search.wholeword"));
		regexBox = new JCheckBox(Messages.getString("search.regex"));
		globalBox = new JCheckBox(Messages.getString("search.global"));
		statusLabel = new JLabel(" ");

		buildLayout();
		pack();
		setLocationRelativeTo(parent);
	}

	private void buildLayout() {
		JPanel top = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;

		c.gridx = 0;
		c.gridy = 0;
		top.add(new JLabel(Messages.getString("search.find")), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		top.add(searchField, c);

		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		JPanel options = new JPanel();
		options.add(caseSensitiveBox);
		options.add(wholeWordBox);
		options.add(regexBox);
		options.add(globalBox);
		top.add(options, c);

		JPanel buttons = new JPanel();
		JButton next = new JButton(Messages.getString("search.next"));
		next.addActionListener(e -> search(true));
		JButton prev = new JButton(Messages.getString("search.previous"));
		prev.addActionListener(e -> search(false));
		JButton close = new JButton(Messages.getString("search.close"));
		close.addActionListener(e -> setVisible(false));
		buttons.add(next);
		buttons.add(prev);
		buttons.add(close);

		JPanel status = new JPanel(new BorderLayout());
		status.add(statusLabel, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(top, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		// The status label sits above the search fields and the buttons below them.
		add(status, BorderLayout.NORTH);
	}

	private void search(boolean forward) {
		// An empty query only shows a hint and searches nothing.
		if (searchField.getText().isEmpty()) {
			JOptionPane.showMessageDialog(this, Messages.getString("search.entertext"), Messages.getString("search.title"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (!globalBox.isSelected()) {
			// The local search starts from the text area's caret and selects its match there;
			// nothing is stored in this dialog.
			SearchResult res = SearchUtils.findMatch(textArea, searchField.getText(), caseSensitiveBox.isSelected(), wholeWordBox.isSelected(), regexBox.isSelected(), forward);
			String msg = SearchUtils.formatResult(textArea, res, Messages.getString("search.nomatch"), Messages.getString("search.match"));
			statusLabel.setText(msg);
			return;
		}

		//Skriptwechsel tritt auf, wenn
		//- suchtext != 'alten' Suchtext hier gespeichert oder
		//- optionen geaendert oder
		//- anzahl an existierenden skripten hat sich seit letzter suche geaendert
		//das bedeutet, dass dann alle skripte neu gesucht werden muessen
		boolean changedScripts = !(searchField.getText().equals(lastSearch) && caseSensitiveBox.isSelected() == lastCaseSensitive
				&& wholeWordBox.isSelected() == lastWholeWord && regexBox.isSelected() == lastRegex
				&& searchState.countScripts() == lastCount);
		if (changedScripts) {
			// The editor state is saved before the scripts are searched again.
			searchState.refresh();
			searchState.search(searchField.getText(), caseSensitiveBox.isSelected(),
					wholeWordBox.isSelected(), regexBox.isSelected());
			lastSearch = searchField.getText();
			lastCaseSensitive = caseSensitiveBox.isSelected();
			lastWholeWord = wholeWordBox.isSelected();
			lastRegex = regexBox.isSelected();
			// Counted after the search, so it matches the scripts that were searched.
			lastCount = searchState.countScripts();
		}

		// A new search has reset the cursor, so next gives the first match and previous gives the
		// last one.
		SearchMatch m = forward ? searchState.next() : searchState.previous();
		// null means the last global search found no match at all.
		if (m == null) {
			statusLabel.setText(Messages.getString("search.nomatch"));
			return;
		}
		searchState.select(m);
		statusLabel.setText(searchState.describe(m));
	}
}
