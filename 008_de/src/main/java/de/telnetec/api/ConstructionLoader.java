/*
 * Parses a construction script from the given reader into the kernel's construction and then
 * redraws all ports; afterProcess does nothing. Setup and parsing sit in two separate tries, and
 * each logs its failure and returns before the redraw.
 */
package de.telnetec.api;

import app.editor.CindyLexer;
import app.editor.CindyParser;
import app.editor.Job;

import antlr.ANTLRException;

import de.telnetec.Version;

import java.io.Reader;

class ConstructionLoader extends Job
{
    final Reader reader;

    final Main main;

    ConstructionLoader(Main main, Reader reader)
    {
        this.main = main;
        this.reader = reader;
    }

    @Override
    public void process()
    {
        CindyParser parser;
        try
        {
            CindyLexer lexer = new CindyLexer(reader);
            parser = new CindyParser(lexer);
            // The label map is rebuilt from the current construction before the parser gets it, so
            // the parser's name map matches the construction's current elements.
            main.fillLabelMap(main.kernel.construction);
            parser.nameMap = main.labelMap;
        }
        catch (Exception e)
        {
            Main.LOG.error("Cannot read construction", e);
            return;
        }
        try
        {
            parser.port = main.kernel;
            parser.version = Version.fullVersion;
            parser.parse();
        }
        catch (ANTLRException e)
        {
            Main.LOG.error("Cannot addScriptAndParse construction", e);
            return;
        }
        main.kernel.redrawAllPorts();
    }

    @Override
    public void afterProcess()
    {
    }
}
