/*
 * Compiles Python source into code objects bound to one shared Jython interpreter, which is
 * created on the first compile and rebuilt after reset. initialize puts a bridge object named
 * cindylink into the interpreter and defines Python helper functions that forward to it.
 * setDispatcher must run before compile, because it builds the error writer that both compile
 * errors and the compiled scripts' output go through. A failed compile writes the error to that
 * writer and returns null.
 */
package de.telnetec.api.scripting;

import de.telnetec.api.ScriptApi;
import de.telnetec.ports.Dispatcher;

import java.io.IOException;
import java.io.StringReader;

import org.python.core.Py;
import org.python.core.PyCode;
import org.python.parser.PythonGrammar;
import org.python.parser.ReaderCharStream;
import org.python.util.PythonInterpreter;

/**
 * Subclass of ScriptCompiler to compile scripts in the Python
 * programming language. 
 */
public class JythonCompiler extends ScriptCompiler {
	
    static private final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.api.scripting.JythonCompiler");

    PythonInterpreter interpreter;
    private String lastError;
    
    public ScriptOutputWriter errorWriter;

    /**
     * Parsing with PythonGrammar first checks the syntax and throws on an error before anything is
     * compiled. Py.compile_flags then builds the code object in exec mode, with the title passed
     * as the file name.
     */
    public CompiledScript compile(String source, String title) {
        if (interpreter == null) {
            initialize();
        }
        log.debug("compiling in Jython");
        PyCode compiledCode;
        try {

           PythonGrammar pp = new PythonGrammar(
               new ReaderCharStream(new StringReader(source))
           );
           pp.file_input();

           compiledCode =  Py.compile_flags(source, title, "exec", null);

           // Cleared only on success, so it holds the message of the most recent failure until a
           // later compile works.
           lastError = null;
           return new JythonCompiledScript(interpreter, source, this, compiledCode);
        } catch (Throwable th) {
           reportError(th);
           return null;
        }	    
    }

    /**
     * Writes the language name and then the throwable's message, or its toString when the message
     * is null; for example "Python error:" followed by the message.
     */
    private void reportError(Throwable th) {
        lastError = th.getMessage();
        try {
            errorWriter.write(getLanguageName()+" error:");           
            errorWriter.write(lastError != null ? lastError : th.toString());
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }


    public String getCompilerName() {
        return "de.telnetec.api.scripting.JythonCompiler";
    }


    /**
     * Dropping the interpreter makes the next compile start a new one, so variables and functions
     * from earlier runs are gone.
     */
    public void reset() {
        interpreter = null;
    }

    public String getLanguageName() {
        return "Python";
    }

    public void initialize() {
        interpreter = new PythonInterpreter();
        bindDispatcher(dispatcher);
    }

    public void setDispatcher(Dispatcher dispatcher) {
        super.setDispatcher(dispatcher);
        errorWriter = new ScriptOutputWriter(dispatcher.getScriptTree());
    }


    /**
     * Runs again for every new interpreter, so each one starts with allpoints as an empty list and
     * the helpers defined. drawpoint picks the bridge call by argument count: one argument is
     * passed as a point tuple, two as x and y, and any other count does nothing.
     */
    private void bindDispatcher(Dispatcher dispatcher) {
       interpreter.set("cindylink", new ScriptApi(dispatcher));

       if (dispatcher.getScriptBridge() != null) {
           dispatcher.getScriptBridge().attach(interpreter);
       }

       interpreter.exec("allpoints=[]");
       interpreter.exec("def setlinecolor(_r,_g,_b): cindylink.setLineColor(_r,_g,_b)");
       interpreter.exec("def setpointcolor(_r,_g,_b): cindylink.setPointColor(_r,_g,_b)");
       interpreter.exec("def setfillcolor(_r,_g,_b): cindylink.setFillColor(_r,_g,_b)");
       interpreter.exec("def settextcolor(_r,_g,_b): cindylink.setTextColor(_r,_g,_b)");
       interpreter.exec("def drawsegment(_a,_b): cindylink.drawSegment(_a,_b)");
       interpreter.exec("def drawline(_x1,_y1,_x2,_y2): cindylink.drawLine(_x1,_y1,_x2,_y2)");
       interpreter.exec("def drawrect(_x,_y,_w,_h): cindylink.drawRect(_x,_y,_w,_h)");
       interpreter.exec("def fillrect(_x,_y,_w,_h): cindylink.fillRect(_x,_y,_w,_h)");
       interpreter.exec("def drawtext(_s,_x,_y): cindylink.drawText(_s,_x,_y)");
       interpreter.exec("def sleep(_t): cindylink.sleep(_t)");
       interpreter.exec("def getMouseX(): return cindylink.getMouseX()");
       interpreter.exec("def getMouseY(): return cindylink.getMouseY()");
       interpreter.exec("def drawpoint(*args):\n"
          + "  l = len(args)\n"
          + "  if l == 1:\n"
          + "    cindylink.drawPointTuple(args[0])\n"
          + "  elif l == 2:\n"
          + "    cindylink.drawPointXY(args[0],args[1])"
       );
       interpreter.exec("def setorigin(_a): cindylink.setOrigin(_a)");
       interpreter.exec("def err(_x): cindylink.err(_x)");
       interpreter.exec("def element(_x): return cindylink.getElementByLabel(_x)");

    }


}
