/*
 * Gives outside code a handle on one construction held by a registered Dispatcher: it moves,
 * deletes and reads elements by label, loads a construction from a Reader either at once or
 * through a scheduled job, and saves it. Both load paths build a CindyLexer and CindyParser,
 * refill the shared nameMap with the kernel's current labels, give it to the parser along with the
 * dispatcher and current version, and then parse. Changes take effect by scheduling the dispatcher
 * on the static scheduler.
 */
package de.telnetec.api;

import de.telnetec.Version;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.Job;
import de.telnetec.math.Vec;
import de.telnetec.parser.CindyLexer;
import de.telnetec.parser.CindyParser;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class ConstructionController
{
    private static final Logger logger = Logger.getLogger("de.telnetec.api.Main");


    private Dispatcher dispatcher;
    private Construction construction;

    /**
     * Maps each label to itself; collectNames refills it before every parse and the parser
     * receives it as existingNames, so load and any pending loadAsync job share one table.
     */
    Hashtable nameMap = new Hashtable();


    /**
     * Returns null when no dispatcher is registered under the name; otherwise builds a new
     * controller on each call, bound to that dispatcher and its kernel.
     */
    public static ConstructionController find(String name) {
        Dispatcher d = (Dispatcher) Dispatcher.dispatchers.get(name);
        if (d == null) return null;
        return new ConstructionController(d, d.kernel);
    }


    private ConstructionController(Dispatcher d, Construction c) {
        this.dispatcher = d;
        this.construction = c;
    }


    public void setPosition(String name, Vec position) {
        // The move is only stored here; scheduling the dispatcher afterwards is what gets the
        // change processed.
        construction.moveByLabel(name, position);
        Dispatcher.scheduler.schedule(dispatcher);
    }

    public void deleteElement(String name) {
        dispatcher.remove(name);
        // Views may be absent, so only the dispatcher's own removal is unconditional.
        if (dispatcher.views != null) {
            dispatcher.views.removeElement(name, false);
        }
    }

    public void refresh() {
        Dispatcher.scheduler.schedule(dispatcher);
    }

    public PGElement getElement(String name) {
        return construction.getElement(name);
    }

    private void collectNames(Construction construction) {
        // Cleared first so labels from an earlier load do not remain in the table.
        nameMap.clear();
        for (Enumeration en=construction.getLabelMap().keys(); en.hasMoreElements();) {
            String name = (String) en.nextElement();
            nameMap.put(name, name);
        }
    }

    public void load(Reader is) {
        // The dispatcher is reset before parsing, so collectNames below sees the kernel only after
        // this reset.
        dispatcher.reset();
        logger.debug("LOADING");

        CindyParser parser;

        try {
            CindyLexer lexer = new CindyLexer(is);
            parser = new CindyParser(lexer);
            collectNames(dispatcher.kernel);
            parser.existingNames = nameMap;
        } catch (Exception e) {
            // If the lexer or parser cannot be set up, the kernel is reset and the method returns
            // before any update or refresh.
            dispatcher.kernel.reset();
            logger.error("Cannot read construction", e);
            return;
        }

        try {
            /*
             * Parsing cind-file to Construction
             */
            parser.dispatcher = dispatcher;
            // The parser needs its dispatcher and version set before parseDocument runs.
            parser.version = Version.current;
            parser.parseDocument();
        } catch (antlr.ANTLRException e) {
            // On a parse error the kernel is reset and the method returns, skipping updateLocus,
            // the modified flag and the refresh.
            dispatcher.kernel.reset();
            logger.error("Cannot addScriptAndParse construction", e);
            return;
        }

        // These steps run only after a successful parse: recompute loci, mark the kernel modified,
        // update the dispatcher, then schedule it.
        dispatcher.kernel.updateLocus();


        dispatcher.kernel.modified = true;
        logger.info("file read from "+dispatcher.kernel.title+"/"+dispatcher.kernel.fileName);

        dispatcher.update();
        refresh();
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }


    /**
     * Unlike load, this path does not reset the dispatcher or kernel, and on failure it only logs.
     * It also skips updateLocus and the modified flag. The parse job is scheduled ahead of the
     * dispatcher itself.
     */
    public void loadAsync(final Reader is) {
        final Job job = new Job() {
            public void execute() {
                CindyParser parser;
                try {
                    CindyLexer lexer = new CindyLexer(is);
                    parser = new CindyParser(lexer);
                    collectNames(dispatcher.kernel);
                    parser.existingNames = nameMap;
                } catch (Exception e) {
                    logger.error("Cannot read construction", e);
                    return;
                }

                try {
                    /*
                     * Parsing cind-file to Construction
                     */
                    parser.dispatcher = dispatcher;
                    parser.version = Version.current;
                    parser.parseDocument();
                } catch (antlr.ANTLRException e) {
                    logger.error("Cannot addScriptAndParse construction", e);
                    return;
                }

                dispatcher.update();
            }


            public void recycle() {
            }
        };

        Dispatcher.scheduler.schedule(job);
        Dispatcher.scheduler.schedule(dispatcher);
    }


    public void save(PrintWriter out) {
        // Writes the kernel's construction through writeConstructionSimple with false and null as
        // its options.
        dispatcher.kernel.writeConstructionSimple(out, false, null);
    }

    public static String getVersion() {
        // Builds a throwaway Dispatcher only to read its kernelId.
        return new Dispatcher().kernelId;
    }


    public static boolean exists(String string) {
        // Checks the static registry without creating a controller.
        return (Dispatcher.dispatchers.get(string) != null);

    }
}
