package de.telnetec.actions.scripting;

import de.telnetec.controls.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * Provides autocompletion proposals for a text editor.
 * Use {@link Autocomplete#attach(JEditorPane) } to enable autocompletion on the specified
 * text editor.
 * <br/><br/>
 * The proposals are taken from a {@link ProposalSource} and rendered by a
 * {@link ProposalRenderer}.
 */
public final class Autocomplete implements ProposalListener {
    
    static final Logger LOG = Logger.getLogger(Autocomplete.class.getName());
    
    /**
     * Holds a reference to the Autocomplete source
     */
    ProposalSource provider;
    
    /**
     * The pane in which a preview of the selected proposal is displayed.
     */
    JEditorPane preview = new JEditorPane();
    
    /**
     * The floating box in which the preview pane lies.
     */
    JWindow popup = new JWindow();
    
    /**
     * The text editor being watched.
     */
    JEditorPane editor;
    
    /**
     * Used for matching. All proposals whose names do not start with
     * this string are ignored.
     */
    String prefix = "";
    
    /**
     * The list of proposals shown in the {@link Autocomplete#suggestionWindow}.
     */
    JList suggestionList = new JList();
    
    /**
     * The floating box in which the {@link Autocomplete#suggestionList} and additional
     * tools lie.
     */
    JWindow suggestionWindow = new JWindow();
    
    private PopupFocusLostAdapter focusHandler = new PopupFocusLostAdapter(this, (byte) 0);
    private AutocompleteKeyListener keyHandler = new AutocompleteKeyListener(this, (byte) 0);
    private PopupClickAdapter mouseHandler = new PopupClickAdapter(this, (byte) 0);
    
    List<String> items = new DelimiterList(this);
    
    /**
     * Defines the suggestions that appear when typing the formula editor.
     * 
     * @param  renderer 
     * 		Used for rendering the proposals.
     * @param  provider
     * 		Serves items to choose from.
     */
    public Autocomplete(ProposalRenderer renderer, ProposalSource provider) {
        // Registering as listener makes every change in the provider call onChanged, and so
        // refresh.
        this.renderer = renderer;
        this.provider = provider;
        provider.setListener(this);
        
        // The preview popup shows a button bar above an HTML preview. The window is 700x400 and
        // the preview scroll area prefers 700x300.
        this.popup.setLayout(new BorderLayout());
        this.popup.setSize(new Dimension(700, 400));
        
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
        JButton button = new JButton("Open in Browser");
        
        button.addActionListener(new BrowseActionListener(this));
        
        panel.add(button);
        this.popup.add(panel, BorderLayout.NORTH);
        this.preview.setContentType("text/html");
        this.preview.setEditable(false);
        
        JScrollPane scrollPane = new JScrollPane(this.preview);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
        scrollPane.setPreferredSize(new Dimension(700, 300));
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		this.popup.add(scrollPane, BorderLayout.CENTER);
        
        this.suggestionWindow.setLayout(new BorderLayout());
        this.suggestionWindow.setSize(new Dimension(700, 400));

        JPanel north;
        // The provider's panel is optional; null leaves the north area empty.
        if ((north = provider.getPanel()) != null) {
            this.suggestionWindow.add(north, BorderLayout.NORTH);
        }
        
        this.suggestionList.setCellRenderer(renderer);
        this.suggestionList.addListSelectionListener(new ProposalSelectionListener(this, (byte) 0));
        this.suggestionList.addMouseListener(new ProposalDoubleClickListener(this, (byte) 0));
        
        JScrollPane scrollList = new JScrollPane(this.suggestionList);
        scrollList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.suggestionWindow.add(scrollList, BorderLayout.CENTER);
        
        this.suggestionWindow.addComponentListener(new PopupHideOnHiddenAdapter(this));
    }

    /**
     * Attaches the auto completion feature to the given text pane, detaching it
     * from the previously attached one.
     * 
     * @param   pane
     *          The pane to complete.
     */
    public final void attach(final JEditorPane pane) {
        // Detaching first keeps the listeners on at most one editor at a time.
        if (this.editor != null) {
            this.detach();
        }
        this.editor = pane;
        
        this.renderer.setFont(pane.getFont().deriveFont(11f));
        pane.addFocusListener(this.focusHandler);
        pane.addKeyListener(this.keyHandler);
        pane.addMouseListener(this.mouseHandler);
    }

    /**
     * Detaches the listeners added with {@link Autocomplete#attach(JEditorPane) }
     * from the currently attached editor.
     */
    public final void detach() {
        // Requires a prior attach, since editor is read without a check. editor stays set
        // afterwards, and removing listeners that are absent is a Swing no-op, so a second detach
        // does nothing.
        this.editor.removeFocusListener(this.focusHandler);
        this.editor.removeKeyListener(this.keyHandler);
        this.editor.removeMouseListener(this.mouseHandler);
    }
    
    /**
     * Returns the top-left corner of the caret rectangle in screen coordinates.
     */
    final Point caretLocation() {
        Rectangle r1 = null;
        try {
            r1 = this.editor.modelToView(this.editor.getCaretPosition());
        } catch (BadLocationException e) {
            LOG.log(Level.SEVERE, null, e);
        }
        
        Point psScreen;
        SwingUtilities.convertPointToScreen(psScreen = new Point(r1.x, r1.y), this.editor);
        return psScreen;
    }
    
    /**
     * Renders the proposals.
     */
    private ProposalRenderer renderer;
    
    /**
     * Fills the suggestion list with the proposals that start with the current
     * {@link Autocomplete#prefix}.
     */
    final void refresh() {
        // An empty provider gives one "noFunctions" entry, and no matches give one "noSuggestions"
        // entry. These are plain strings, so getSelectedProposal returns null for them. An empty
        // prefix matches every proposal.
        DefaultListModel model = new DefaultListModel();
        List l;
        if ((l = this.provider.getProposals()).isEmpty()) {
            model.addElement(Messages.get("autocomplete.noFunctions"));
        } else {
            for (Object obj : l) {
                // Every proposal from the provider is cast to ScriptProposal.
                String str = ((ScriptProposal) obj).getName();
                if ((!this.prefix.isEmpty() && !str.startsWith(this.prefix))) {
                    continue;
                }
                model.addElement(obj);
            }
            if (model.isEmpty()) {
                model.addElement(Messages.get("autocomplete.noSuggestions"));
            }
        }
        // Visible rows are capped at 7. Example: 12 matches show 7 rows with a scrollbar, while 3
        // matches show 3 rows.
        if (model.getSize() > 7) {
            this.suggestionList.setVisibleRowCount(7);
        } else {
            this.suggestionList.setVisibleRowCount(model.getSize());
        }
        
        // The preview is hidden because the list model, and with it the selection, is replaced.
        this.popup.setVisible(false);
        this.suggestionList.setModel(model);
        this.suggestionWindow.pack();
    }

    @Override
    public final void onChanged() {
        this.refresh();
    }

    /**
     * Returns the selected proposal, or {@code null} if no proposal is selected.
     */
    static ScriptProposal getSelectedProposal(Autocomplete ac) {
        // Returns null for no selection and for the message strings set by refresh.
        Object selected;
        if ((selected = ac.suggestionList.getSelectedValue()) != null && selected instanceof ScriptProposal) {
            return (ScriptProposal) selected;
        }
        return null;
    }

    /**
     * Moves the suggestion window next to the caret.
     */
    static void placeSuggestionWindow(Autocomplete ac) {
        // If the window would run past the screen bottom, it goes above the caret; both cases then
        // add 20. Example: caret y 900, window height 200, screen 1000 gives 900 - 200 + 20 = 720.
        Point location = ac.caretLocation();
        double screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        if (location.y + ac.suggestionWindow.getHeight() > screenHeight) {
            location.y -= ac.suggestionWindow.getHeight();
        }
        location.y += 20;
        ac.suggestionWindow.setLocation(location);
    }

    /**
     * Inserts the selected proposal without the already typed prefix at the caret.
     */
    static void insertSelectedProposal(Autocomplete ac) {
        // Inserts only what follows the typed prefix. Example: prefix "dr" and insert text "draw("
        // insert "aw(" at the caret. replaceFirst reads prefix as a regular expression and removes
        // its first match anywhere in the text. The window is hidden only after a successful
        // insert.
        Object selected;
        if (!ac.suggestionList.isSelectionEmpty()
                && (selected = ac.suggestionList.getSelectedValue()) instanceof ScriptProposal) {
            ScriptProposal proposal = (ScriptProposal) selected;
            int caret = ac.editor.getCaretPosition();
            try {
                String rest = proposal.getInsertText().replaceFirst(ac.prefix, "");
                ac.editor.getDocument().insertString(caret, rest, null);
                ac.suggestionWindow.setVisible(false);
            } catch (BadLocationException e) {
                LOG.log(Level.SEVERE, null, e);
            }
        }
    }

    /**
     * Places the preview popup above or below the suggestion window.
     */
    static void placePreview(Autocomplete ac) {
        // Goes above when the suggestion window's y plus the popup height exceeds the screen.
        // Example: y 300 with a suggestion window 150 high puts the popup top at 300 + 150 + 20 =
        // 470.
        int x = ac.suggestionWindow.getX();
        int y = ac.suggestionWindow.getY();
        double screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        int top;
        if (y + ac.popup.getHeight() > screenHeight) {
            top = y - ac.popup.getHeight() - 20;
        } else {
            top = y + ac.suggestionWindow.getHeight() + 20;
        }
        ac.popup.setLocation(x, top);
    }
}
