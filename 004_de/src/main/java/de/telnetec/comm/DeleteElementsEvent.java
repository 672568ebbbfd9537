/*
 * Records a deletion as an event that keeps just the deleted items' names. It prints them with its
 * type and time.
 */
package de.telnetec.comm;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.ports.CindyController;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeleteElementsEvent extends CinderellaEvent {
    private ArrayList elementNames;
    private static String deleteTypeName = "deleteelements";

    public DeleteElementsEvent(CindyController c, ArrayList deleted) {
        super(c);
        // Each item in `deleted` is cast to AttributeValue, and only its name is copied.
        elementNames = new ArrayList(3);
        for (final Iterator it = deleted.iterator(); it.hasNext();) {
            final AttributeValue next = (AttributeValue) it.next();
            elementNames.add(next.name);
        }
        type = deleteTypeName;
    }


    @Override
    public final String toString() {
        // The list prints in ArrayList form, e.g. "[A, B]".
        return "type=" + type +
            ";when=" + when +
            ";elements=" + elementNames;
    }
}
