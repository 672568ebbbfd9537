/*
 * Shows the "Simple Script" group of a ScriptAssignments as a table with three columns: row
 * number, source and result. Only the source column can be edited. Rows are not stored here; each
 * access asks the assignments for the group's entry by index. Editing a source keeps exactly one
 * empty row at the end. Unless trailing rows were removed, it then recomputes that row's result in
 * a ScriptCellUpdateTask job.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptAssignments;
import de.telnetec.api.scripting.ScriptCompilerBase;
import de.telnetec.api.scripting.ScriptEntry;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.WindowUtils;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ScriptTableModel implements TableModel {

    /**
     * Compiler used for new empty lines; the constructor looks it up once by class name.
     */
    private ScriptCompilerBase compiler;
    private Vector<TableModelListener> listeners = new Vector<TableModelListener>();
    private ScriptAssignments scripts;

    public ScriptTableModel(Dispatcher d, ScriptAssignments scripts) {
        this.scripts = scripts;
        compiler = d.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
    }

    private final int size2() {
        return getScripts().size();
    }

    private ArrayList<ScriptEntry> getScripts() {
        return scripts.getScripts("Simple Script");
    }

    /** 
     * Checks if there is one empty row at the end of the script list. 
     * @return true if rows have been removed
     */
    boolean addEmptyRowIfNeeded() {
        boolean change = false;
        // Appends a new line when the list is empty or its last source is non-empty, passing the
        // current size as its row. Otherwise it removes rows from the end while the row before the
        // last is also empty. For sources a, empty, empty, empty the loop removes two rows and
        // leaves a followed by one empty row.
        if (size2() == 0 || !getEntry(size2() - 1).getSource().equals("")) {
            ScriptLine e = new ScriptLine("", compiler, this, size2());
            scripts.addEntry("Simple Script", "Simple Script", e);
        } else {
            while (size2() >= 2 && getEntry(size2() - 2).getSource().equals("")) {
                scripts.removeEntry(getEntry(size2() - 1), "Simple Script");
                change = true;
            }
        }
        // Appending a row leaves change false, so only removals are reported.
        return change;
    }

    final ScriptEntry getEntry(int rowIndex) {
        return scripts.getEntry("Simple Script", rowIndex);
    }

    /***************************************************************************
     * 
     * Implement TableModel interface for concrete behavior.
     * 
     **************************************************************************/
    public int getRowCount() {
        return size2();
    }

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        case 0:
            return "#";
        case 1:
            return "Operation";
        case 2:
            return "Result";
        default:
            return null;
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 1;
    }

    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case 0:
            return rowIndex;
        case 1:
            return getEntry(rowIndex).getSource();
        case 2:
            return getEntry(rowIndex).getText();
        default:
            return null;
        }
    }

    /** 
     * Changes the source of a single entry and, unless rows have been
     * removed, recomputes its result in a new job. 
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == 1) {

            getEntry(rowIndex).setSource((String) aValue);
            // An edit that removes trailing rows skips the recomputation; an edit that appends a
            // row, or leaves the end unchanged, still schedules it as a job.
            if (!addEmptyRowIfNeeded()) {
                WindowUtils.runOnJob(new ScriptCellUpdateTask(this, rowIndex));
            }
        }
    }

    public void fireRowChanged(int i) {
        for (int a = 0; a < listeners.size(); a++) {
            // Each listener gets its own event, covering only row i.
            listeners.elementAt(a).tableChanged(new TableModelEvent(this, i));
        }
    }

    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }
}
