package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Tools;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Table model over the scripts stored under "Simple Script" in Assignments; each row is one
 * script, and the model itself holds no rows.
 */
public class SimpleScriptTableModel implements TableModel {

    private ScriptCompiler currentCompiler;
    private Vector<TableModelListener> listeners = new Vector<TableModelListener>();
    private Assignments assignments;
    private Dispatcher dispatcher;

    public SimpleScriptTableModel(Dispatcher dispatcher, Assignments assignments) {
        this.assignments = assignments;
        this.dispatcher = dispatcher;
        currentCompiler = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
    }

    private int getScriptSize() {
        return getScripts().size();
    }

    private ArrayList<Script> getScripts() {
        return assignments.getAllScripts("Simple Script");

    }

    /**
     * Keeps exactly one empty row at the end. Extra trailing empty rows are removed one at a time
     * while the row before the last is also empty. If the list is empty or the last row has text,
     * an empty row is added. Listeners are told of each row added or removed. Returns true only
     * when rows were removed; the empty row that stays is then replaced by a new one, so it keeps
     * neither the code nor the result it had before it was cleared.
     */
    boolean addOrRemoveScriptIfNecessary() {
        boolean structureChange = false;
        if (getScriptSize() != 0 && getScriptAt(getScriptSize() - 1).getSource().equals("")) {
            while (getScriptSize() > 1 && getScriptAt(getScriptSize() - 2).getSource().equals("")) {
                assignments.removeScript(getScriptAt(getScriptSize() - 1), "Simple Script");
                fireTableChanged(getScriptSize(), TableModelEvent.DELETE);
                structureChange = true;
            }
            if (structureChange) {
                Script script = new SimpleScript("", currentCompiler, this, getScriptSize() - 1);
                script.setName("Simple Script");
                getScripts().set(getScriptSize() - 1, script);
                fireTableChanged(getScriptSize() - 1);
            }
        } else {
            Script script = new SimpleScript("", currentCompiler, this, getScriptSize());
            assignments.addScript("Simple Script", "Simple Script", script);
            fireTableChanged(getScriptSize() - 1, TableModelEvent.INSERT);
        }
        return structureChange;
    }

    private Script getScriptAt(int index) {
        return assignments.getScript("Simple Script", index);
    }

    @Override
    public int getRowCount() {
        return getScriptSize();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "#";
            case 1:
                return "Operation";
            case 2:
                return "Result";
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the Operation column can be edited; the row number and the result are read-only.
        return columnIndex == 1;
    }

    @Override
    public Class<?> getColumnClass(int i) {
        return String.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return rowIndex;
            case 1:
                return getScriptAt(rowIndex).getSource();
            case 2:
                return getScriptAt(rowIndex).getOutput();
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, final int rowIndex, int columnIndex) {
        if (columnIndex == 1) {
            getScriptAt(rowIndex).setSource((String) aValue);
            // Rows are added or removed, and the edited row is compiled and evaluated, in the job
            // executor, off the AWT thread; the row is evaluated only when no rows were removed.
            Tools.runInJobExecutor(new UncachedJob() {
                @Override
                public void execute() {
                    if (!addOrRemoveScriptIfNecessary()) {
                        Script script = getScriptAt(rowIndex);
                        boolean sideEffects = true;
                        script.compile();
                        FormulaValue val = getScriptAt(rowIndex).getCompiledCode().evaluate();
                        // setOutput already fires an update when the text changes; the call below
                        // fires again in any case.
                        script.setOutput(val.nicePrint());
                        fireTableChanged(rowIndex);
                        // As after the command line, the views are redrawn with the draw scripts.
                        dispatcher.scheduleSideEffects = sideEffects;
                        dispatcher.repaint();
                    }
                }
            });
        }
    }

    /**
     * Tells every listener that row i changed.
     */
    public void fireTableChanged(int i) {
        fireTableChanged(i, TableModelEvent.UPDATE);
    }

    /**
     * Tells every listener that row i was updated, inserted or deleted (the type). Rows change in
     * the job executor, but the listeners are told on the AWT thread, where the table reads rows.
     */
    private void fireTableChanged(final int i, final int type) {
        Tools.runInAWTThread(new Runnable() {
            public void run() {
                for (int j = 0; j < listeners.size(); ++j) {
                    TableModelListener listener = listeners.elementAt(j);
                    listener.tableChanged(new TableModelEvent(SimpleScriptTableModel.this, i, i, TableModelEvent.ALL_COLUMNS, type));
                }
            }
        });
    }

    @Override
    public void addTableModelListener(TableModelListener tableModelListener) {
        listeners.add(tableModelListener);
    }

    @Override
    public void removeTableModelListener(TableModelListener tableModelListener) {
        listeners.remove(tableModelListener);
    }
}
