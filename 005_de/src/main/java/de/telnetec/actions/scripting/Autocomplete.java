/*
 * Shows a completion popup for a text component. Key, mouse and focus listeners attached to the
 * component drive the popup. updateSuggestions fills its list from the CompletionProvider,
 * filtered by the typed prefix, and insertSelected writes the chosen entry at the caret. The
 * provider gets this object as its Refreshable, so it can call refresh and rebuild the list. A
 * second window shows HTML details and is placed next to the popup by positionDetailWindow. Both
 * matching and insertion ignore case and blanks through normalize.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Autocomplete implements Refreshable {

    static final Logger log =
            Logger.getLogger(Autocomplete.class.getName());
    /**
     * Upper bound on visible list rows: a longer list scrolls, and a shorter one shrinks the popup
     * to fit.
     */
    private static final int MAX_VISIBLE_ROWS = 7;
    JEditorPane htmlPane = new JEditorPane();
    JWindow detailWindow = new JWindow();
    JTextComponent textComponent;
    /**
     * Typed text that filters the list and is stripped from inserted completions; while it is
     * empty nothing is filtered and the full completion is inserted.
     */
    String prefix = "";
    /**
     * Holds CompletionEntry items, or a single localized message String when nothing matches. The
     * instanceof checks in insertSelected and getSelectedSuggestion keep such a message from ever
     * being inserted.
     */
    JList suggestionList = new JList();
    JWindow popup = new JWindow();
    CompletionProvider provider;
    private CompletionRenderer cellRenderer;
    private AutocompleteFocusListener focusListener = new AutocompleteFocusListener(this);
    private AutocompleteKeyListener keyListener = new AutocompleteKeyListener(this);
    private AutocompleteMouseListener mouseListener = new AutocompleteMouseListener(this);
    List<String> items = new SuggestionItems(this);

    public Autocomplete(CompletionRenderer cRenderer,
                        CompletionProvider provider) {
        this.cellRenderer = cRenderer;

        this.provider = provider;
        // Set before the windows are built, because buildPopup asks this same provider for its
        // header.
        provider.setRefreshable(this);

        buildDetailWindow();
        buildPopup();
    }

    public void attach(JTextComponent component) {
        // Detaching first means that repeated attach calls, as on every switch back to the
        // completion language, never register the same listener twice on a component.
        if (textComponent != null) {
            detach();
        }
        textComponent = component;

        // The list renderer uses an 11-point version of the component's font.
        Font f = component.getFont().deriveFont(11f);
        cellRenderer.setFont(f);
        component.addFocusListener(focusListener);
        component.addKeyListener(keyListener);
        component.addMouseListener(mouseListener);
    }

    /**
     * Removes the three listeners but keeps the reference, so the next attach runs detach on this
     * component again.
     */
    public void detach() {
        textComponent.removeFocusListener(focusListener);
        textComponent.removeKeyListener(keyListener);
        textComponent.removeMouseListener(mouseListener);
    }

    private void buildDetailWindow() {
        detailWindow.setLayout(new BorderLayout());
        detailWindow.setSize(new Dimension(700, 400));
        detailWindow.add(buildButtonPanel(), BorderLayout.NORTH);
        detailWindow.add(buildHtmlPane(), BorderLayout.CENTER);
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton b = new JButton("Open in Browser");
        b.addActionListener(new OpenInBrowserListener(this));
        panel.add(b);

        return panel;
    }

    private JScrollPane buildHtmlPane() {
        htmlPane.setContentType("text/html");
        htmlPane.setEditable(false);

        JScrollPane scrollPane = new JScrollPane(htmlPane);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(new Dimension(700, 300));
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        return scrollPane;
    }

    private void buildPopup() {
        popup.setLayout(new BorderLayout());
        popup.setSize(new Dimension(700, 400));

        JPanel header = provider.getHeader();
        if (header != null) {
            popup.add(header, BorderLayout.NORTH);
        }
        popup.add(buildSuggestionList(), BorderLayout.CENTER);

        popup.addComponentListener(new PopupComponentListener(this));
    }

    private JScrollPane buildSuggestionList() {
        suggestionList.setCellRenderer(cellRenderer);
        suggestionList.addListSelectionListener(new SuggestionSelectionListener(this));
        suggestionList.addMouseListener(new SuggestionMouseListener(this));

        JScrollPane scr = new JScrollPane(suggestionList);
        scr.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scr.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        return scr;
    }

    /**
     * Inserts only the part of the selected completion not yet typed, at the caret, then hides the
     * popup. With no selection, or a message string selected, nothing happens. On a
     * BadLocationException the error is logged and the popup stays open.
     */
    final void insertSelected() {
        if (suggestionList.isSelectionEmpty()) {
            return;
        }

        Object selected = suggestionList.getSelectedValue();

        if (!(selected instanceof CompletionEntry)) {
            return;
        }

        CompletionEntry cs = (CompletionEntry) selected;
        int offset = textComponent.getCaretPosition();

        try {
            // the already typed prefix is not inserted again
            String toInsert = cs.getCompletion();
            toInsert = stripTypedPrefix(toInsert, prefix);
            textComponent.getDocument().insertString(offset, toInsert, null);
            popup.setVisible(false);
        } catch (BadLocationException ex) {
            log.log(Level.FATAL, null, ex);
        }
    }

    /**
     * Puts the detail window 20 pixels below the popup's bottom edge. When the popup's top y plus
     * the detail height exceeds the screen height, it goes 20 pixels above the popup's top
     * instead. Example: screen 1080, popup at y 700, detail 400 high: 700 + 400 > 1080, so y = 700
     * - 400 - 20 = 280.
     */
    final void positionDetailWindow() {
        int x = popup.getX();
        int y = popup.getY();

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        double height = screenSize.getHeight();

        // is there enough space to display the window below?
        if (y + detailWindow.getHeight() > height) {
            y -= detailWindow.getHeight();
            y -= 20;
        } else {
            y += popup.getHeight();
            y += 20;
        }

        detailWindow.setLocation(x, y);
    }

    /**
     * Places the popup 20 pixels below the caret's top, in screen coordinates, or first moves it
     * up by its own height when it would pass the screen bottom. Example: screen 1080, caret y
     * 900, popup 400 high: 1300 > 1080, so y = 900 - 400 + 20 = 520.
     */
    final void positionPopup() {
        Point caret = caretScreenPoint();

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        double height = screenSize.getHeight();
        // is there enough space to display the popup list below?
        if (caret.y + popup.getHeight() > height) {
            // no - put the popup window on top of the caret
            caret.y -= popup.getHeight();
        }
        caret.y += 20;
        popup.setLocation(caret);
    }

    /**
     * Converts the caret's view rectangle from component to screen coordinates, which setLocation
     * on a window needs.
     */
    private Point caretScreenPoint() {
        Rectangle rectangle = null;

        try {
            rectangle = textComponent.modelToView(
                    textComponent.getCaretPosition());
        } catch (BadLocationException ex) {
            log.log(Level.FATAL, null, ex);
        }
        Point p = new Point(rectangle.x, rectangle.y);
        SwingUtilities.convertPointToScreen(p, textComponent);
        return p;
    }

    /**
     * Returns null when nothing is selected or when a message string is selected.
     */
    final CompletionEntry getSelectedSuggestion() {
        Object value = suggestionList.getSelectedValue();

        if (value != null && value instanceof CompletionEntry) {
            return (CompletionEntry) value;
        }

        return null;
    }

    /**
     * Builds a new model on each call. It holds one message when the provider has no completions,
     * another when entries exist but none match, and otherwise every entry whose normalized label
     * starts with the normalized prefix, in provider order. Example: prefix "Dr" keeps "draw" and
     * drops "add". The detail window is hidden and the popup is repacked to the new size.
     */
    final void updateSuggestions() {
        DefaultListModel listModel = new DefaultListModel();

        List<CompletionEntry> suggestions = provider.getCompletions();
        String normalizedPrefix = normalize(prefix);

        if (suggestions.isEmpty()) {
            listModel.addElement(LocalizedStrings.getString("autocomplete.noFunctions"));
        } else {
            for (CompletionEntry item : suggestions) {
                String normalizedItem = normalize(item.getLabel());
                // An empty prefix keeps every entry.
                if (!normalizedPrefix.isEmpty() && !normalizedItem.startsWith(normalizedPrefix)) {
                    continue;
                }
                listModel.addElement(item);
            }
            if (listModel.isEmpty()) {
                listModel.addElement(LocalizedStrings.getString("autocomplete.noSuggestions"));
            }
        }

        // Example: 10 matches show 7 rows; 3 matches show 3 rows.
        if (listModel.getSize() > MAX_VISIBLE_ROWS) {
            suggestionList.setVisibleRowCount(MAX_VISIBLE_ROWS);
        } else {
            suggestionList.setVisibleRowCount(listModel.getSize());
        }

        detailWindow.setVisible(false);
        suggestionList.setModel(listModel);
        popup.pack();
    }

    // removes the leading part of the completion that matches the typed text, both normalized
    private static String stripTypedPrefix(String completion, String typed) {
        // Walks the completion, skipping blanks, and compares each other character, lowercased,
        // with the next character of wanted. Example: typed "Dr a" and completion "draw(" give
        // wanted "dra"; i stops at 3 and the result is "w(". A mismatch, or a completion that ends
        // first, returns it whole; an empty typed text returns it unchanged.
        String wanted = normalize(typed);
        int matched = 0;
        int i = 0;
        while (i < completion.length() && matched < wanted.length()) {
            char c = completion.charAt(i);
            if (c != ' ') {
                if (Character.toLowerCase(c) != wanted.charAt(matched)) {
                    return completion;
                }
                matched++;
            }
            i++;
        }
        return matched == wanted.length() ? completion.substring(i) : completion;
    }

    // lower case, without blanks
    private static String normalize(String text) {
        // Example: "Draw Text" becomes "drawtext".
        StringBuilder n = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c != ' ') {
                n.append(Character.toLowerCase(c));
            }
        }
        return n.toString();
    }

    /**
     * Called by the provider this object was registered with, so changes on the provider side
     * rebuild the list.
     */
    @Override
    public void refresh() {
        updateSuggestions();
    }
}
