/*
 * Loads a construction from a reader as a Command. The kernel is reset, then a CindyLexer and
 * CindyParser are built over the reader. The parser gets a name map filled from the construction's
 * label table and parses against the kernel. If setup or parsing fails, the construction is
 * cleared, the error logged and the method returns. On success the construction is finished,
 * flagged as loaded, and all ports are redrawn.
 */
package de.telnetec.api;

import app.editor.Command;
import app.editor.CindyLexer;
import app.editor.CindyParser;

import antlr.ANTLRException;

import de.telnetec.Version;

import java.io.Reader;

class LoadConstructionTask extends Command {
        final Reader reader;
        final Main main;

        LoadConstructionTask(final Main main, final Reader reader) {
            this.main = main;
            this.reader = reader;
        }

        @Override
        public void run() {
            // The reset comes before fillLabelMap, so the name map reflects the construction after
            // the reset.
            main.kernel.reset();

            Main.LOG.debug("LOADING");
            CindyParser parser;
            
            try {
                CindyLexer lexer;
                lexer = new CindyLexer(reader);
                parser = new CindyParser(lexer);
                // Each existing label is mapped to itself.
                main.fillLabelMap(main.kernel.construction);
                parser.nameMap=main.labelMap;
            } catch (final Exception e) {
                main.kernel.construction.clear();
                Main.LOG.error("Cannot read construction", e);
                return;
            }

            try {
                parser.port = main.kernel;
                parser.version = Version.fullVersion;
                parser.parse();
            } catch (final ANTLRException e) {
                main.kernel.construction.clear();
                Main.LOG.error("Cannot addScriptAndParse construction", e);
                return;
            }

            main.kernel.construction.finish();
            main.kernel.construction.loaded = true;
            Main.LOG.info("file read from " + main.kernel.fileDirectory + "/" + main.kernel.fileName);
            
            main.kernel.redrawAllPorts();
            main.redraw();
        }

    }
