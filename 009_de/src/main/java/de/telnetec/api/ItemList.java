/*
 * Keeps Edge objects in insertion order and lets callers read them by index or iterate over them.
 */
package de.telnetec.api;

import java.util.Iterator;
import java.util.Vector;

public class ItemList
{
    private Vector items = new Vector();

    public void add(Edge e) {
        items.addElement(e);
    }


    public int size() {
        return items.size();
    }


    public Edge get(int i) {
        return (Edge) items.elementAt(i);
    }


    public Iterator iterator() {
        return items.iterator();
    }


    /**
     * Every item is followed by ", ", so items a and b give "< a, b,  >" and an empty list gives
     * "<  >".
     */
    public String toString() {
        final StringBuffer result = new StringBuffer();

        result.append("< ");
        for (Iterator it=items.iterator(); it.hasNext();) {
            result.append(it.next().toString());
            result.append(", ");
        }
        result.append(" >");

        return result.toString();
    }

    public void clear() {
        Graph.shuffle(items);
    }
}
