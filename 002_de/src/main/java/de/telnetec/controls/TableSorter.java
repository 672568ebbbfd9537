package de.telnetec.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model in sorted order. A click on a column header
 * sorts by that column, ascending; further clicks switch to descending and back to the model's
 * own order. Values of a column are compared with the comparator set for the column's class,
 * else by their natural order if they are Comparable, else by their string form.
 */
public class TableSorter extends AbstractTableModel {

    private static final int UNSORTED = 0;
    private static final int ASCENDING = 1;
    private static final int DESCENDING = -1;

    private TableModel model;
    private JTableHeader header;
    private HashMap<Class, Comparator> comparators = new HashMap<Class, Comparator>();
    private int sortColumn = -1;
    private int direction = UNSORTED;
    /** view row -> model row; null while it has to be computed again */
    private Integer[] viewToModel;

    private final MouseAdapter headerListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            JTable table = header.getTable();
            int viewColumn = header.columnAtPoint(e.getPoint());
            if (table == null || viewColumn < 0)
                return;
            int column = table.convertColumnIndexToModel(viewColumn);
            if (column != sortColumn) {
                sortColumn = column;
                direction = ASCENDING;
            } else if (direction == ASCENDING) {
                direction = DESCENDING;
            } else {
                direction = UNSORTED;
                sortColumn = -1;
            }
            viewToModel = null;
            fireTableDataChanged();
        }
    };

    public TableSorter(TableModel model) {
        this.model = model;
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // While unsorted the rows keep their places, so the event is passed on as it is.
                if (direction == UNSORTED) {
                    fireTableChanged(new TableModelEvent(TableSorter.this, e.getFirstRow(),
                            e.getLastRow(), e.getColumn(), e.getType()));
                } else {
                    viewToModel = null;
                    fireTableDataChanged();
                }
            }
        });
    }

    public void setColumnComparator(Class type, Comparator comparator) {
        if (comparator == null)
            comparators.remove(type);
        else
            comparators.put(type, comparator);
        viewToModel = null;
    }

    /**
     * Clicks on this header change the sorting; the header of a previous call is released.
     */
    public void setTableHeader(JTableHeader tableHeader) {
        if (header != null)
            header.removeMouseListener(headerListener);
        header = tableHeader;
        if (header != null)
            header.addMouseListener(headerListener);
    }

    public int modelIndex(int viewRow) {
        if (direction == UNSORTED)
            return viewRow;
        return getViewToModel()[viewRow].intValue();
    }

    private Integer[] getViewToModel() {
        if (viewToModel == null || viewToModel.length != model.getRowCount()) {
            int n = model.getRowCount();
            viewToModel = new Integer[n];
            for (int i = 0; i < n; i++)
                viewToModel[i] = Integer.valueOf(i);
            final Comparator comparator = getComparator(sortColumn);
            // Arrays.sort is stable, so rows with equal values keep the model's order.
            Arrays.sort(viewToModel, new Comparator<Integer>() {
                public int compare(Integer r1, Integer r2) {
                    Object o1 = model.getValueAt(r1.intValue(), sortColumn);
                    Object o2 = model.getValueAt(r2.intValue(), sortColumn);
                    int c;
                    // Empty cells go first in ascending order.
                    if (o1 == null && o2 == null)
                        c = 0;
                    else if (o1 == null)
                        c = -1;
                    else if (o2 == null)
                        c = 1;
                    else
                        c = comparator.compare(o1, o2);
                    return direction * c;
                }
            });
        }
        return viewToModel;
    }

    private Comparator getComparator(int column) {
        Comparator c = comparators.get(model.getColumnClass(column));
        if (c != null)
            return c;
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
                    return ((Comparable) o1).compareTo(o2);
                return o1.toString().compareTo(o2.toString());
            }
        };
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(modelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, modelIndex(row), column);
    }
}
