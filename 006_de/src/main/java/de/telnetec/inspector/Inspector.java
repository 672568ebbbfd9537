/*
 * Keeps one inspector window that mirrors the current selection. Opening schedules a task that
 * registers the application and its selection handler, selection events add or remove elements
 * from the inspected set and refresh the tabs, and edits in tab controls become value-change
 * events. Closing undoes the registrations and clears the dispatcher references;
 * onDispatcherRemoved disposes the window when its dispatcher goes away.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.api.SelectionListener;
import de.telnetec.controls.AppFrame;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.DialogSupport;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * The inspector frame window.
 */
public final class Inspector extends InspectorBase implements SelectionListener {

	static final Logger LOG = Logger.getLogger("de.telnetec.inspector.Inspector");

	static Inspector instance;

	Dispatcher dispatcher;

	ViewPort dispatcherListener;

	AppFrame controls;

	Application application;

	/**
	 * Registered on the application by InspectorCloseTask and removed again in close.
	 */
	SelectionHandler selectionListener = new SelectionHandler(this, (byte) 0);

	protected Inspector(Application application) {
		super(new int[] { 0, 1, 2, 3, 6, 13, 11, 12, 14, 4, 20, 15 }, "inspector");
		this.application = application;
	}

	@Override
	protected final void addTab(ButtonBinding binding, InspectorTab tab, Property attr) {
		// Each tab control gets a listener that forwards edits for this attribute as
		// ValueChangeEvents.
		binding.addListener(new InspectorValueListener(this, tab, attr));
	}

	/**
	 * creates and shows the inspector tool window.
	 */
	public static void ensureOnScreen() {
		System.err.println("ensureOnScreen");
		// The instance is created lazily on the first call and reused by every later call.
		if (instance == null) {
			instance = new Inspector(Application.getInstance());
		}
		instance.open();
	}

	public static boolean isInspectorShowing() {
		if (instance != null && instance.frame.isShowing()) {
			return true;
		}
		return false;
	}
	
	@Override
	protected final void open() {
		// Registration is handed to the dispatcher as a task rather than done here.
		Application.dispatcher.schedule(new InspectorCloseTask (this));
		super.open();
	}
	
	public static void hideInspector() {
		if (instance != null) {
			instance.close();
		}
	}

	@Override
	protected final void close() {
		// The fields are used here before being nulled below, so this order must be kept.
		removeInspected(dispatcher);
		removeInspected(dispatcherListener);
		removeInspected(application);

		if (dispatcher != null) {
			dispatcher.construction.removeSelectionListener(this);
		} else {
			LOG.warn("Current Dispatcher is null in Inspector");
		}
		application.removeListener2(selectionListener);
		dispatcher = null;
		dispatcherListener = null;
		super.close();
	}

	@Override
	public final void onSelectionAdded(Collection<PGElement> selection, Collection<PGElement> added, Collection<PGElement> removed) {
		if (LOG.isDebugEnabled()) LOG.debug("selection = " + selection + "; added = " + added + "; removed = " + removed);
		// Added elements are processed before removed ones, then all tabs are refreshed once.
		Iterator i = added.iterator();
		while (i.hasNext()) {
			addInspected((PGElement) i.next());
		}
		i = removed.iterator();
		while (i.hasNext()) {
			removeInspected((PGElement) i.next());
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("selectionevent handled: added:" + added + "; removed = " + removed);
			for (int ii = 0; ii < tabs.length; ii++) {
				InspectorTab tabi = tabs[ii];
				LOG.debug("Tab " + ii + ":");
				tabi.dump();
			}
		}
		updateTabs();
	}

	@Override
	public final void onSelectionRemoved(Collection<PGElement> selection, Collection<PGElement> added, Collection<PGElement> removed) {
		// Both events carry the added and removed deltas, so they share one handler.
		onSelectionAdded(selection, added, removed);
	}

	public static void show(Application application, int time) {
		DialogSupport.execute(new Strings(application, time));
	}

	/**
	 * closes the inspector if it is showing and belongs to the given dispatcher.
	 */
	public static void onDispatcherRemoved(Dispatcher dispatcher) {
		if (Inspector.isInspectorShowing()) {
			Inspector inspector = Inspector.instance;
			// Identity comparison: only the inspector bound to this exact dispatcher is disposed.
			if (inspector.dispatcher == dispatcher) {
				inspector.dispose();
			}
		}
	}

}
