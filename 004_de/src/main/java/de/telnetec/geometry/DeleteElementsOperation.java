/*
 * Operation whose execute puts each stored element back into the port under its recorded name and
 * detaches any animation, then rebuilds and refreshes the views as AddElementsOperation does. Its
 * inverse is an AddElementsOperation over the same elements. Elements are held as AttributeValue
 * pairs of a name and an element.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.animations.AnimationTask;
import de.telnetec.api.visage.VisageView;
import de.telnetec.comm.DeleteElementsEvent;
import de.telnetec.ports.CindyController;

import java.util.ArrayList;

public final class DeleteElementsOperation extends Operation {
    private ArrayList items;
    private CindyController port;

    public DeleteElementsOperation(CindyController port, ArrayList elements,
				   ArrayList names) {
	// Pairs elements and names by index, so names needs at least as many entries as elements or
	// get throws.
	items = new ArrayList(elements.size());
	for (int i=0; i<elements.size(); i++)
	    items.add(new AttributeValue((String)names.get(i),
					 (PGElement)elements.get(i)));
	this.port = port;
    }

    public DeleteElementsOperation(CindyController port, ArrayList elements) {
	items = new ArrayList(elements.size());
	for (java.util.Iterator i = elements.iterator(); i.hasNext();) {
	    PGElement e  = (PGElement)i.next();
	    // Records the element's name at construction time, so a later rename is undone when
	    // execute restores this name.
	    items.add(new AttributeValue(e.name, e));
	}
        this.port = port;
    }

    public DeleteElementsOperation(ArrayList items,
				   CindyController port) {
	// Keeps the given AttributeValue list itself rather than building a new one.
	this.items = items;
        this.port = port;
    }

    @Override
    public final boolean execute() {

        int s = items.size();
        if (s == 0)
	    return false;


        // now restore all
        for (int i=0;i<s;i++) {
            AttributeValue v = (AttributeValue)items.get(i);
	    PGElement e = v.element;

	    // The recorded name is set before add, so the port receives the element under that name.
	    e.name = v.name;
	    port.add(e);

	    AnimationTask at;

            if ((at = e.getAnimation()) != null)
		at.detach(port);
	}

	port.elementList.rebuild();
	port.display.refresh();

        VisageView view = port.getVisageView();
        if (view != null)
            view.reload();
        port.update(3);
        CindyController.changeNotifier.notifyChanged(port);
        return true;

    }

    @Override
    public final Operation inverse() {
	ArrayList el = new ArrayList(items.size());
	for (java.util.Iterator i = items.iterator(); i.hasNext();)
	    el.add(((AttributeValue)i.next()).element);
	System.out.println("===========");
        return new AddElementsOperation(port, el);
    }

    @Override
    public final String toString() {
        return "Deleted: " + items;
    }

    @Override
    public final void broadcast() {
	Application.dispatchEvent(new DeleteElementsEvent(port, items));
    }
}
