/*
 * Lets the user choose which toolbar layout a Dispatcher uses under a given toolbar name, and edit
 * the entries of that layout. The constructor fills a combo with builtin and user toolbar idents
 * from Preferences and selects the one the Dispatcher maps to the name. Choosing another ident
 * remaps the name, reloads the selected list and rebuilds the UI. The available list gathers
 * builtin, magic, loaded and user toolbars from Preferences, ToolbarFactory and the Dispatcher
 * registry. Drag and drop, the delete menu and key, and the new, duplicate, edit and delete
 * buttons change these lists, and each change to the selected list is saved to Preferences at once
 * and followed by a UI rebuild.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JButtonWrapper;
import de.telnetec.toolkit.swingimpl.JDialogWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

public class ToolbarChooser {
    static final Logger log = Logger.getLogger("de.telnetec.controls.ToolbarChooser");
    private JDialogWrapper dialog;
    /**
     * Holds the current layout of the toolbar; loadSelected reads its contents and saveSelected
     * writes them back.
     */
    JList selectedList;
    DefaultListModel selectedModel;
    JButtonWrapper editButton;

    /**
     * Lists every toolbar that can be added, with header entries between the groups.
     */
    JList availableList;
    DefaultListModel availableModel;
    JButtonWrapper duplicateButton;

    private String toolbarName;
    Dispatcher app;
    JButtonWrapper deleteButton;
    private Frame owner;
    private JComboBox typeCombo;
    JPopupMenu popupMenu;

    /**
     * The two lists, the button bar, drag and drop and the delete shortcut are put into the dialog
     * only when this is true.
     */
    private boolean splitLayout = false;
    

    public ToolbarChooser (Dispatcher app, String toolbarName) {
        this.app = app;
        this.toolbarName = toolbarName;

        // Both panels are built before the dialog exists; createSelectedPanel already loads the
        // current layout through app and toolbarName, so those fields must be set first.
        Component available = createAvailablePanel ();
        Component selected = createSelectedPanel ();

        String trans1 = Intl.getString (
                                      "toolbarchooser.title");
        String trans2 = Intl.getString (
                                      "toolbar.name.".concat(toolbarName));
        dialog = UI.createDialog (ResourceImage.getFrame (),
                                        "toolbarchooser".concat(toolbarName));
        dialog.setTitle (trans1.concat(" - ").concat(trans2));
        dialog.getContentPane().setLayout (new BorderLayout ());

        typeCombo = new JComboBox();

        typeCombo.setEditable (false);
        // Builtin idents come first, then user idents; each item keeps the raw ident as its value
        // for the match below.
        String bin[] = builtinToolbarNames ();
        for (int i = 0; i<bin.length; i++)
            typeCombo.addItem (createBuiltinItem (bin[i]));
        String uin[] = getAvailableUserToolbarNames ();
        for (int i = 0; i<uin.length; i++)
            typeCombo.addItem (createUserItem (uin[i]));

        // The listener is attached before the initial selection below. The first item added is
        // already selected, so choosing index 0 fires no change; any other match does.
        typeCombo.addItemListener (new TypeSelectionListener (this,
                                                              toolbarName));
        // Selects the item whose value equals the ident currently mapped to this toolbar name. The
        // loop has no break, so with duplicate values the last match wins; with no match the
        // selection is left as it is and the listener does not fire.
        for (int i = 0, m=typeCombo.getItemCount(); i<m; i++) {
            ToolbarOption to = (ToolbarOption) typeCombo.getItemAt (i);
            if (to!=null)
                if (to.getValue().equals (app.getMetaToolbarIdent (this.toolbarName))) {
                    typeCombo.setSelectedIndex (i);
                }
        }

        JPanel buttons = new JPanel();
        buttons.setLayout (new EasyLayout ());
        buttons.add (typeCombo, "*c*n");
        dialog.getContentPane().add ("North", buttons);

        if (splitLayout) {
            JSplitPane separator = new JSplitPane (
                                                   JSplitPane.HORIZONTAL_SPLIT, available, selected);
            separator.setResizeWeight (.5);
            dialog.getContentPane().add ("Center",
                                         separator);
            dialog.getContentPane().add ("South", createButtonBar ());
            new DragHandler (this, availableList, 1);
            new DragHandler (this, selectedList, 2);
            new ShortcutHandler (this);
        }

        
    }
    
    
    /**
     * Reads a ';'-separated preference, passing "default;port" to Preferences as the fallback
     * value.
     */
    public static String[] builtinToolbarNames () {
        return tokenize (Preferences.getString (
                                                                "cinderella.available.toolbars.builtin",
                                                                "default;port"));
    }

    private BuiltinItem createBuiltinItem (String name) {
        return new BuiltinItem (name);
    }

    
    public static String[] getAvailableUserToolbarNames () {
        return tokenize (Preferences.getString (
                                                            "cinderella.available.toolbars.user", ""));
    }
    
    /**
     * Splits on ';' without returning delimiters; StringTokenizer skips empty pieces, so "a;;b;"
     * gives {"a","b"} and "" gives an empty array. The array is sized by countTokens before
     * reading, which matches the loop exactly.
     */
    private static String[] tokenize (String list) {
        StringTokenizer st = new StringTokenizer (list, ";", false);
        String result[] = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            result[i] = st.nextToken ();
            i++;
        }
        return result;
    }

    private ToolbarOption createUserItem (String name) {
        return new UserItem (name);
    }
    
    private Component createSelectedPanel () {
        selectedModel = new DefaultListModel();
        selectedList = UI.createJList (selectedModel);
        popupMenu = new JPopupMenu();
        // The menu offers a single delete item wired to DeleteMenuListener; SelectedMouseListener
        // selects the row under the mouse before it shows the menu.
        JMenuItem mi = new JMenuItem ("delete");
        popupMenu.add (mi);
        mi.addActionListener (new DeleteMenuListener (this));
        selectedList.setSelectionMode (
                                       DefaultListSelectionModel.SINGLE_SELECTION);
        selectedList.addMouseListener (new SelectedMouseListener (this));
        selectedList.setCellRenderer (new EntryRenderer (this));

        JScrollPane sp = new JScrollPane (selectedList);
        // The model is filled before the panel is returned, so the list shows the current layout
        // when the dialog opens.
        loadSelected ();
        JPanel result = new JPanel (new BorderLayout ());
        result.add ("North", new JLabel (
                                         Intl.getString (
                                                 "toolbarchooser.selected.title")));
        result.add ("Center", sp);
        return result;
    }

    /**
     * Replaces the selected list with one ToolbarEntry per ';'-separated key of the toolbar the
     * Dispatcher currently maps to this name. The model is cleared first, so a reload after a type
     * change does not append to the old layout.
     */
    final void loadSelected () {
        String list = Preferences.getToolbar (
                                         app.getMetaToolbarIdent (this.toolbarName));
        StringTokenizer st = new StringTokenizer (list, ";");
        selectedModel.removeAllElements();
        while (st.hasMoreTokens ()) {
            selectedModel.addElement (new ToolbarEntry (st.nextToken (), app));
        }
    }
    
    private Component createAvailablePanel () {
        // Preparation of the labels
        Vector items;
        // The items are built, and their toolbar definitions are handed to the Dispatcher's
        // function factory, before the list model is filled.
        items = buildItems ();
        registerToolbars (items);
        availableModel = new DefaultListModel();
        for (int i = 0; i<items.size(); i++)
            availableModel.addElement (items.elementAt (i));
        availableList = UI.createJList (availableModel);
        availableList.setSelectionMode (
                                        DefaultListSelectionModel.SINGLE_SELECTION);
        availableList.setCellRenderer (new EntryRenderer (this));
        JScrollPane sp = new JScrollPane (availableList);
        JPanel result = new JPanel (new BorderLayout ());
        result.add ("North", new JLabel (
                                         Intl.getString (
                                                 "toolbarchooser.available.title")));
        result.add ("Center", sp);
        return result;
    }

    /**
     * For each entry with a pref key, reads its toolbar definition from the entry's own
     * Dispatcher, or from app when it has none. A definition that is found is passed to
     * app.cffactory.functionsFromString with false; entries without a key are skipped.
     */
    private void registerToolbars (Vector temp) {
        for (int i=0; i<temp.size(); i++) {
            TbListEntry entry = (TbListEntry) temp.get(i);
            String name = entry.getPrefKey();
            if (name == null) continue;
            Dispatcher d = entry.getDispatcher () != null ? entry.getDispatcher () : app;
            String value = ToolbarFactory.getToolbarDefinition(name, d);
            if (value != null) app.cffactory.functionsFromString(value, false);
        }
    }

    /**
     * Builds the available entries in groups: sorted builtin and magic toolbars under a builtin
     * header, then the loaded toolbars of each registered Dispatcher, then a user header followed
     * by the user toolbars.
     */
    private Vector buildItems () {
        Vector temp = new Vector();

        // create entries for builtin tools
        StringTokenizer st = new StringTokenizer (Preferences.getString (
                                               "toolbars.builtin.enumeration", ""), ";");
        while (st.hasMoreTokens()) {
            temp.add (new ToolbarEntry ("builtin."+st.nextToken(), app));
        }

        // add magic tools to builtin
        for (int i=0; i<ToolbarFactory.MAGIC_TOOLBARS_ENUMERATION.length; i++) {
            temp.add (new ToolbarEntry (
                                             ToolbarFactory.MAGIC_TOOLBARS_ENUMERATION[i], app));
        }
        // Sorting happens before the header is inserted at index 0, so the header stays on top
        // instead of being sorted among the tools.
        Collections.sort (temp, new EntryComparator());
        temp.insertElementAt (new HeaderEntry ("toolbarchooser.subtitle.builtin"),
                              0);

        // For each registry key, probes loaded.0, loaded.1 and so on in that kernel until
        // ToolbarFactory returns no name. Probing stops at the first gap, so with loaded.0 and
        // loaded.2 only loaded.0 is listed. The flag f adds the loaded header once, and only for a
        // kernel that has at least one loaded toolbar.
        for (String key : Dispatcher.registry.keySet()) {
            int i = 0;
            String item = "loaded"+"."+i;
            String title = ToolbarFactory.getToolbarName (item, Dispatcher.getKernel (key));
            log.debug ("looking at " + key + "; "+ i + " = " + title);
            boolean f = true;
            while (title!=null) {
                if (f) {
                    f = false;
                    temp.add (new HeaderEntry ("toolbarchooser.subtitle.loaded", Dispatcher.getKernel (key)));
                }
                temp.add (new ToolbarEntry ("loaded."+i, Dispatcher.getKernel (key)));
                i++;
                item = "loaded"+"."+i;
                title = ToolbarFactory.getToolbarName (item, Dispatcher.getKernel (key));
                log.debug ("looking at " + key + "; "+ i + " = " + title);
            }
        }

        // The user header is always added, even when no user toolbar follows.
        temp.add (new HeaderEntry ("toolbarchooser.subtitle.user"));
        int maxUserToolbar = Preferences.getInt (
                                              ToolbarFactory.PREFERENCES_KEY_MAX_USER_TOOLBAR,
                                              0);
        // Checks user.1 up to the stored maximum; a slot is listed only if its name exists, is not
        // blank and is not just the key itself. So with maximum 3 and user.2 named "user.2", only
        // user.1 and user.3 can appear.
        for (int i=1; i<=maxUserToolbar; i++) {
            String item = "user."+i;
            String n = ToolbarFactory.getToolbarName (item, app);
            if (n!=null && !n.equals(item) && !n.trim().equals("")) {
                temp.add (new ToolbarEntry (item, app));
            }
        }
        return temp;
    }
    
    private Component createButtonBar() {
        editButton = UI.createButton (Intl.getString ("toolbarchooser.edit"));
        editButton.setToolTipText(Intl.getTooltip("toolbarchooser.edit"));
        editButton.addActionListener (new EditListener (this));
        JButtonWrapper newButton =
            UI.createButton (Intl.getString (
                                                          "toolbarchooser.new"));
        newButton.setToolTipText(Intl.getTooltip("toolbarchooser.new"));
        newButton.addActionListener (new NewListener (this));
        deleteButton =
            UI.createButton (Intl.getString (
                                                          "toolbarchooser.delete"));
        deleteButton.setToolTipText(Intl.getTooltip("toolbarchooser.delete"));
        deleteButton.addActionListener (new DeleteListener (this));
        duplicateButton =
            UI.createButton (Intl.getString (
                                                          "toolbarchooser.duplicate"));
        duplicateButton.setToolTipText(Intl.getTooltip("toolbarchooser.duplicate"));
        duplicateButton.addActionListener (
                                           new DuplicateListener (this));
        // Glue before, between and after the four buttons spreads them evenly across the bar.
        Box bar = Box.createHorizontalBox ();
        bar.add (Box.createHorizontalGlue());
        bar.add (newButton);
        bar.add (Box.createHorizontalGlue());
        bar.add (duplicateButton);
        bar.add (Box.createHorizontalGlue());
        bar.add (editButton);
        bar.add (Box.createHorizontalGlue());
        bar.add (deleteButton);
        bar.add (Box.createHorizontalGlue());
        return bar;
    }

    public void show () {
        dialog.pack ();
        // owner is refreshed from ResourceImage each time the dialog is shown.
        owner = ResourceImage.getFrame ();
        dialog.setVisible (true);
    }

    /**
     * DragHandler offers and checks this flavor; the transfer data is the dragged TbListEntry
     * itself.
     */
    public final static DataFlavor TOOLBAR_FLAVOR = new DataFlavor ("application/x-java-jvm-local-objectref", "Mode");

    /**
     * Entry of the drag in progress, shared by every DragHandler because it is static; set when a
     * drag starts and cleared after a successful drop.
     */
    static TbListEntry pendingEntry;
    

    /**
     * Writes the selected list back as the layout of the current toolbar and rebuilds the
     * windows.
     */
    final void saveSelected () {
        // Joins the pref keys of all selected entries with ';', so keys a, b and c give "a;b;c"
        // and an empty list stores "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i<selectedModel.size(); i++) {
            if (i>0) sb.append (";");
            sb.append (((TbListEntry) selectedModel.get (i)).getPrefKey ());
        }
        Preferences.setUserDefault ("cinderella.toolbar.".concat (
                                        app.getMetaToolbarIdent (this.toolbarName)), sb.toString ());
        Application.getApplication ().rebuildUI ();
    }

    /**
     * Rebuilds the available entries from scratch and replaces the model contents, which also
     * drops the current selection; used after the new, duplicate, delete and edit actions.
     */
    final void loadAvailable () {
        Vector items = buildItems ();
        availableModel.removeAllElements ();
        for (int i = 0; i<items.size(); i++)
            availableModel.addElement (items.elementAt (i));
    }

    /**
     * The entry selected in the available list, or null.
     */
    final TbListEntry availableSelection () {
        return (TbListEntry) availableList.getSelectedValue ();
    }

    /**
     * Item of the type combo; its value is a toolbar ident as stored by the Dispatcher.
     */
    abstract static class ToolbarOption {
        private final String value;
        ToolbarOption (String value) {
            this.value = value;
        }
        String getValue () {
            return value;
        }
    }

    /**
     * The combo displays items through toString, so it shows the translated toolbar name while the
     * value stays the ident.
     */
    static class BuiltinItem extends ToolbarOption {
        BuiltinItem (String name) {
            super (name);
        }
        public String toString () {
            return Intl.getString ("toolbar.name.".concat (getValue ()));
        }
    }

    /**
     * User toolbars show their ident unchanged.
     */
    static class UserItem extends ToolbarOption {
        UserItem (String name) {
            super (name);
        }
        public String toString () {
            return getValue ();
        }
    }

    /**
     * Choosing a type makes it the toolbar of the Dispatcher under this toolbar name.
     */
    static class TypeSelectionListener implements ItemListener {
        private final ToolbarChooser chooser;
        private final String toolbarName;
        TypeSelectionListener (ToolbarChooser chooser, String toolbarName) {
            this.chooser = chooser;
            this.toolbarName = toolbarName;
        }
        /**
         * A selection change also fires a DESELECTED event for the old item, and only SELECTED is
         * acted on. The new ident is stored with true as the third argument, then the selected
         * list is reloaded from it and the UI rebuilt.
         */
        public void itemStateChanged (ItemEvent e) {
            if (e.getStateChange () != ItemEvent.SELECTED) return;
            ToolbarOption to = (ToolbarOption) e.getItem ();
            log.debug ("toolbar " + toolbarName + " = " + to.getValue ());
            chooser.app.setMetaToolbarIdent (toolbarName, to.getValue (), true);
            chooser.loadSelected ();
            Application.getApplication ().rebuildUI ();
        }
    }

    /**
     * Orders entries by display text, ignoring case; entries without text sort after all others,
     * so "beta", null, "Alpha" become "Alpha", "beta", null.
     */
    static class EntryComparator implements Comparator {
        public int compare (Object o1, Object o2) {
            String s1 = ((TbListEntry) o1).getDisplayText ();
            String s2 = ((TbListEntry) o2).getDisplayText ();
            if (s1 == null) return s2 == null ? 0 : 1;
            if (s2 == null) return -1;
            return s1.compareToIgnoreCase (s2);
        }
    }

    /**
     * Shows an entry's display text in its color; an entry without a name shows its key.
     */
    static class EntryRenderer extends DefaultListCellRenderer {
        EntryRenderer (ToolbarChooser chooser) {
        }
        public Component getListCellRendererComponent (JList list, Object value, int index,
                                                       boolean isSelected, boolean cellHasFocus) {
            TbListEntry entry = (TbListEntry) value;
            String text = entry.getDisplayText ();
            if (text == null) text = entry.getPrefKey ();
            super.getListCellRendererComponent (list, text, index, isSelected, cellHasFocus);
            // Foreground is set after the superclass call and only for unselected cells, so
            // selected rows keep the list's selection colors.
            if (!isSelected) setForeground (entry.getColor ());
            return this;
        }
    }

    /**
     * Opens the delete menu over the entry under the mouse in the selected list.
     */
    static class SelectedMouseListener extends MouseAdapter {
        private final ToolbarChooser chooser;
        SelectedMouseListener (ToolbarChooser chooser) {
            this.chooser = chooser;
        }
        /**
         * Both press and release are checked because platforms differ in which of the two reports
         * a popup trigger.
         */
        public void mousePressed (MouseEvent e) {
            popup (e);
        }
        public void mouseReleased (MouseEvent e) {
            popup (e);
        }
        private void popup (MouseEvent e) {
            if (!e.isPopupTrigger ()) return;
            // locationToIndex gives -1 only for an empty list and otherwise the nearest row, so a
            // click below the last row selects the last row. The chosen row is selected so the
            // delete item acts on it.
            int index = chooser.selectedList.locationToIndex (e.getPoint ());
            if (index < 0) return;
            chooser.selectedList.setSelectedIndex (index);
            chooser.popupMenu.show (chooser.selectedList, e.getX (), e.getY ());
        }
    }

    /**
     * Removes the chosen entry from the selected list and stores the list.
     */
    static class DeleteMenuListener implements ActionListener {
        private final ToolbarChooser chooser;
        DeleteMenuListener (ToolbarChooser chooser) {
            this.chooser = chooser;
        }
        public void actionPerformed (ActionEvent e) {
            int index = chooser.selectedList.getSelectedIndex ();
            // Nothing happens without a selection; otherwise the layout is saved at once, which
            // also rebuilds the UI.
            if (index < 0) return;
            chooser.selectedModel.remove (index);
            chooser.saveSelected ();
        }
    }

    /**
     * The delete key does the same as the delete menu of the selected list.
     */
    static class ShortcutHandler {
        ShortcutHandler (final ToolbarChooser chooser) {
            final DeleteMenuListener delete = new DeleteMenuListener (chooser);
            // Delete and Backspace without modifiers both go to one "delete" action. The
            // no-argument getInputMap is the focused map, so the keys work only while the selected
            // list has focus.
            chooser.selectedList.getInputMap ().put (KeyStroke.getKeyStroke (KeyEvent.VK_DELETE, 0), "delete");
            chooser.selectedList.getInputMap ().put (KeyStroke.getKeyStroke (KeyEvent.VK_BACK_SPACE, 0), "delete");
            chooser.selectedList.getActionMap ().put ("delete", new AbstractAction () {
                public void actionPerformed (ActionEvent e) {
                    delete.actionPerformed (e);
                }
            });
        }
    }

    /**
     * Drag and drop of entries: kind 1 (the available list) only hands out entries, kind 2 (the
     * selected list) takes them in and can be reordered. The dragged entry travels in
     * pendingEntry.
     */
    static class DragHandler extends TransferHandler {
        private final ToolbarChooser chooser;
        private final int kind;
        private int dragIndex = -1;

        DragHandler (ToolbarChooser chooser, JList list, int kind) {
            this.chooser = chooser;
            this.kind = kind;
            list.setDragEnabled (true);
            list.setTransferHandler (this);
        }

        /**
         * The available list only copies, so its entries stay in place; the selected list moves.
         */
        public int getSourceActions (JComponent c) {
            return kind == 1 ? COPY : MOVE;
        }

        protected Transferable createTransferable (JComponent c) {
            JList list = (JList) c;
            final TbListEntry entry = (TbListEntry) list.getSelectedValue ();
            // Returning null cancels the drag, so entries without a pref key cannot be dragged.
            // The source index is kept only for the selected list, where importData needs it to
            // remove the old place.
            if (entry == null || entry.getPrefKey () == null) return null;
            pendingEntry = entry;
            dragIndex = kind == 2 ? list.getSelectedIndex () : -1;
            return new Transferable () {
                public DataFlavor[] getTransferDataFlavors () {
                    return new DataFlavor[] { TOOLBAR_FLAVOR };
                }
                public boolean isDataFlavorSupported (DataFlavor flavor) {
                    return TOOLBAR_FLAVOR.equals (flavor);
                }
                public Object getTransferData (DataFlavor flavor) throws UnsupportedFlavorException {
                    if (!isDataFlavorSupported (flavor)) throw new UnsupportedFlavorException (flavor);
                    return entry;
                }
            };
        }

        /**
         * Only the selected list accepts, and only real drops, not clipboard pastes.
         */
        public boolean canImport (TransferSupport support) {
            return kind == 2 && support.isDrop () && support.isDataFlavorSupported (TOOLBAR_FLAVOR);
        }

        public boolean importData (TransferSupport support) {
            // The entry comes from the static pendingEntry rather than from the Transferable, and
            // a drop index of -1 appends at the end.
            if (!canImport (support) || pendingEntry == null) return false;
            int index = ((JList.DropLocation) support.getDropLocation ()).getIndex ();
            if (index < 0) index = chooser.selectedModel.size ();
            if (dragIndex >= 0) {
                // a move inside this list: the old place goes first
                chooser.selectedModel.remove (dragIndex);
                // Removing the old place shifts later positions down by one. Example: in a
                // five-element list, moving index 1 to drop index 4 removes index 1 and inserts at
                // 3, just before the element that was at 4; moving 3 to 1 needs no shift.
                if (dragIndex < index) index--;
                dragIndex = -1;
            }
            // A fresh ToolbarEntry bound to app is built from the key alone and inserted; the
            // layout is then saved and the UI rebuilt.
            chooser.selectedModel.add (index, new ToolbarEntry (pendingEntry.getPrefKey (), chooser.app));
            pendingEntry = null;
            chooser.saveSelected ();
            return true;
        }

        protected void exportDone (JComponent source, Transferable data, int action) {
            // Clears the source index after every drag, including one dropped elsewhere or
            // cancelled, so a later drop from the available list is not taken for a move.
            dragIndex = -1;
        }
    }

    /**
     * Opens the ToolbarEditor for the available entry; OK stores the new contents and name.
     */
    static class EditListener implements ActionListener {
        private final ToolbarChooser chooser;
        EditListener (ToolbarChooser chooser) {
            this.chooser = chooser;
        }
        public void actionPerformed (ActionEvent e) {
            final TbListEntry entry = chooser.availableSelection ();
            if (entry == null || !entry.allowsEditing ()) return;
            final String key = entry.getPrefKey ();
            // the dispatcher toolbar belongs to the Dispatcher, ToolbarFactory cannot store it
            if (key.equals (ToolbarFactory.MAGIC_TOOLBAR_DISPATCHER)) return;
            final ToolbarEditor editor = new ToolbarEditor (chooser.app, key);
            // The listener given to show runs on OK; it stores the editor's mode string and new
            // name under the same key, reloads the available list and rebuilds the UI.
            editor.show (new ActionListener () {
                public void actionPerformed (ActionEvent ae) {
                    ToolbarFactory.setToolbar (key, editor.getModeString (), editor.getNewName (), chooser.app);
                    chooser.loadAvailable ();
                    Application.getApplication ().rebuildUI ();
                }
            });
        }
    }

    static class NewListener implements ActionListener {
        private final ToolbarChooser chooser;
        NewListener (ToolbarChooser chooser) {
            this.chooser = chooser;
        }
        public void actionPerformed (ActionEvent e) {
            // The new toolbar appears only once the available list is rebuilt; the selected list
            // is not changed.
            ToolbarFactory.createNewUserToolbar ();
            chooser.loadAvailable ();
        }
    }

    static class DeleteListener implements ActionListener {
        private final ToolbarChooser chooser;
        DeleteListener (ToolbarChooser chooser) {
            this.chooser = chooser;
        }
        public void actionPerformed (ActionEvent e) {
            TbListEntry entry = chooser.availableSelection ();
            // Only entries that allow deletion are removed through ToolbarFactory; the selected
            // list is not changed here.
            if (entry == null || !entry.allowsDeletion ()) return;
            ToolbarFactory.deleteUserToolset (entry.getPrefKey ());
            chooser.loadAvailable ();
        }
    }

    /**
     * Copies the contents and the name of the available entry into a new user toolbar.
     */
    static class DuplicateListener implements ActionListener {
        private final ToolbarChooser chooser;
        DuplicateListener (ToolbarChooser chooser) {
            this.chooser = chooser;
        }
        public void actionPerformed (ActionEvent e) {
            TbListEntry entry = chooser.availableSelection ();
            if (entry == null || !entry.allowsDuplication ()) return;
            // The source is read from the entry's own Dispatcher when it has one, but the copy is
            // stored for app. A missing definition becomes an empty one, and a missing name
            // becomes the new key.
            Dispatcher d = entry.getDispatcher () != null ? entry.getDispatcher () : chooser.app;
            String def = ToolbarFactory.getToolbarDefinition (entry.getPrefKey (), d);
            String name = ToolbarFactory.getToolbarName (entry.getPrefKey (), d);
            String key = ToolbarFactory.createNewUserToolbar ();
            ToolbarFactory.setToolbar (key, def == null ? "" : def, name == null ? key : name, chooser.app);
            chooser.loadAvailable ();
        }
    }
}
