/*
 * Keeps the timed entries of one scribble stroke in order, together with named properties such as
 * the preselected elements. The time helpers read the first and last entry. animateTo feeds every
 * entry position into an animator, shifted by an origin and scaled by the panel's view scale.
 * clear hands all entries back to Entry.recycle.
 */
package de.telnetec.strokes;

import de.telnetec.animations.Animator;
import de.telnetec.geometry.ElementList;
import de.telnetec.math.Coordinate;
import de.telnetec.ports.PortView;
import de.telnetec.ports.ViewSettings;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

public class ScribbleTrace {

    private Vector entries;
    private PortView panel;
    private Hashtable properties = new Hashtable();

    /**
     * size is only the initial capacity; the trace grows as entries are added.
     */
    public ScribbleTrace(int size, PortView panel) {
        entries = new Vector(size);
        this.panel = panel;
    }

    public ScribbleTrace(PortView panel) {
        this(20, panel);
    }

    public void add(Entry e) {
        entries.addElement(e);
    }

    public Entry get(int i) {
        return (Entry)entries.elementAt(i);
    }

    public Entry first() {
        return get(0);
    }

    /**
     * Like first, this throws from Vector on an empty trace.
     */
    public Entry last() {
        return get(entries.size() - 1);
    }

    public long firstTime() {
        // An empty trace throws NoSuchElementException here and in lastTime.
        if (entries.size() == 0)
            throw new NoSuchElementException();
        return get(0).getTime();
    }

    public long lastTime() {
        if (entries.size() == 0)
            throw new NoSuchElementException();
        return get(entries.size() - 1).getTime();
    }

    public int size() {
        return entries.size();
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < entries.size(); i++) {
            buf.append(get(i)).append("\n");
        }
        return buf.toString();
    }

    public Iterator iterator() {
        return entries.iterator();
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * Time from the first to the last entry, e.g. entries at 1000 and 1250 give 250; a single
     * entry gives 0.
     */
    public long duration() {
        return lastTime() - firstTime();
    }

    public PortView getPanel() { return panel; }

    public ElementList getPreselected() {
        return (ElementList) properties.get("Preselected");
    }

    public void clear() {
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = (Entry)entries.elementAt(i);
            // Each entry goes to Entry.recycle before the vector is emptied.
            Entry.recycle(entry);
        }
        entries.clear();
    }

    public void animateTo(Animator animator, Coordinate origin) {
        // A null origin means the first entry's position, so the first point maps to (0, 0).
        if (origin == null) origin = first().getPosition();
        transformRange(origin, animator, 0, entries.size() - 1);
    }

    private void transformRange(Coordinate origin, Animator animator,
       int start, int end) {
        double scale = ((ViewSettings)panel.getSettings()).scale;

        // For example, origin (10, 5), an entry at (14, 8) and scale 2 give (8, 6); translate and
        // scale act on the object returned by getPosition.
        for (int i = start; i <= end; i++) {
            Coordinate tmp = ((Entry)entries.elementAt(i)).getPosition();
            tmp.translate(-origin.getX(), -origin.getY());
            tmp.scale(scale);
            animator.add(tmp);
        }
    }
}
