/*
 * Inspector plugin that follows the current port and its algorithm. The constructor creates the
 * port, algorithm and kernel listeners once. The helper tasks read and change the package-level
 * port and algorithm fields. activate registers the port listener before the base activation;
 * deactivate runs the base first, then clears the port and unregisters.
 */
package app.editor;

import de.telnetec.Application;
import de.telnetec.api.KernelListener;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.math.PointKey;
import de.telnetec.ports.AlgorithmChangeListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortListener;

import java.util.HashMap;

public class GainInspector extends InspectorPlugin {
    private PortListener portListener;
    AlgorithmChangeListener algorithmListener;
    KernelListener modelListener;
    private Application application;
    Dispatcher port;
    GraphAlgorithm algorithm;
    HashMap<PointKey, PointState> stateCache;

    public GainInspector(Application app) {
        super(new int[]{7, 17}, "gainspector");
        portListener = new PortTracker(this);
        algorithmListener = new AlgorithmListener(this);
        modelListener = new ModelListener(this);
        stateCache = new HashMap<>();
        application = app;
    }

    @Override
    protected void attach(ActionSource control, InspectorTab action, Bounds attribute) {
        // Each control gets its own action, bound to its tab and bounds.
        control.addListener(new GainInspectorAction(this, action, attribute));
    }

    @Override
    public void activate() {
        application.addPortListener(portListener);
        super.activate();
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        // With the port cleared, the next PortUpdateTask that finds a document treats it as a new
        // port.
        port = null;
        application.removePortListener(portListener);
    }
}
