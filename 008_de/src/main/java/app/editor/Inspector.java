/*
 * Attribute window holding a single shared instance, which shows the properties of the focused
 * document, its view and the application. show creates the instance on first use and opens it,
 * open schedules an attach task on the event thread, and focus and inspect commands later set
 * construction, port and panel. Selection events from the document feed elements into the tabs,
 * and close undoes the listener registrations and clears the bound document and view.
 */
package app.editor;

import de.telnetec.Application;
import de.telnetec.api.KernelListener;
import de.telnetec.controls.PortFrame;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class Inspector extends AttributeWindow implements KernelListener {

	static final Logger logger=Logger.getLogger("de.telnetec.inspector.Inspector");

    /**
     * Created lazily by show and kept across hide, so reopening reuses the same window and state.
     */
    static Inspector instance;

    de.telnetec.ports.Dispatcher construction;
	View port;
	PortFrame panel;
	Application app;
    
    /**
     * Shared with the commands and the observer, which read and update this inspector's fields
     * through it.
     */
    InspectorState state = new InspectorState(this);

	
	public Inspector(Application a) {
		super(new int[] {0, 1, 2, 3, 6, 13, 11, 12, 14, 4, 20, 15}, "inspector");
		app = a;
	}
	
	@Override
	protected void connect(ActionSource as,InspectorTab geo,Bounds attr) {
		// Each source change goes through an InspectorTabListener, which turns it into a posted
		// command instead of applying it here.
		as.addListener(new InspectorTabListener(this,geo,attr));
	}

	public static void show() {
        if(instance == null) {
            instance = new Inspector(Application.getInstance());
            instance.open();
        } else {
            instance.open();
        }
	}

    /**
     * False until show has first run; after that it reflects whether the frame is visible.
     */
    public static boolean isShowing() {
        if(instance == null)
            return false;
        else
            return instance.frame.isShowing();
    }

    @Override
    protected void open() {
        // The attach task is handed to the event thread before the superclass opens the window.
        WindowUtils.runOnEventThread(new AttachTask(this));
        super.open();
    }

	public static void hide() {
        if(instance != null)
            instance.close();
	}

	@Override
	protected void close() {
		// Stops inspecting construction, port and application and drops the listeners and mode
		// observer on the construction; construction may be null here, which is only logged. Both
		// fields are cleared so the next focus change rebinds from scratch.
		uninspect((Attributable)construction);
		uninspect(port);
		uninspect(app);
		if( construction != null ) {
		  construction.construction.removeSelectionListener(this);
		  construction.construction.removeUpdateListener(updateListener);
		  construction.mainMode.deleteObserver(state.observer);
		  state.observer.detach();
		} else
  		  logger.warn("Current Dispatcher is null in Inspector");
		app.removeFocusListener(state);
		construction=null;
		port=null;
		super.close();
	}

	/**
		Called on selection changes.
	 */
	public void onSelectionChanged(Collection<PGElement> selection, Collection<PGElement> added,
			Collection<PGElement> removed) {
		if (logger.isDebugEnabled())
			logger.debug("selection = "+selection+"; added = "+added+"; removed = "+removed);

        // Added elements are processed before removed ones. If debug logging is on, every tab is
        // then dumped, and the display is refreshed once.
        Iterator<PGElement> addIt=added.iterator();
        while(addIt.hasNext())
	        addElement(addIt.next());
        Iterator<PGElement> remIt=removed.iterator();
        while(remIt.hasNext())
	        removeElement(remIt.next());
        
        if (logger.isDebugEnabled()) {
      		logger.debug("selectionevent handled: added:"+added+"; removed = "+removed);

      		for (int i=0; i<tabs.length; i++) {
      			InspectorTab tab=tabs[i];
      			logger.debug("Tab "+i+":");
      			tab.dump();
      		}
		}
	    refresh();
	}
    
    public void onSelectionChangedAgain(Collection<PGElement> selection, Collection<PGElement> added,
            Collection<PGElement> removed) {
        onSelectionChanged(selection, added, removed);
    }
	
	public static void showTab(final Application app, final int idx) {
        WindowUtils.runOnEventThread(new ShowTabTask(app, idx));
	}
	
	public static void inspectView(Dispatcher dispatcher) {
	    // Does nothing when the window was never created or is hidden; otherwise it updates only
	    // if the dispatcher is the one being inspected.
	    if( isShowing() )
	        instance.updateFor(dispatcher);
	}
	
	public void updateFor(Dispatcher view) {
	    System.out.println("Update Inspector");
	    if( construction == view )
	        updateAll();
	}
}
