/*
 * Popup menu offering three visibility levels for one geometry element. Choosing an item sets the
 * element's visibility, updates its kernel, records an undoable property change holding the
 * previous value and refreshes the given port.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PropertyChangeEdit;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.ports.Dispatcher;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public final class VisibilityPopupMenu extends PopupMenu implements ActionListener {

    private PGElement element;
    private static final Logger logger = Logger.getLogger("de.telnetec.controls.VisibilityMenu");
    private Dispatcher port;

    public VisibilityPopupMenu(PGElement e, Dispatcher port) {
        super(Messages.getTitle("visibility"));
        this.port = port;
        // actionPerformed maps the action commands to levels: full is 9, half is 5 and none is 0.
        MenuItem visible = new MenuItem(Messages.getLabel("visibility9"));
        visible.setActionCommand("full");
        visible.addActionListener(this);
        this.add(visible);
        MenuItem hidden = new MenuItem(Messages.getLabel("visibility5"));
        hidden.setActionCommand("half");
        hidden.addActionListener(this);
        this.add(hidden);
        MenuItem selectable = new MenuItem(Messages.getLabel("visibility0"));
        selectable.setActionCommand("none");
        selectable.addActionListener(this);
        this.add(selectable);
        element = e;
    }

    public final void actionPerformed(ActionEvent e) {
        String val = e.getActionCommand();
        Object oldValue;
        try {
            // The old value is read before the change so that the undo edit can restore it; if it
            // cannot be read, nothing is changed.
            oldValue = element.getValue(Property.visibility, (GeometryContext) null);
        } catch (PropertyException e1) {
            logger.error("Programming Error", e1);
            return;
        }
        if (val.equals("full")) {
            element.appearance.setVisibility(9);
        }
        if (val.equals("half")) {
            element.appearance.setVisibility(5);
        }
        if (val.equals("none")) {
            element.appearance.setVisibility(0);
        }
        // Recomputes after the appearance change, before the edit is recorded and the view
        // refreshed.
        element.kernel.update();
        ArrayList selection;
        (selection = new ArrayList(1)).add(element);
        // The edit covers a one-element selection together with the value captured above.
        PropertyChangeEdit c = new PropertyChangeEdit(selection, oldValue, Property.visibility);
        port.undoManager.addEdit(c);
        Application.dispatcher.refresh(port);
    }
}
