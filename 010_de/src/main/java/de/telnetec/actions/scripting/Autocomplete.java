/*
 * Shows a completion popup for a text component, listing the provider's functions filtered by the
 * typed prefix, plus a separate HTML documentation window placed next to the popup. attach hooks
 * focus, key and mouse handlers onto one component at a time. The provider calls refresh through
 * ParsingListener, which rebuilds the list model and repacks the popup. Names and the prefix are
 * compared in lowercase with spaces removed. insertSelection puts at the caret only the part of
 * the chosen completion that the prefix does not already cover. Both windows are built once in the
 * constructor, and the list and helper classes get this instance and share its package-visible
 * fields.
 */
package de.telnetec.actions.scripting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import de.telnetec.controls.Messages;

public class Autocomplete implements ParsingListener {

    static final Logger LOG = Logger.getLogger(Autocomplete.class.getName());

    /**
     * Upper bound on rows shown before the list scrolls; refreshSuggestions clamps the visible row
     * count to it.
     */
    private static final int MAX_VISIBLE_ROWS = 7;

    private SuggestionRenderer renderer;
    /**
     * Supplies the functions that are listed and the popup's optional top panel.
     */
    ScriptBase provider;

    JEditorPane htmlPane = new JEditorPane();

    JWindow docWindow = new JWindow();

    JTextComponent textComponent;

    /**
     * Filters the suggestions; an empty prefix lets every provider function through
     * refreshSuggestions.
     */
    String prefix = "";

    JList suggestionList = new JList();

    JWindow popup = new JWindow();

    private FocusHandler focusHandler = new FocusHandler(this);
    private KeyHandler keyHandler = new KeyHandler(this);
    private MouseHandler mouseHandler = new MouseHandler(this);

    List<String> recentItems = new RecentItems(this);

    public Autocomplete(SuggestionRenderer renderer, ScriptBase provider) {

        this.renderer = renderer;
        this.provider = provider;

        // Registering here lets the provider call refresh, which rebuilds the suggestion list.
        provider.addParsingListener(this);

        // initPopup asks the provider for its top panel, so the provider must already be assigned
        // above.
        initDocWindow();
        initPopup();
    }

    public void attach(JTextComponent component) {

        // Listeners come off the previous component first, so one instance serves at most one
        // component at a time.
        if (textComponent != null) {
            detach();
        }

        this.textComponent = component;

        renderer.setFont(component.getFont().deriveFont(11f));

        component.addFocusListener(focusHandler);
        component.addKeyListener(keyHandler);
        component.addMouseListener(mouseHandler);
    }

    /**
     * Needs a prior attach, because it dereferences textComponent.
     */
    public void detach() {
        textComponent.removeFocusListener(focusHandler);
        textComponent.removeKeyListener(keyHandler);
        textComponent.removeMouseListener(mouseHandler);
    }

    private void initDocWindow() {

        docWindow.setLayout(new BorderLayout());
        docWindow.setSize(new Dimension(700, 400));
        JPanel buttons = createButtonPanel();
        docWindow.add(buttons, BorderLayout.NORTH);
        JScrollPane doc = createDocPane();
        docWindow.add(doc, BorderLayout.CENTER);
    }

    private JPanel createButtonPanel() {

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton openBrowser = new JButton("Open in Browser");
        openBrowser.addActionListener(new OpenBrowserAction(this));
        panel.add(openBrowser);

        return panel;
    }

    private JScrollPane createDocPane() {
        htmlPane.setContentType("text/html");
        htmlPane.setEditable(false);
        JScrollPane doc = new JScrollPane(htmlPane);

        doc
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        doc.setPreferredSize(new Dimension(700, 300));
        doc
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        return doc;
    }

    private void initPopup() {
        popup.setLayout(new BorderLayout());
        popup.setSize(new Dimension(700, 400));

        JPanel topPanel = provider.createTopPanel();
        // The provider may return null, and then the popup holds only the list.
        if (topPanel != null) {
            popup.add(topPanel, BorderLayout.NORTH);

        }

        JScrollPane list = createListPane();
        popup.add(list, BorderLayout.CENTER);

        popup.addComponentListener(new PopupResizeListener(this));
    }

    private JScrollPane createListPane() {
        suggestionList.setCellRenderer(renderer);
        suggestionList.addListSelectionListener(new SelectionListener(this));
        suggestionList.addMouseListener(new SuggestionClickListener(this));

        JScrollPane list = new JScrollPane(suggestionList);
        list
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        list
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        return list;
    }

    /**
     * Does nothing when there is no selection or when the selected row is one of the plain message
     * strings that refreshSuggestions adds. For example, with prefix "dr" and completion
     * "draw(a)", typedLength gives 2 and "aw(a)" is inserted at the caret, after which the popup
     * is hidden.
     */
    final void insertSelection() {

        if (suggestionList.isSelectionEmpty()) {
            return;
        }

        if (!(suggestionList.getSelectedValue() instanceof ScriptItem)) {
            return;
        }

        ScriptItem item = (ScriptItem) suggestionList.getSelectedValue();
        int caretPosition = textComponent.getCaretPosition();
        try {
            String label = item.getCompletion();

            // When the completion does not start with the prefix, typedLength is 0 and the whole
            // completion is inserted.
            String completion = label.substring(typedLength(label, prefix));

            textComponent.getDocument().insertString(caretPosition, completion,
                    null);
            popup.setVisible(false);
        } catch (BadLocationException e1) {
            LOG.log(Level.FATAL, null, e1);
        }
    }

    /**
     * Keeps the popup's x. It moves the window up by its own height plus 20 when its bottom would
     * pass the default screen's height, and otherwise places it 20 pixels below the popup. For
     * example, with popup y 500, window height 400 and screen height 800, 900 > 800 gives y = 80.
     */
    final void positionDocWindow() {
        int x = popup.getX();
        int y = popup.getY();

        double screenHeight = Toolkit.getDefaultToolkit().getScreenSize()
                .getHeight();

        if (y + docWindow.getHeight() > screenHeight) {
            y = y - docWindow.getHeight() - 20;
        } else {
            y = y + popup.getHeight() + 20;
        }

        docWindow.setLocation(x, y);
    }

    /**
     * Starts at the caret's top-left on screen and moves up by the popup height when the popup
     * would pass the screen bottom; the 20 pixel offset is then added in both cases. For example,
     * with caret y 700, popup height 200 and screen 768, the result is 700 - 200 + 20 = 520.
     */
    final void positionPopup() {

        Point p = caretScreenPoint();

        double screenHeight = Toolkit.getDefaultToolkit().getScreenSize()
                .getHeight();

        if (p.y + popup.getHeight() > screenHeight) {
            p.y -= popup.getHeight();
        }

        p.y += 20;

        popup.setLocation(p);
    }

    private java.awt.Point caretScreenPoint() {
        Rectangle r = null;
        try {
            r = textComponent.modelToView(textComponent.getCaretPosition());
        } catch (BadLocationException e1) {
            LOG.log(Level.FATAL, null, e1);
        }
        Point p = new Point(r.x, r.y);
        // Converts p in place from component coordinates to screen coordinates.
        SwingUtilities.convertPointToScreen(p, textComponent);
        return p;
    }

    /**
     * Returns null both for an empty selection and for a placeholder message row.
     */
    final ScriptItem selectedSuggestion() {

        Object selection = suggestionList.getSelectedValue();

        if (selection == null || !(selection instanceof ScriptItem)) {
            return null;
        }

        return (ScriptItem) selection;
    }

    /**
     * Builds a fresh model. An empty provider list yields a single "no functions" message.
     * Otherwise it keeps the items whose normalized name starts with the normalized prefix, and
     * adds a "no suggestions" message when none match. For example, prefix "Dr aw" becomes "draw"
     * and matches "draw Line" as "drawline".
     */
    final void refreshSuggestions() {
        DefaultListModel model = new DefaultListModel();

        List scriptItems = provider.getFunctions();

        String normalizedPrefix = normalize(prefix);
        if (scriptItems.isEmpty()) {
            model.addElement(Messages.getString("autocomplete.noFunctions"));
        } else {
            Iterator iter = scriptItems.iterator();
            while (iter.hasNext()) {
                ScriptItem scriptItem = (ScriptItem) iter.next();

                String functionName = normalize(scriptItem.getName());

                if (normalizedPrefix.isEmpty()
                        || functionName.startsWith(normalizedPrefix)) {
                    model.addElement(scriptItem);
                }
            }

            if (model.isEmpty()) {
                model.addElement(Messages.getString("autocomplete.noSuggestions"));
            }
        }

        // At most seven rows are visible; shorter models shrink the list to their size.
        if (model.getSize() > MAX_VISIBLE_ROWS) {
            suggestionList.setVisibleRowCount(MAX_VISIBLE_ROWS);
        } else {
            suggestionList.setVisibleRowCount(model.getSize());
        }

        // The doc window is hidden because the selection it described goes away with the new
        // model; pack then sizes the popup to the new row count.
        docWindow.setVisible(false);
        suggestionList.setModel(model);
        popup.pack();
    }

    /**
     * Removes only the space character, not tabs or newlines, and lowercases the rest.
     */
    private static String normalize(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != ' ') {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * Number of leading characters of the label covered by the typed text, compared the same way
     * as normalize. Returns 0 when the label does not start with it.
     */
    private static int typedLength(String label, String typed) {
        String wanted = normalize(typed);
        if (!normalize(label).startsWith(wanted)) {
            return 0;
        }
        // Walks the label, counting non-space characters until the count equals the normalized
        // prefix length, and returns the index just past that point. For example, label "Draw
        // Line" with typed "drawl" passes D, r, a, w, the space and L, and returns 6. An empty
        // prefix returns 0.
        int i = 0;
        int seen = 0;
        while (i < label.length() && seen < wanted.length()) {
            if (label.charAt(i) != ' ') {
                seen++;
            }
            i++;
        }
        return i;
    }

    @Override
    public void refresh() {
        refreshSuggestions();
    }
}
