package de.telnetec.api;

import antlr.ANTLRException;

import de.telnetec.Version;
import de.telnetec.actions.Action;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.ConjectureIncident;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGVector;
import de.telnetec.kernel.ActionJob;
import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.parser.CindyLexer;
import de.telnetec.parser.CindyParser;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.toolkit.ColorSpace;
import de.telnetec.toolkit.MixColor;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.UI;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The main API
 * The purpose of this API is to allow access to the core functions of Cinderella.
 * Get a reference by using getApi.
 * Use getKernelIDs to obtain a list of all Cinderella instances currently running.
 */
public class Main {

    private static final Logger cat = Logger.getLogger("de.telnetec.api.Main");
    private Dispatcher dispatcher;
    private Construction program;

    /**
     * Obtain a reference to an API object using the given kernel id
     * @param kernelID
     * @return API object for the kernel, or null if no such kernel is running
     */
    public static Main getApi(String kernelID) {
        // Yields null when no kernel is registered under this id; otherwise every call wraps the
        // kernel in a new API object.
        Dispatcher kernel = Dispatcher.registry.get(kernelID);
        if (kernel == null) {
            return null;
        } else {
            return new Main(kernel, kernel.construction);
        }
    }

    /**
     * Returns all IDs of Cinderella instances. These IDs can be used to obtain API references
     * using getApi
     * @return iteration of string
     */
    public static Enumeration<String> getKernelIDs() {
        return Dispatcher.registry.keys();
    }

    /**
     * Run an action.
     * The types of actions can be obtained by getting an action template using the factories.
     * @param actionID action name
     */
    public void runAction(String actionID) {
        // Runs asynchronously in the job executor, so this returns before the action has finished.
        Action action = dispatcher.cffactory.action(actionID);
        Job aj = ActionJob.getJob(action, null, false, dispatcher);
        Tools.runInJobExecutor(aj);
    }

    private Main(Dispatcher k, Construction p) {
        dispatcher = k;
        program = p;
    }

    /**
     * Get the coords of the Object with the given name
     * @param name of object
     * @return coordinates
     */
    public Complex[] getCoordOf(String name) {
        return program.getCoordOf(name);
    }

    /**
     * Move the object with the given name to the given position.
     * @param name of object
     * @param position of object to move to
     */
    public void moveElementTo(String name, Complex[] position) {
        // Unlike the Vec overload, this does not request a redraw.
        program.moveElementTo(name, position);
    }

    /**
     * Move the object with the given name to the given position and request a redraw.
     * @param name of object
     * @param v position to move to
     */
    public void moveElementTo(String name, Vec v) {
        // The thread-safe move comes first so that the repaint shows the new position.
        program.simulateMoveThreadSafe(name, v);
        dispatcher.repaint();
    }


    /**
     * Clears all UNDO information of cinderella from memory.
     */
    public void clearUndos() {
        dispatcher.undoManager.clear();
    }

    /**
     * No redraw is requested here; call redraw() afterwards if needed.
     */
    public void moveElementTo(String name, double x, double y) {
        program.moveElementTo(name, x, y);
    }

    /**
     * Create a new algorithm object
     * @param name class name
     * @param input input
     * @param names list of labels of the output
     * @param r optional (or null) renamer
     * @return the newly created algorithm
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ClassCastException
     */
    public Algorithm addAlgorithm(String name, Vector input, Vector<String> names, Renamer r) throws ClassNotFoundException, IllegalAccessException, InstantiationException, ClassCastException {
        cat.debug("adding ".concat(name));
        // The name is resolved inside de.telnetec.algorithms, so pass "Foo" for
        // de.telnetec.algorithms.Foo. A class that is not an Algorithm fails the cast with
        // ClassCastException.
        Algorithm alg = (Algorithm) Class.forName("de.telnetec.algorithms." + name).newInstance();
        alg.setGeo((Geometry) dispatcher.construction.geometry.getValue());
        // Text algorithms skip setInput. Every other algorithm continues only when setInput
        // accepts the input.
        if (!(alg instanceof Text) && alg.setInput(input) || alg instanceof Text) {
            cat.debug("setInput worked");
            alg.createOutput(dispatcher);
            alg.recalc();
            alg.setCheckpointsToTraced();
            alg.trace();
            alg.setLabels(names, new Hashtable<String, String>(), program);
        }


        // The loop is bounded by the number of labels, so names must not be longer than the output
        // array.
        int oln = names.size();
        cat.debug("labels: " + names);
        cat.debug("outputLength: " + oln);
        PGElement[] algout = alg.getOutput();
        for (int i = 0; algout != null && i < oln; i++) {
            String label = algout[i].label;
            cat.debug(label);
            // Outputs without a label are not added to the dispatcher.
            if (label != null) {
                cat.debug("loading " + algout[i]);
                PGElement el = dispatcher.addPGElement(algout[i]);
                cat.debug("added ".concat(el.toPrintString(dispatcher.formatter)));
                // The dispatcher may give the element a different label, so the renamer gets both
                // the requested and the actual label.
                if (r != null) r.rename(label, el.label);
            }
        }
        return alg;
    }

    /**
     * Obtain the main frame of the given cinderella instance.
     * This allows you to access that Frame using other Threads.
     * In any case prefer the use of SwingUtilities for threadsafe use.<p>
     * Currently only an instance of Main is in use.
     * @param kernelID
     * @return Frame
     */
    public static Frame getFrame(String kernelID) {
        // The kernel id is not used; the same frame is returned for every kernel.
        return ResourceImage.getFrame();
    }


    public void message(String m) {
        dispatcher.message(m);
    }

    /**
     * Accessor method which creates an instance of CindyObject with a given label.
     * @param label label of the element
     * @return object instance
     */
    public CindyObject getObjectForName(String label) {
        // Each call builds a new wrapper around the element found under this label.
        return new CindyObject(dispatcher, getElementForName(label));
    }

    public void removeSelectionListener(SelectionListener sL) {
        dispatcher.construction.removeSelectionListener(sL);
    }

    /**
     * Request a redraw
     */
    public void redraw() {
        dispatcher.repaint();
    }


    /**
     * Accessor method to obtain a PGElement by it's name
     * @param name name
     * @return element
     */
    public PGElement getElementForName(String name) {
        return  program.findElementByName(name);
    }

    /**
     * Returns a unique name.
     * @param scriptname
     * @param elementname
     * @return name
     */
    public String makeUniqueName(String scriptname, String elementname) {

        // The counter starts at 1 and takes the first free label, so element "P" and script "s"
        // give "P_s,1", then "P_s,2". The name is not reserved, so two calls before adding an
        // element return the same name.
        int i = 1;
        while (program.isKnownLabel(elementname + "_" + scriptname + "," + i)) i++;
        return elementname + "_" + scriptname + "," + i;
    }

    /**
     * Rebuilds the shared mapper as an identity map over the current element labels. Clearing
     * first drops labels of elements that no longer exist.
     */
    private void updateLovalVariableMapper(Construction c) {
        localVariables.clear();
        Hashtable elems = c.getElementHash();
        Enumeration e = elems.keys();
        while (e.hasMoreElements()) {
            String el = (String) e.nextElement();
            localVariables.put(el, el);
        }
    }

    /**
     * Only clears the label flag on every element; no redraw is requested.
     */
    public void unlabelElements() {
        final PGVector pgelements = getDispatcher().construction.pgelements;
        for (int i = 0; i < pgelements.size(); i++) {
            final PGElement o = pgelements.elementAt(i);
            o.appearance.setLabeled(false);
        }
    }

    /**
     * Runs in the job executor. Resets the kernel before parsing, and any failure clears the
     * construction so no partial load remains.
     */
    public void loadConstruction(final Reader reader) {
        Tools.runInJobExecutor(new UncachedJob() {
            public void execute() {
                dispatcher.resetFromCindy();
                cat.debug("LOADING");

                CindyParser c;
                try {
                    CindyLexer cl = new CindyLexer(reader);
                    c = new CindyParser(cl);
                    updateLovalVariableMapper(dispatcher.construction);
                    c.localVariableMapper = localVariables;
                } catch (Exception exc) {
                    dispatcher.construction.clear();
                    cat.error("Cannot read construction", exc);
                    return;
                }
                try {
                    c.kernel = dispatcher;
                    c.version = Version.version;
                    c.construction();
                } catch (ANTLRException exc) {
                    dispatcher.construction.clear();
                    cat.error("Cannot addScriptAndParse construction", exc);
                    return;
                }
                // Loci are recalculated and the construction is marked changed before the program
                // is sent to the views and redrawn.
                dispatcher.construction.recalcLociNoChange();
                dispatcher.construction.hasChanged = true;
                cat.info("file read from " + dispatcher.directory + "/" + dispatcher.filename);
                dispatcher.sendProgram();
                redraw();
            }
        });
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    Hashtable<String, String> localVariables = new Hashtable<String, String>();

    /**
     * Parses into the existing construction without a reset. On failure only an error is logged
     * and nothing is cleared.
     */
    public void appendConstruction(final Reader isr) {
        Job j = new Job() {
            public void execute() {
                CindyParser c;
                try {
                    CindyLexer cl = new CindyLexer(isr);
                    c = new CindyParser(cl);
                    updateLovalVariableMapper(dispatcher.construction);
                    c.localVariableMapper = localVariables;
                } catch (Exception exc) {
                    cat.error("Cannot read construction", exc);
                    return;
                }
                try {
                    c.kernel = dispatcher;
                    c.version = Version.version;
                    c.construction();
                } catch (ANTLRException exc) {
                    cat.error("Cannot addScriptAndParse construction", exc);
                    return;
                }
                dispatcher.sendProgram();
            }

            public void returnToCache() {
            }
        };
        // The job is only queued here, so this repaint can run before the appended elements exist;
        // the job itself sends the program afterwards.
        Dispatcher.jobs.addJob(j);
        dispatcher.repaint();
    }

    /**
     * Writes the construction to the given writer.
     * @param w
     */
    public void writeConstruction(PrintWriter w) {
        dispatcher.construction.write(w, false, new ParserHelper(w));
    }

    /**
     * Returns the coords in a line separated form
     * @return one "name=coords" entry per line
     */
    public String getAllCoords() {
        StringBuffer sb = new StringBuffer(100);
        // Entries follow the key order of the element hash table, which is unspecified.
        Enumeration elements = dispatcher.construction.getElementHash().keys();
        while (elements.hasMoreElements()) {
            String s = (String) elements.nextElement();
            sb.append(s);
            sb.append("=");
            sb.append(this.getElementForName(s).printCoord(dispatcher.formatter));
            sb.append(UI.linesep);
        }
        return sb.toString();
    }

    /**
     * Returns the value of the number with the given label.
     * @param l1 label of the number
     * @return its value, or null if the element is not a number
     */
    public Complex getCoordReferenceOf(String l1) {
        // A missing label also yields null, since instanceof is false for null.
        PGElement pge = getElementForName(l1);
        if (pge instanceof PGNumber) {
            PGNumber pgNumber = (PGNumber) pge;
            return pgNumber.val;
        } else {
            return null;
        }
    }

    /**
     * Returns the last incidence conjecture of the dispatcher.
     * @return conjecture
     */
    public ConjectureIncident getLastIncidenceConjecture() {
        return dispatcher.lastIncidenceConjecture;
    }

    public void changeToAddPointMode() {
        dispatcher.mode.setValue(dispatcher.cffactory.mode("modes.SingleAdd()", null));
    }

    public static String startKernel() {
        Dispatcher kernel = new Dispatcher();
        return kernel.kernelID;
    }

    public static boolean isRunningKernel(String kernelID) {
        return Dispatcher.registry.get(kernelID) != null;
    }

    /**
     * Order matters: the port needs the dispatcher and its size before the program is sent, and a
     * recalculation and fetch before the image is read. The export's own colour space is handed
     * over after init, which would replace it with the dispatcher's.
     */
    public BufferedImage getConstructionAsEuclideanImage(int width, int height, boolean transparentBackground) {
        de.telnetec.ports.EuclideanPort ep = new EuclideanPort();
        ColorSpace cs = new ColorSpace();
        if (transparentBackground) {
            cs.setBackground(MixColor.TRANSPARENT);
        }
        ep.init(dispatcher);
        ep.colorSpace = cs;
        ep.setSize(width, height);
        dispatcher.sendProgram(ep);
        ep.forceRecalc();
        ep.fetch();
        return ep.getExportImage();
    }

    public void shutdown() {
        // Shutdown runs asynchronously in the job executor.
        Tools.runInJobExecutor(new UncachedJob() {
            public void execute() {
                System.out.println("Now calling shutdown for " + dispatcher);
                dispatcher.shutdown();
            }
        });
    }

    public void stopThread() {
        // Dispatcher.jobs is static, so this stops the job queue shared by every kernel.
        Dispatcher.jobs.shutdown();
    }

    public String getMacroname() {
        return dispatcher.getMacroName();
    }

    public String getTooltip() {
        return dispatcher.getMacroTooltip();
    }

    /**
     * Free elements are returned in construction order; the list capacity is the total element
     * count.
     */
    public ArrayList<PGElement> getFreeElements() {
        final PGVector pgelements = dispatcher.construction.pgelements;
        final ArrayList<PGElement> arrayList = new ArrayList<PGElement>(pgelements.size());
        for (int i = 0; i < pgelements.size(); i++) {
            PGElement element = pgelements.elementAt(i);
            if (element.isFree()) {
                arrayList.add(element);
            }
        }
        return arrayList;
    }
}
