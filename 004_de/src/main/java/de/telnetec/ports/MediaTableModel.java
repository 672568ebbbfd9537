/*
 * Serves the browser document's media list to a Swing table. Row i is entry i of mediaItems;
 * column 0 holds its editable name and column 1 its read-only preview icon. The row count is read
 * live from the list, so listeners learn of changes only when fireTableChanged is called.
 */
package de.telnetec.ports;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import app.export.MenuKeys;

final class MediaTableModel implements TableModel {
	public MediaTableModel(MediaBrowser browser) {
		this.browser = browser;
		listeners = new ArrayList();
	}

	public final int getRowCount() {
		return browser.document.mediaItems.size();
	}

	public final int getColumnCount() {
		return 2;
	}

	/**
	 * Any index other than 0 is treated as the preview column, here and in getColumnClass,
	 * isCellEditable and getValueAt.
	 */
	public final String getColumnName(int columnIndex) {
		if (columnIndex == 0) {
			return MenuKeys.getString("mediabrowser.name");
		}
        return MenuKeys.getString("mediabrowser.preview");
	}

	public final Class getColumnClass(int columnIndex) {
		if (columnIndex == 0) {
			return String.class;
		}
        return Icon.class;
	}

	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0)
			return true;
        return false;
	}

	public final Object getValueAt(int rowIndex, int columnIndex) {
        final MediaItem mediaItem = (MediaItem) browser.document.mediaItems.get(rowIndex);
        final Object result;

		if (columnIndex == 0) {
			result = mediaItem.getName();
		} else {
			// MediaItem's own getPreview returns null, so an item type that does not override it
			// yields null in this column.
			result = mediaItem.getPreview();
		}

        return result;
	}

	/**
	 * The value is cast to String and becomes the item's new name, whatever columnIndex says. No
	 * event is fired here.
	 */
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        final MediaItem mediaItem = (MediaItem) browser.document.mediaItems.get(rowIndex);
        final String value = (String) aValue;
        mediaItem.setName(value);
	}

	public final void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}

	public final void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}

	/**
	 * Each listener gets its own TableModelEvent with only this model as the source. Under
	 * TableModelEvent's rules, such an event means every row may have changed.
	 */
	public final void fireTableChanged() {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            TableModelListener listener = (TableModelListener) iterator.next();
            listener.tableChanged(new TableModelEvent(this));
		}
	}

    private ArrayList listeners;
    private MediaBrowser browser;
}
