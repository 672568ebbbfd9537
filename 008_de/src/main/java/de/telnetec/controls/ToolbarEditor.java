/*
 * Edits one toolbar in a dialog with a name field, a table of functions with a live preview, an
 * optional choice combo or reset button, and OK and Cancel. show stores the caller's listener,
 * opens the dialog with a loading label and starts a ToolbarLoader on a new thread. buildDialog
 * later replaces that label with the full content, built from the items list held in the field.
 * getToolbarText and getNameText read the preview and the name field, both of which exist only
 * after buildDialog has run.
 */
package de.telnetec.controls;

import app.editor.EditorDialog;

import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ToolkitLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

public class ToolbarEditor {
    Dispatcher app;
    private String toolbarName;
    EditorDialog dialog;

    private JTextField nameField;

    ToolbarTableModel tableModel;
    ActionListener listener;
    ArrayList items;
    /**
     * Three marker objects used as combo items; every editor shares the same instances.
     */
    static final Object
        choiceFirst = new FirstChoice(),
        choiceSecond = new SecondChoice(),
        choiceThird = new ThirdChoice();
    private ToolbarPreview editorPanel;

    /**
     * Set only by the second constructor. A null extraItems shows the choice combo, and a non-null
     * resetKey adds the reset button.
     */
    ArrayList extraItems;
    String resetKey;
    
    public ToolbarEditor (Dispatcher app, String toolbarName) {
        this.app = app;
        this.toolbarName = toolbarName;
    }
    

    /** with reset button */
    public ToolbarEditor (Dispatcher app, String toolbarName, ArrayList extraItems, String resetKey) {
        this.app = app;
        this.toolbarName = toolbarName;
        this.extraItems = extraItems;
        this.resetKey = resetKey;
    }

    /**
     * The dialog is visible before loading starts, so the loading label shows while the
     * ToolbarLoader thread runs.
     */
    public void show (ActionListener listener) {
        this.listener = listener;
        dialog = ComponentFactory.createEditorDialog ("Edit Toolbar " + ToolbarFactory.getToolsetName (toolbarName, app),
                                        "toolbareditor");
        dialog.getContentPane().setLayout (new BorderLayout (10, 10));
        dialog.getContentPane().add ("Center", new JLabel (Localizer.translate("toolbarchooser.loading")));
        dialog.pack ();
        dialog.setVisible (true);
        new Thread (
                    new ToolbarLoader (this)).start ();
    }

    public void buildDialog () {
        editorPanel = new ToolbarPreview ();
        // The table model and the preview share the items list, and the functions come from the
        // mode loader for this toolbar's toolset value.
        tableModel = new ToolbarTableModel (items, editorPanel);
        CindyFunction functions[] = app.modeLoader.getFunctions (
                                                                 ToolbarFactory.getToolsetValue (toolbarName, app), false);
        tableModel.setFunctions (functions);
        ToolbarTableAdapter tm = new ToolbarTableAdapter (tableModel);
        tm.setEditor (Boolean.class, new BooleanCellEditor (this));
        tm.setEditor (String.class, new StringCellEditor (this));
        JTable table = ComponentFactory.createTable (tm);
        tm.installHeader (table.getTableHeader());
        table.setRowHeight (27);
        table.setDefaultRenderer (
                                  CindyFunction.class, new FunctionRenderer ());
        TableColumnModel tcm = table.getColumnModel ();
        // Each column takes its minimum, maximum and preferred width from the table model.
        for (int i = 0; i<tableModel.getColumnCount(); i++) {
            tcm.getColumn (i).setMinWidth (tableModel.getMinWidth (i));
            tcm.getColumn (i).setMaxWidth (tableModel.getMaxWidth (i));
            tcm.getColumn (i).setPreferredWidth (tableModel.getPreferredWidth (i));
        }

        nameField = new JTextField (20);
        nameField.setText (ToolbarFactory.getToolsetName (toolbarName, app));
        // Only user toolbars can be renamed: "user.3" gives an editable field, while a builtin key
        // gives a read-only one.
        nameField.setEditable (toolbarName.startsWith ("user."));

        // Clears the loading label and switches to the toolkit layout before the real content is
        // added.
        dialog.getContentPane().removeAll ();
        dialog.getContentPane().setLayout (new ToolkitLayout ());
        dialog.getContentPane().add ("+c",
                                     new JLabel (                                            Localizer.translate (
                                                                   "toolbarchooser.namelabel")));
        dialog.getContentPane().add ("+cn", nameField);
        if (extraItems==null) {
            JComboBox jcb = new JComboBox();
            jcb.addItem (choiceFirst);
            jcb.addItem (choiceSecond);
            jcb.addItem (choiceThird);
            jcb.addItemListener (new ChoiceListener (this, jcb));
            // choiceFirst is already selected as the first item added, so selecting choiceSecond
            // after the listener is attached fires ChoiceListener once while the dialog is built.
            jcb.setSelectedItem (choiceSecond);
            dialog.getContentPane().add ("+c",
                                        new JLabel (                                            Localizer.translate (
                                                                      "toolbarchooser.selectlabel")));
            dialog.getContentPane().add ("+cn", jcb);
        }
        dialog.getContentPane().add ("Cn", new JScrollPane (table));
        Component ep = editorPanel.getComponent ();
        dialog.getContentPane().add ("Cn", ep);

        if (resetKey!=null) {
            JButton reset = new JButton (Localizer.translate ("Reset"));
            reset.addActionListener (new ResetListener (this));
            dialog.getContentPane().add ("*c",
                                      reset);
        }
        
        JButton ok = new JButton (Localizer.translate ("OK"));
        ok.addActionListener (new OkListener (this));
        JButton cancel = new JButton (Localizer.translate ("Cancel"));
        cancel.addActionListener (new CancelListener (this));
        // The change listeners are added only after the table and preview are complete.
        tableModel.addTableModelListener (new TableChangeListener (this));
        editorPanel.setChangeListener (new PreviewChangeListener (this));
        dialog.getContentPane().add ("*c*", ok);
        dialog.getContentPane().add ("c*", cancel);

        dialog.pack ();
        dialog.repaint ();
    }

    public String getToolbarText () {
        // Reads the function names from the preview, which exists only after buildDialog has run.
        return editorPanel.getFunctionNames();
    }

    public String getNameText () {
        // nameField is likewise created in buildDialog, so this must not be called before it.
        return nameField.getText ();
    }
    
}
