/*
 * Singleton inspector dialog that shows the attributes of the open construction, the active port,
 * the panel state and the application. Opening queues a job that binds the application and
 * registers a port listener. That listener's queued jobs then bind and unbind constructions and
 * ports as they open, change and close. Selection events from the construction's dispatcher add
 * and remove elements before a refresh, and each control edit travels through
 * AttributeValueListener into a queued InspectorCommand. Closing unbinds everything and drops the
 * references.
 */
package de.telnetec.inspector;

import de.telnetec.controls.PanelState;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ActionContext;
import de.telnetec.ports.Port;

import java.awt.Dialog;
import java.util.Collection;
import java.util.Iterator;

import matrix.Job;

import org.apache.log4j.Logger;

/**
 * the inspector dialog
 */
public class Inspector extends AbstractInspector implements
        de.telnetec.api.SelectionListener {
    static final Logger LOG = Logger.getLogger(
            "de.telnetec.inspector.Inspector");

    /**
     * Created lazily by show. hide does not clear it, so later static calls act on the same
     * dialog.
     */
    static Inspector instance;

    /**
     * Set and cleared by the queued port jobs. Null means no construction is inspected, and edits
     * are then ignored.
     */
    Port construction;

    ActionContext currentPort;

    PanelState panelState;

    final de.telnetec.Application application;

    final InspectorPortListener portListener = new InspectorPortListener(this);

    protected Inspector(de.telnetec.Application app) {
        super(new int[]{0, 1, 2, 3, 6, 13, 11, 12, 14, 4, 20, 15}, "inspector");
        this.application = app;
    }

    @Override
    protected void bindControl(AttributeControl control,
            AttributeGroup attrGroup, Attribute attr) {
        // Each bound control reports edits through a new AttributeValueListener that knows its
        // group and attribute.
        control.addValueListener(new AttributeValueListener(this, attrGroup,
                attr));
    }

    public static void show() {
        // Both branches call onOpen, so showing an existing dialog again queues another
        // InspectorOpenJob.
        if (instance == null) {
            instance = new Inspector(de.telnetec.Application.getInstance());
            instance.onOpen();
        } else {
            instance.onOpen();
        }
    }

    public static boolean isShowing() {
        // Returns false before the first show.
        return instance != null && instance.container.isShowing();
    }

    @Override
    protected void onOpen() {
        // Binding the application and registering the port listener are queued rather than done
        // here.
        de.telnetec.Application.jobQueue.add((Job) new InspectorOpenJob(this));
        super.onOpen();
    }

    public static void hide() {
        if (instance != null) {
            instance.onClose();
        }
    }

    @Override
    protected void onClose() {
        // Every holder bound by the jobs is unbound before the references are cleared, and the
        // port listener is removed so later port events stop queuing jobs.
        unbind((AttributeHolder) construction);
        unbind(currentPort);
        unbind(application);

        // Only the selection listener is removed from the dispatcher here; a null construction is
        // just logged.
        if (construction != null) {
            construction.dispatcher.removeSelectionListener(this);
        } else {
            LOG.warn("Current Dispatcher is null in Inspector");
        }
        application.removePortListener(portListener);

        construction = null;
        currentPort = null;
        super.onClose();
    }

    @Override
    public void onSelectionChanged(Collection<PGElement> sel,
            Collection<PGElement> added, Collection<PGElement> removed) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("selection = " + sel + "; added = " + added
                    + "; removed = " + removed);
        }
        // Additions are handled before removals. At debug level the contents of each tab's group
        // are then logged, and a single refresh follows.
        Iterator it = added.iterator();
        while (it.hasNext()) {
            addElement((PGElement) it.next());
        }
        it = removed.iterator();
        while (it.hasNext()) {
            removeElement((PGElement) it.next());
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(
                    "selectionevent handled: added:" + added + "; removed = "
                            + removed);
            for (int i = 0; i < groups.length; i++) {
                AttributeGroup group = groups[i];
                LOG.debug("Tab " + i + ":");
                group.dump();
            }
        }

        refresh();

    }

    @Override
    public void onSelectionReplaced(Collection<PGElement> sel,
            Collection<PGElement> added, Collection<PGElement> removed) {
            // A replaced selection is handled exactly like a change.
            onSelectionChanged(sel, added, removed);
    }

    public static void showFor(de.telnetec.Application app, int tab) {
        // Showing is deferred to a ShowInspectorTask through WindowUtil.invokeLater.
        de.telnetec.toolkit.WindowUtil.invokeLater(new ShowInspectorTask(app, tab));

    }

    public static Dialog getDialog() {
        // Throws NullPointerException before the first show, and the container must be a JDialog.
        return (javax.swing.JDialog) instance.container;
    }

    public static void notifyPortRemoved(Port port) {
        // Ignored unless the dialog is showing.
        if (isShowing()) {
            instance.onPortRemoved(port);
        }
    }

    public void onPortRemoved(Port port) {
        // Only removal of the inspected construction triggers updateValues; the ports are compared
        // by identity.
        if (construction == port) {
            updateValues();
        }

    }

    public static Inspector getInstance() {
        return instance;
    }
}
