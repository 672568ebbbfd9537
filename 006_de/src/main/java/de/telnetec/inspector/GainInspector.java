package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.api.SelectionListener;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.math.MathValue;
import de.telnetec.ports.AlgorithmObserver;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortListener;

import java.util.HashMap;

/**
 * An inspector that follows the opened port and shows the edge and vertex
 * attributes of its graph algorithm for the selected elements.
 */
public final class GainInspector extends InspectorBase {
    /** A listener for opened ports that updates the selection of the inspector. */
    private PortListener settingsListener;

    /** A listener for changes in the graph algorithm of the selection. */
    AlgorithmObserver algorithmListener;

    /**
     * A listener that is used to track changes that change the set of selected
     * geometry elements.
     */
    SelectionListener graphListener;

    /** A cache of the inspector of each element. */
    HashMap<MathValue, PGElementInspector> elementInspectors;

    /** The application. */
    private Application application;

    /** The dispatcher to which the inspector registered, may be null. */
    Dispatcher currentSelection;

    /** The graph algorithm of the current selection, may be null. */
    GraphAlgorithm algorithm;

    /**
     * Constructs a GainInspector.
     * 
     * @param application The application for which this window operates.
     */
    public GainInspector(Application application) {
        // The int array and the key are passed to InspectorBase as they are.
        super(new int[] { 7, 17 }, "gainspector");
        settingsListener = new ControlSelectionListener(this);
        algorithmListener = new AlgorithmListener(this);
        graphListener = new ElementCollectionListener(this);
        // Wrappers are cached per element, so an element selected again reuses its wrapper.
        elementInspectors = new java.util.HashMap<MathValue, PGElementInspector>();
        this.application = application;
    }

    /** Forwards the changes made with the component to the current selection. */
    @Override
    protected final void attach(ButtonBinding component, InspectorTab b, Property bp) {
        // Each binding gets its own handler with its tab and property, so edits reach the current
        // selection.
        component.addListener(new AttributeChangeHandler(this, b, bp));
    }

    /**
     * Registers the port listener with the application and starts the
     * inspector.
     */
    @Override
    public final void start() {
        // The port listener is registered before the base start, and stop removes it after the
        // base stop.
        application.notifyListenerAdded(settingsListener);
        super.start();
    }

    /**
     * Stops the inspector, forgets the current selection and unregisters the
     * port listener.
     */
    @Override
    protected final void stop() {
        super.stop();
        // After this, SelectionUpdateTask treats the dispatcher of any opened port as new.
        currentSelection = null;
        application.notifyListenerRemoved(settingsListener);
    }
}
