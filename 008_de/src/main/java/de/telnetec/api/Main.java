package de.telnetec.api;

import app.editor.ActionFactory;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementVector;
import de.telnetec.geometry.Observer2;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.WindowUtils;
import de.telnetec.toolkit.RenderOptions;
import de.telnetec.toolkit.ColorUtil;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * The api allows other programs to interface to a running Cinderella kernel.
 */
public class Main {
    static final Logger LOG = Logger.getLogger("de.telnetec.api.Main");

    Dispatcher kernel;
    private Observer2 elements;
    
    /**
     * Maps each current label to itself. LoadConstructionTask hands this map to the parser as its
     * nameMap.
     */
    Hashtable<String, String> labelMap=new Hashtable<String, String>();

    /**
     * Returns an API object for the specified kernel.
     * 
     * @param kernelID result from startKernel
     */
    public static Main getApi(final String kernelID) {
        // Returns null for an unknown id. Each call builds a new Main bound to the kernel's
        // construction at that moment.
        final Dispatcher kernel = Dispatcher.instances.get(kernelID);
        if (kernel == null)
            return null;
        return new Main(kernel, kernel.construction);
    }

    /**
     * Note: may contain a lot of deleted kernels.
     */
    public static Enumeration<String> getKernelIDs() {
        return Dispatcher.instances.keys();
    }

    /**
     * Runs the action with the given name in this kernel.
     */
    public void runAction(String actionname) {
        // The action is resolved by name through the kernel's modeLoader and runs on the job.
        WindowUtils.runOnJob(ActionFactory.create(kernel.modeLoader.find(actionname), null, false, kernel));
    }

    /**
     * Returns an API object.
     */
    private Main(final Dispatcher kernel, final Observer2 elements) {
        this.kernel = kernel;
        this.elements = elements;
    }

    /**
     * Retrieves the coordinates of a named element.
     * 
     * @param Name
     *            A named element.
     */
    public Complex[] getCoordOf(String Name) {
        return elements.coordsOf(Name);
    }

    /**
     * Moves a named element.
     * 
     * @param name
     *            An existing, named element.
     * @param Coordinates
     *            The new coordinates.
     */
    public void moveElementTo(String name, Complex[] Coordinates) {
       // Unlike moveElementTo(String, Vec), this overload does not refresh the kernel; call redraw
       // afterwards.
       elements.setCoords(name, Coordinates);
    }

    /**
     * Moves a named element and refreshes the kernel.
     * 
     * @param name
     *            A named point.
     * @param vec
     *            New coordinates
     */
    public void moveElementTo(String name, Vec vec) {
        // Only this overload refreshes the kernel after moving.
        elements.moveVec(name, vec);
        kernel.refreshKernel();
    }

    /**
     * Clears the Undo buffers.
     */
    public void clearUndos() {
        kernel.undoHistory.clear();
    }

    /**
     * Moves a named element to the indicated position.
     */
    public void moveElementTo(String name, double x, double y) {
        // No refresh happens here either.
        elements.moveXY(name, x, y);
    }

    /**
     * Returns the currently active main frame. The name is ignored.
     */
    public static Frame getFrame(String name) {
        return Frames.getActiveFrame();
    }

    /**
     * Displays a simple message in the main window's status line.
     * 
     * @param msg
     *            The string to display.
     */
    public void message(String msg) {
        kernel.showStatusMessage(msg);
    }

    /**
     * Returns a CindyObject wrapping the named element.
     */
    public CindyObject getObjectForName(final String name) {
        // No check for an unknown name; the CindyObject is built from whatever findElement
        // returns.
        return new CindyObject(kernel, getElementForName(name));
    }

    /**
     * Removes a listener from those to inform if the selection changes.
     */
    public void removeSelectionListener(final KernelListener listener) {
        kernel.construction.removeListener(listener);
    }

    /**
     * Causes the construction to be redrawn.
     */
    public void redraw() {
        kernel.refreshKernel();
    }

    /**
     * Return an element by name.
     */
    public PGElement getElementForName(final String name) {
        return elements.findElement(name);
    }
    
    void fillLabelMap(Observer2 labelTable) {
        // Cleared first so labels from an earlier construction do not stay in the map.
        labelMap.clear();
        Enumeration e=labelTable.getLabelTable().keys();
        while (e.hasMoreElements()) {
            String key=(String)e.nextElement();
            labelMap.put(key, key);
        }
    }

    /**
     * Clears the marked flag on all elements of the construction.
     */
    public void clearFixedElements() {
        ElementVector elementList = getKernel().construction.elementList;
        for (int i = 0; i < elementList.size(); i++) {
            ((PGElement) elementList.elementAt(i)).attributes.setMarked(false);
        }
    }

    /**
     * Adds some elements described by stream and text to current construction.
     */
    public void loadConstruction(final Reader stream) {
        // Parsing happens in LoadConstructionTask on the job. On a lexer or parser failure, that
        // task clears the construction.
        WindowUtils.runOnJob(new LoadConstructionTask(this, stream));
    }

    /**
     * Returns the corresponding port kernel for this API.
     */
    public Dispatcher getKernel() {
        return kernel;
    }

    /**
     * Hands the reader to a ConstructionLoader and refreshes the kernel.
     */
    public void loadStream(final Reader reader) {
        final ConstructionLoader toolkit = new ConstructionLoader(this, reader);
        // The loader goes to the notifier shared by all kernels, and refreshKernel is called as
        // soon as submit returns.
        Dispatcher.repaintNotifier.submit(toolkit);
        kernel.refreshKernel();
    }

    /**
     * Stores the current construction to a Printwriter.
     */
    public void saveConstruction(final PrintWriter printWriter) {
        kernel.construction.save(printWriter, false, null);
    }

    /**
     * Allows standalone usage of the Cinderella toolkit API without showing windows.
     */
    public static String startKernel() {
        // The returned id is the key used by getApi, isRunningKernel and
        // JythonCindyLink.getCindyLink.
        return new Dispatcher().kernelId;
    }

    public static boolean isRunningKernel(final String kernelID) {
        return Dispatcher.instances.get(kernelID) != null;
    }

    /**
     * Paints a drawing into a BufferedImage.
     */
    public BufferedImage getConstructionAsEuclideanImage(int x, int y, boolean transparent) {
        EuclideanPort euclideanPort = new EuclideanPort();
        RenderOptions options = new RenderOptions();
        if (transparent) {
            options.setBackground(ColorUtil.transparent);
        }
        euclideanPort.setKernel(kernel);
        // The size is set before the kernel paints into the port, and prepare and render run
        // before the image is read.
        euclideanPort.setSize(x, y);
        kernel.paintPort(euclideanPort);
        euclideanPort.prepare();
        euclideanPort.render();
        return euclideanPort.getImage();
    }

    /**
     * Shut down this kernel.
     */
    public void shutdown() {
        WindowUtils.runOnJob(new ShutdownTask(this));
    }

    /**
     * Stops the shared notifier thread.
     */
    public void stopThread() {

        // repaintNotifier is static, so stopping it affects loadStream for every kernel, not just
        // this one.
        Dispatcher.repaintNotifier.stop();
    }

    public String getMacroName() {
        return kernel.getMacroName();
    }

    public String getMacroTooltip() {
        return kernel.getMacroTooltip();
    }

}
