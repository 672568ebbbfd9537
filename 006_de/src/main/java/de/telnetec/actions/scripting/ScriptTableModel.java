/*
 * Exposes the scripts of the registry's "Simple Script" list as a three-column table of row
 * number, editable source and result text. Editing a source cell writes it into the script and
 * keeps exactly one empty row at the end. Unless rows were trimmed, it then queues a task on the
 * application dispatcher that compiles and evaluates the row and notifies listeners.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Application;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEngine;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import analyzer.Task;

public final class ScriptTableModel implements TableModel {
  private Vector<TableModelListener> listeners = new Vector<TableModelListener>();
  private ScriptTreeModel scriptRegistry;
  private ScriptEngine compiler;

  public ScriptTableModel(Dispatcher dispatcher, ScriptTreeModel registry) {
    this.scriptRegistry = registry;
    this.compiler = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
  }

  private int count() {
    return scriptRegistry.getScriptList("Simple Script").size();
  }

  /**
   * Returns true only when surplus rows were removed. Example: sources "a", "", "" lose the last
   * row and return true; "a", "b" gain an empty third script indexed 2 and return false.
   */
  final boolean ensureEmptyRow() {

    boolean hadEmpty = false;

    if ((count() == 0) || (!getScript(count() - 1).getSource().isEmpty())) {
      // no rows yet or last line is non-empty
      IndexedScript newScript = new IndexedScript("", this.compiler, this, count());
      scriptRegistry.insertScript("Simple Script", "Simple Script", newScript);
    } else {
      // Each removal drops the last row, so the loop ends once the row before the last holds
      // source or only one row remains.
      while (count() >= 2 && this.getScript(count() - 2).getSource().isEmpty()) {
        // last two lines empty
        scriptRegistry.removeScript(this.getScript(count() - 1), "Simple Script");
        hadEmpty = true;
      }
    }
    return hadEmpty;
  }

  final Script getScript(final int index) {
    return scriptRegistry.getScript("Simple Script", index);
  }

  @Override
  public final int getRowCount() {
    return count();
  }

  @Override
  public final int getColumnCount() {
    // Must match the cases in getColumnName and getValueAt.
    return 3;
  }

  @Override
  public final String getColumnName(int col) {
    switch (col) {
      case 0:
        return "#"; //$NON-NLS-1$
      case 1:
        return "Operation"; //$NON-NLS-1$
      case 2:
        return "Result"; //$NON-NLS-1$
      default:
        return null;
    }
  }

  @Override
  public final boolean isCellEditable(int row, int col) {
    // Only the source column is editable; number and result are derived.
    return col == 1;
  }

  @Override
  public final Class<?> getColumnClass(int col) {
    return String.class;
  }

  @Override
  public final Object getValueAt(int row, int col) {
    switch (col) {
      case 0:
        // Row numbers are shown zero-based.
        return Integer.valueOf(row);
      case 1:
        return getScript(row).getSource();
      case 2:
        // The result column shows the comment that ValueUpdateTask stores after evaluation.
        return getScript(row).getComment();
      default:
        return null;
    }
  }

  @Override
  public final void setValueAt(Object aValue, int row, int col) {

    if (col == 1) {
      getScript(row).setSource((String) aValue);

      boolean hadEmpty = ensureEmptyRow();

      if (!hadEmpty) {
        // Evaluation runs later on the dispatcher queue, not during the edit itself.
        Application.dispatcher.enqueue((Task) new ValueUpdateTask(this, row));
      }
    }
  }

  public final void fireRowChanged(final int row) {
    for (int i = 0; i < this.listeners.size(); i++) {
      TableModelListener l = this.listeners.elementAt(i);
      // A single-row event tells each listener that just this row changed.
      l.tableChanged(new TableModelEvent(this, row));
    }
  }

  @Override
  public final void addTableModelListener(TableModelListener l) {
    this.listeners.add(l);
  }

  @Override
  public final void removeTableModelListener(TableModelListener l) {
    this.listeners.remove(l);
  }

}
