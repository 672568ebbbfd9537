/*
 * Font-family attribute whose values are strings read from an Inspectable and wrapped in
 * StringAttributeValue, with the family list taken once from the local graphics environment when
 * the class loads. showFullStringChooser opens a modal dialog with an editable family list, a
 * preview label and step buttons; OK moves the chosen family to the front of a stored favorites
 * list and Cancel restores the passed family. favoriteFonts reads that stored list back.
 */
package de.telnetec.inspector;

import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.toolkit.CChoice;
import de.telnetec.toolkit.CLabel;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JDialogWrapper;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class FontAttr extends Attribute {

	private static String[] availableFontFamilyNames;
	public static final String OTHER_FONT = Intl.getString("otherfont");
	/**
	 * The leading and trailing semicolons produce empty pieces on split, which the OK handler
	 * skips.
	 */
	protected static final String DEFAULT_FONTS = ";SansSerif;Serif;Monospaced;";
	static {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		availableFontFamilyNames = ge.getAvailableFontFamilyNames();
	}

	public FontAttr(final int tab, final int group, final int order, final int id) {
		super(tab, group, order, id);
	}

	public FontAttr(final int tab, final int group, final int order, final int id, final boolean undoable) {
		super(tab, group, order, id, undoable);
	}

	public void acceptVisitor(final InspectorVisitor v, String value) {
		v.visitFont(this);
	}

	public String getValue(final Inspectable target, final CindyFormatter f) {
		try {
			return (String) target.getAttribute(this, f);
		} catch (final UnsupportedAttributeException e) {
			throw new RuntimeException("Internal Error 536. Uh-Oh.");
		}
	}

	
	public AttributeValue createAttributeValue(Object val) {
		return new StringAttributeValue((String) val);
	}

	public String explain() {
		return "String";
	}

	public boolean isWideAttribute(final Attribute a) {
		return true;
	}

	public static String[] getPossibleValues() {
		return availableFontFamilyNames;
	}

	public static String showFullStringChooser(final String fontfamily) {
		final JDialogWrapper dialog = UI.createDialog(null, "fontchooser");
		dialog.setTitle(Intl.getString("choosefonttitle"));
		dialog.setModal(true);

		final CChoice fontchoice = UI.createChoiceNoIntl();
		fontchoice.setEditable(true);
		final String[] possibleValues = getPossibleValues();
		for (String font : possibleValues) {
			fontchoice.add(font);
		}
		// The item listener is added only after this, so the initial selection neither changes
		// result nor repacks the dialog.
		fontchoice.setSelectedItem(fontfamily);
		final CLabel label = UI.createLabel("ABCD abcd 1234 \u2211\u03b1+\u03c0");
		label.setFont(new Font(fontfamily, Font.PLAIN, 18));
		// A one-element array lets the anonymous listeners record the outcome; it starts as the
		// passed family, which is returned if the dialog closes without OK or Cancel.
		final String[] result = { fontfamily };
		fontchoice.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				label.setFont(new Font((String) e.getItem(), Font.PLAIN, 18));
				result[0] = (String) e.getItem();
				dialog.pack();
			}

		});
		dialog.add("*CN*", label);
		dialog.add("*CN*", fontchoice);
		final JButton up = UI.createButton(">");
		up.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent actionEvent) {
				final int i = fontchoice.getSelectedIndex();
				// Stops at the last family; with no selection the index is -1, so this moves to
				// the first entry.
				if (i < getPossibleValues().length - 1) {
					fontchoice.select(i + 1);
				}
			}
		});
		final JButton down = UI.createButton("<");
		down.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent actionEvent) {
				final int i = fontchoice.getSelectedIndex();
				// At index 0 or with no selection (-1) nothing moves.
				if (i > 0) {
					fontchoice.select(i - 1);
				}
			}
		});

		dialog.add("+C", down);
		dialog.add("C", up);
		final JButton cancelbutton = UI.createButton(Intl.getString("cancel"));
		dialog.add("*C*", cancelbutton);
		cancelbutton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Discards any family picked while the dialog was open.
				result[0] = fontfamily;
				dialog.setVisible(false);
			}
		});
		final JButton okbutton = UI.createButton(Intl.getString("OK"));
		dialog.add("*C+N", okbutton);
		okbutton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Rebuilds the favorites as the chosen family followed by earlier distinct
				// entries, dropping empty pieces and the chosen one: stored
				// ";SansSerif;Serif;Monospaced;" with choice Serif gives
				// ";Serif;SansSerif;Monospaced;".
				final String string = Preferences.getString("cinderella.fontfavorites", DEFAULT_FONTS);
				System.out.println("string = " + string);
				final String[] favorites = string.split(";", 0);
				final StringBuffer sb = new StringBuffer(";");
				sb.append(result[0]);
				sb.append(";");
				int count = 0;
				for (String s : favorites) {
					if (s.length() > 0 && !s.equals(result[0])) {
						count++;
						sb.append(s);
						sb.append(";");
						// Caps the list at ten families, the chosen one plus nine others.
						if (count == 9)
							break;
					}
				}
				Preferences.setUserDefault("cinderella.fontfavorites", sb.toString());
				dialog.setVisible(false);
			}
		});
		dialog.pack();
		Tools.checkThreadForAWT();
		// The dialog is modal, so this blocks until OK or Cancel hides it, and result holds the
		// final choice by the time dispose runs.
		dialog.setVisible(true);
		dialog.dispose();
		return result[0];
	}

	static String[] favoriteFonts() {
		// A list written by the OK handler starts with a semicolon, so callers get an empty first
		// element; trailing empty strings are dropped by split.
		return Preferences.getString("cinderella.fontfavorites", "SansSerif;Serif;Monospaced").split(";");
	}
}
