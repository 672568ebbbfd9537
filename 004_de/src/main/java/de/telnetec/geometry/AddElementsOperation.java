/*
 * Operation whose execute removes every element in its list from the port, then rebuilds the
 * element list, refreshes the display and any view, and notifies change listeners. Its inverse
 * wraps the same list in a DeleteElementsOperation, whose execute adds the elements back.
 * broadcast dispatches an ElementsAddedEvent for the list.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.api.visage.VisageView;
import de.telnetec.comm.ElementsAddedEvent;
import de.telnetec.ports.CindyController;

import java.util.ArrayList;

public final class AddElementsOperation extends Operation {
    private ArrayList elements;
    private CindyController port;

    public AddElementsOperation(CindyController port, ArrayList elements) {
        this.port = port;
        this.elements = elements;
    }

    @Override
    public final boolean execute() {
        // An empty list returns false before any refresh or notification happens.
        int s = elements.size();
        if (s == 0)
            return false;

        // now retract all
        for (int i = s - 1; i >= 0; i--) {
            PGElement e = (PGElement) elements.get(i);
            port.remove(e);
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
        return new DeleteElementsOperation(port, elements);
    }

    @Override
    public final String toString() {
        return "Added: " + elements;
    }

    @Override
    public final void broadcast() {
	Application.dispatchEvent(new ElementsAddedEvent(port, elements));
    }

}
