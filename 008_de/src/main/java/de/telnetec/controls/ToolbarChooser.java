package de.telnetec.controls;

import app.editor.EditorDialog;

import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.SystemInfo;
import de.telnetec.toolkit.ToolkitButton;
import de.telnetec.toolkit.ToolkitLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.apache.log4j.Logger;

/**
 * Dialog for choosing which toolbar a Dispatcher uses under a given toolbar name.
 */
public class ToolbarChooser {
    static final Logger log = Logger.getLogger("de.telnetec.controls.ToolbarChooser");
    private EditorDialog dialog;
    JList selectedList;
    DefaultListModel selectedModel;
    ToolkitButton editButton;

    JList availableList;
    DefaultListModel availableModel;
    ToolkitButton duplicateButton;

    private String toolbarName;
    Dispatcher app;
    ToolkitButton deleteButton;
    private Frame owner;
    private JComboBox typeCombo;
    JPopupMenu popupMenu;

    private boolean splitLayout = false;
    

    public ToolbarChooser (Dispatcher app, String toolbarName) {
        this.app = app;
        this.toolbarName = toolbarName;

        // Both panels are built even when splitLayout is off; building them registers every listed
        // toolset and loads the current selection.
        Component available = createAvailablePanel ();
        Component selected = createSelectedPanel ();

        String trans1 = Localizer.translate (
                                      "toolbarchooser.title");
        String trans2 = Localizer.translate (
                                      "toolbar.name.".concat(toolbarName));
        dialog = ComponentFactory.createEditorDialog (trans1.concat(" - ").concat(trans2),
                                        "toolbarchooser".concat(toolbarName));
        dialog.getContentPane().setLayout (new BorderLayout ());

        typeCombo = new JComboBox();
        if (SystemInfo.largeFonts) {
            Font f=typeCombo.getFont();
            typeCombo.setFont(new Font(f.getName(),f.getStyle(),13));
        }

        typeCombo.setEditable (false);
        String bin[] = builtinToolbarNames ();
        for (int i = 0; i<bin.length; i++)
            typeCombo.addItem (createBuiltinItem (bin[i]));
        String uin[] = userToolbarNames ();
        for (int i = 0; i<uin.length; i++)
            typeCombo.addItem (createUserItem (uin[i]));

        // The listeners are attached before the initial selection below. The first item added is
        // already selected, so choosing index 0 fires no change; any other match does.
        typeCombo.addItemListener (new TypeSelectionListener (this,
                                                              toolbarName));
        typeCombo.addActionListener (new TypeActionListener (this));
        // The combo entry whose value equals the app's current toolbar is selected; if several
        // match, the last one wins.
        for (int i = 0, m=typeCombo.getItemCount(); i<m; i++) {
            ToolbarOption to = (ToolbarOption) typeCombo.getItemAt (i);
            if (to!=null)
                if (to.getValue().equals (app.getToolbar (this.toolbarName))) {
                    typeCombo.setSelectedIndex (i);
                }
        }

        JPanel buttons = new JPanel();
        buttons.setLayout (new ToolkitLayout ());
        buttons.add (typeCombo, "*c*n");
        dialog.getContentPane().add ("North", buttons);

        // The lists, button bar, drag handlers and shortcut handler are installed only when
        // splitLayout is set; otherwise the dialog shows just the type combo.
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
     * Defaults to "default;port" when the setting is absent, giving {"default", "port"}.
     */
    public static String[] builtinToolbarNames () {
        return tokenize (Settings.getString (
                                                                "cinderella.available.toolbars.builtin",
                                                                "default;port"));
    }

    private BuiltinItem createBuiltinItem (String name) {
        return new BuiltinItem (name);
    }

    
    public static String[] userToolbarNames () {
        return tokenize (Settings.getString (
                                                            "cinderella.available.toolbars.user", ""));
    }
    
    /**
     * Empty tokens are dropped: "a;;b" gives {"a", "b"}, and "" gives an empty array.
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
        selectedList = ComponentFactory.createList (selectedModel);
        popupMenu = new JPopupMenu();
        JMenuItem mi = new JMenuItem ("delete");
        popupMenu.add (mi);
        mi.addActionListener (new DeleteMenuListener (this));
        selectedList.setSelectionMode (
                                       DefaultListSelectionModel.SINGLE_SELECTION);
        selectedList.addMouseListener (new SelectedMouseListener (this));
        selectedList.setCellRenderer (new EntryRenderer (this));

        JScrollPane sp = new JScrollPane (selectedList);
        loadSelected ();
        JPanel result = new JPanel (new BorderLayout ());
        result.add ("North", new JLabel (
                                         Localizer.translate (
                                                 "toolbarchooser.selected.title")));
        result.add ("Center", sp);
        return result;
    }

    /**
     * Clears the model first, so a reload replaces the entries instead of appending.
     */
    final void loadSelected () {
        String list = Settings.getValue (
                                         app.getToolbar (this.toolbarName));
        StringTokenizer st = new StringTokenizer (list, ";");
        selectedModel.removeAllElements();
        while (st.hasMoreTokens ()) {
            selectedModel.addElement (new NamedToolbarEntry (st.nextToken (), app));
        }
    }
    
    private Component createAvailablePanel () {
        // Preparation of the labels
        Vector items;
        items = buildItems ();
        registerToolbars (items);
        availableModel = new DefaultListModel();
        for (int i = 0; i<items.size(); i++)
            availableModel.addElement (items.elementAt (i));
        availableList = ComponentFactory.createList (availableModel);
        availableList.setSelectionMode (
                                        DefaultListSelectionModel.SINGLE_SELECTION);
        availableList.setCellRenderer (new EntryRenderer (this));
        JScrollPane sp = new JScrollPane (availableList);
        JPanel result = new JPanel (new BorderLayout ());
        result.add ("North", new JLabel (
                                         Localizer.translate (
                                                 "toolbarchooser.available.title")));
        result.add ("Center", sp);
        return result;
    }

    /**
     * Loads the function set of every listed toolset; the returned array is not kept.
     */
    private void registerToolbars (Vector temp) {
        for (int i=0; i<temp.size(); i++) {
            String name = ((ToolbarEntry) temp.get(i)).toString();
            String value = ToolbarFactory.getToolsetValue(name, app);
            app.modeLoader.getFunctions(value, false);
        }
    }

    /**
     * Builds the available list: a sorted builtin section, one section per Dispatcher with loaded
     * toolsets, then the user section.
     */
    private Vector buildItems () {
        Vector temp = new Vector();

        // create entries for builtin tools
        StringTokenizer st = new StringTokenizer (Settings.getString (
                                               "toolbars.builtin.enumeration"), ";");
        while (st.hasMoreTokens()) {
            temp.add (new NamedToolbarEntry ("builtin."+st.nextToken(), app));
        }

        // add magic tools to builtin
        for (int i=0; i<ToolbarFactory.magicTools.length; i++) {
            temp.add (new NamedToolbarEntry (
                                             ToolbarFactory.magicTools[i], app));
        }
        // Sorted before the heading is inserted, so the heading stays at index 0.
        Collections.sort (temp, new EntryComparator(this));
        temp.insertElementAt (new LabelEntry ("toolbarchooser.subtitle.builtin"),
                              0);

        // Loaded toolsets are probed as "loaded.0", "loaded.1", … until a name lookup returns
        // null. The heading is added once, and only if "loaded.0" exists. Entries belong to that
        // instance, not to app.
        for (String key : Dispatcher.instances.keySet()) {
            int i = 0;
            String item = "loaded"+"."+i;
            String title = ToolbarFactory.getToolsetName (item, Dispatcher.getInstance (key));
            log.debug ("looking at " + key + "; "+ i + " = " + title);
            boolean f = true;
            while (title!=null) {
                if (f) {
                    f = false;
                    temp.add (new LabelEntry ("toolbarchooser.subtitle.loaded", Dispatcher.getInstance (key)));
                }
                temp.add (new NamedToolbarEntry ("loaded."+i, Dispatcher.getInstance (key)));
                i++;
                item = "loaded"+"."+i;
                title = ToolbarFactory.getToolsetName (item, Dispatcher.getInstance (key));
                log.debug ("looking at " + key + "; "+ i + " = " + title);
            }
        }

        // The user heading is always added, even when no user toolbar follows.
        temp.add (new LabelEntry ("toolbarchooser.subtitle.user"));
        // User toolbars are numbered from 1 to this setting; the default 0 lists none.
        int maxUserToolbar = Settings.getInt (
                                              "toolbar.maxusertoolbar",
                                              0);
        for (int i=1; i<=maxUserToolbar; i++) {
            String item = "user."+i;
            String n = ToolbarFactory.getToolsetName (item, app);
            // Slots whose name is missing, blank, or just the key itself are skipped.
            if (n!=null && !n.equals(item) && !n.trim().equals("")) {
                temp.add (new NamedToolbarEntry (item, app));
            }
        }
        return temp;
    }
    
    private Component createButtonBar() {
        editButton = ComponentFactory.createButton ("toolbarchooser.edit");
        editButton.setToolTipText(Localizer.tooltip("toolbarchooser.edit"));
        editButton.addActionListener (new EditListener (this));
        ToolkitButton newButton =
            ComponentFactory.createButton (Localizer.translate (
                                                          "toolbarchooser.new"));
        newButton.setToolTipText(Localizer.tooltip("toolbarchooser.new"));
        newButton.addActionListener (new NewListener (this));
        deleteButton =
            ComponentFactory.createButton (Localizer.translate (
                                                          "toolbarchooser.delete"));
        deleteButton.setToolTipText(Localizer.tooltip("toolbarchooser.delete"));
        deleteButton.addActionListener (new DeleteListener (this));
        duplicateButton =
            ComponentFactory.createButton (Localizer.translate (
                                                          "toolbarchooser.duplicate"));
        duplicateButton.setToolTipText(Localizer.tooltip("toolbarchooser.duplicate"));
        duplicateButton.addActionListener (
                                           new DuplicateListener (this));
        Box bar = Box.createHorizontalBox ();
        // Glue between the buttons spreads them across the bar.
        bar.add (Box.createVerticalGlue());
        bar.add (newButton);
        bar.add (Box.createVerticalGlue());
        bar.add (duplicateButton);
        bar.add (Box.createVerticalGlue());
        bar.add (editButton);
        bar.add (Box.createVerticalGlue());
        bar.add (deleteButton);
        bar.add (Box.createVerticalGlue());
        return bar;
    }

    public void show () {
        dialog.pack ();
        owner = Frames.getMainFrame ();
        dialog.setVisible (true);
    }

    /**
     * The JVM-local object-reference MIME type passes the dragged object by reference within this
     * JVM.
     */
    public final static DataFlavor TOOLBAR_FLAVOR = new DataFlavor ("application/x-java-jvm-local-objectref", "Mode");

    /**
     * Static, so it is shared by all chooser instances.
     */
    static ToolbarEntry pendingEntry;
    
}
