/*
 * Table model that reads directly from the dispatcher's resource list without copying it. Each
 * resource is a row; column 0 holds the editable name and column 1 the preview icon. The model
 * keeps its own listener list, so notifyListeners must be called after the resource list changes
 * for the table to redraw.
 */
package de.telnetec.ports;

import de.telnetec.controls.Messages;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

final class MediaTableModel implements TableModel {

    private ArrayList<TableModelListener> listeners;
    private MediaBrowser browser;

    public MediaTableModel(MediaBrowser browser) {
		this.browser = browser;
		listeners = new ArrayList<>();
    }

    @Override
    public final int getRowCount() {
	// The row count follows the live list, so it changes as soon as a resource is added or
	// removed.
	return browser.dispatcher.resources.size();
    }

    @Override
    public final int getColumnCount() {
	return 2;
    }

    @Override
    public final String getColumnName(int col) {
	if (col == 0) {
	    return Messages.getString("mediabrowser.name");
	}
	return Messages.getString("mediabrowser.preview");
    }

    @Override
    public final Class<?> getColumnClass(int col) {
	// String for column 0 sends names through the wrapped String renderer; Icon for column 1 lets
	// the table draw the preview.
	if (col == 0) {
	    return String.class;
	}
	return Icon.class;
    }

    @Override
    public final boolean isCellEditable(int row, int col) {
	if (col == 0) {
	    return true;
	}
	return false;
    }

    @Override
    public final Object getValueAt(int row, int col) {
	    MediaItem data = browser.dispatcher.resources.get(row);
		if (col == 0) {
		    return data.getName();
		} else {
		    return data.getIcon();
		}
    }

    @Override
    public final void setValueAt(Object value, int row, int col) {
	    MediaItem data = (MediaItem) browser.dispatcher.resources.get(
	            	    row);
		    // Editing a cell renames the resource itself, and no listener is notified.
		    data.setName((String) value);
    }

    @Override
    public final void addTableModelListener(TableModelListener l) {
	listeners.add(l);
    }

    @Override
    public final void removeTableModelListener(TableModelListener l) {
	listeners.remove(l);
    }

    public final void notifyListeners() {
	for (Iterator it = listeners.iterator(); it.hasNext();) {
	    TableModelListener l =
		(TableModelListener) it.next();
	    // A whole-table change event, so listeners refresh every row and the row count.
	    l.tableChanged(new TableModelEvent(this));
	}
    }
}
