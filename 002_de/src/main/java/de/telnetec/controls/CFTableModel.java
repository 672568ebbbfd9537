/*
 * Supplies a four-column Swing table model that lists CindyFunction entries for building a
 * toolbar, where column 0 is an editable checkbox bound to a ToolbarPreview. Checking a row adds
 * that function to the preview and unchecking removes it, so the preview is the only record of
 * what is selected. The constructor splits the available functions once into icon and in-menu
 * subsets, and setShowOnlyIcons switches which of the three lists the rows read from. Row indexes
 * always refer to the list currently shown, so after a switch the same row index names a different
 * function.
 */
package de.telnetec.controls;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * editor of toolbar header: table model for 
 * the symbol selection of the toolbar.
 * 
 */
public class CFTableModel implements TableModel {

    private ArrayList allFunctions, functionsWithIcons, showFunctions,
        functionsInMenu;
    private ToolbarPreview preview;

    private LinkedList listeners = new LinkedList();

    public CFTableModel(ArrayList available, ToolbarPreview preview) {
        // The list must not be empty, because get(0) throws on an empty list, and its first
        // element must be a CindyFunction or the cast fails.
        CindyFunction o = (CindyFunction) available.get(0);
        this.allFunctions = available;
        this.preview = preview;
        this.functionsWithIcons = new ArrayList();
        this.functionsInMenu = new ArrayList();
        for (Iterator iterator = available.iterator(); iterator.hasNext();) {
            CindyFunction cf = (CindyFunction) iterator.next();
            if (cf.hasIcon())
                functionsWithIcons.add(cf);
            if (cf.isInMenu())
                functionsInMenu.add(cf);
        }
        // The same list object is assigned here, not a copy, so the initial view and the ITEM_ALL
        // view are the caller's list itself.
        this.showFunctions = allFunctions;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        // The row count follows whichever of the three lists setShowOnlyIcons last selected.
        return showFunctions.size();
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return 4;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        case 0 :
            return Intl.getString("toolbarchooser.column.use");
        case 1 :
            return Intl.getString("toolbarchooser.column.button");
        case 2 :
            return Intl.getString("toolbarchooser.column.group");
        case 3 :
            return Intl.getString("toolbarchooser.column.modename");
        }
        return null;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case 0 :
            return Boolean.class;
        case 1 :
            return CindyFunction.class;
        case 2 :
            return String.class;
        case 3 :
            return String.class;
        }
        return null;
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the "use" checkbox can be edited, which is why setValueAt can assume it receives a
        // Boolean for column 0.
        return columnIndex == 0;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        CindyFunction cf = (CindyFunction) showFunctions.get(rowIndex);
        switch (columnIndex) {
        case 0 :
            // The checkbox state is read live from the preview on every call, so it stays correct
            // after setSelectedItems or a list switch without any stored flag.
            return preview.contains(cf) ? (Boolean) true : (Boolean) false;
        case 1 :
            return cf;
        case 2 :
            return cf.getMenuGroup();
        case 3 :
            return cf.getMenuName();
        }
        return null;
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        CindyFunction cf = (CindyFunction) showFunctions.get(rowIndex);
        if (((Boolean) aValue).booleanValue()) {
            preview.add(cf);
        } else {
            preview.remove(cf);
        }
        // This event covers only the edited row, which is enough because the row set does not
        // change when one function is toggled.
        TableModelEvent e = new TableModelEvent(this, rowIndex);
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            TableModelListener listener = (TableModelListener) iterator.next();
            listener.tableChanged(e);
        }
    }

    /**
     * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
     */
    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    /**
     * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
     */
    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }

    /**
     * methods to calculate sizes of the columns
     * @param columnIndex
     */
    public int getMinWidth(int columnIndex) {
        // Columns 0 and 1 have equal minimum, maximum and preferred widths (27 and 35), so they
        // cannot be resized; columns 2 and 3 can stretch to 500 and 1000.
        switch (columnIndex) {
        case 0 :
            return 27;
        case 1 :
            return 35;
        case 2 :
            return 50;
        case 3 :
            return 100;
        }
        return 0;
    }

    public int getMaxWidth(int columnIndex) {
        switch (columnIndex) {
        case 0 :
            return 27;
        case 1 :
            return 35;
        case 2 :
            return 500;
        case 3 :
            return 1000;
        }
        return 0;
    }

    public int getPreferredWidth(int columnIndex) {
        switch (columnIndex) {
        case 0 :
            return 27;
        case 1 :
            return 35;
        case 2 :
            return 50;
        case 3 :
            return 200;
        }
        return 0;
    }

    /**
     * helper function to paint all elements in the preview window 
     * @param cindyFunctions
     */
    public void setSelectedItems(CindyFunction[] cindyFunctions) {
        // The preview is cleared first, so afterwards it holds exactly the non-null entries of the
        // array, in array order. The null entries that CindyFunctionFactory produces for empty
        // specifiers are skipped.
        preview.removeAll();
        for (int i = 0; i < cindyFunctions.length; i++) {
            CindyFunction cindyFunction = cindyFunctions[i];
            if (cindyFunction == null)
                continue;
            preview.add(cindyFunction);
        }
    }

    /**
     * filter displayed symbols if only symbols with icons should be shown
     */
    public void setShowOnlyIcons(Object selected) {
        // These are identity comparisons. A selection that matches none of the three items leaves
        // the current list unchanged but still fires the refresh.
        if (selected == ToolbarEditor.ITEM_ALL)
            showFunctions = allFunctions;
        if (selected == ToolbarEditor.ITEM_ICONS)
            showFunctions = functionsWithIcons;
        if (selected == ToolbarEditor.ITEM_MENU)
            showFunctions = functionsInMenu;

        // A full-table event is needed because the number of rows can change when the list is
        // switched.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            TableModelListener listener = (TableModelListener) iterator.next();
            listener.tableChanged(new TableModelEvent(this));
        }
    }
}
