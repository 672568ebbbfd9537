/*
 * Compiles Python source with Jython into PyCode and wraps it in a JythonScript bound to one
 * shared PythonInterpreter. The interpreter is created on the first compile or by an explicit
 * initEngine call. bindApi then preloads it with a cindylink object and thin Python wrapper
 * functions, so scripts can call drawing, colour and input helpers by short names. Compile
 * failures are not thrown: the message is kept in lastError and written, with its stack trace, to
 * the ScriptHelper built in attach. attach must therefore have run before any compile fails.
 */
package de.telnetec.api.scripting;

import de.telnetec.api.JythonCindyLink;
import de.telnetec.ports.Dispatcher;

import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JTextPane;

import org.apache.log4j.Logger;
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.util.PythonInterpreter;

/**
 * 
 * The Jython compiler and runtime.
 * 
 * There is a single interpreter that is initialized on first use.
 * 
 * @see #initEngine()
 * @see #bindApi(Dispatcher)
 * 
 */
public class JythonCompiler extends ScriptCompilerBase {
	private static final Logger LOGGER = Logger
			.getLogger("de.telnetec.api.scripting.JythonCompiler");
	PythonInterpreter interpreter;
	private String lastError;
	public ScriptHelper scriptHelper;

	@Override
	public CompileResult compile(String text, String filename) {
		if (interpreter == null) {
			initEngine();
		}

		LOGGER.debug("compiling in Jython");
		try {
			// "exec" mode compiles the text as a sequence of module-level statements; the filename
			// only labels the code in tracebacks.
			PyCode compiled = Py.compile_flags(text, filename, "exec", null);
			lastError = null;
			return new JythonScript(interpreter, text, this, compiled);
		} catch (Throwable e) {
			recordError(e);
			return null;
		}
	}

	private void recordError(Throwable t) {
		lastError = t.getMessage();
		try {
			scriptHelper.write(getLanguageName() + " error:");
			// Falls back to toString when the throwable has no message, so a line always follows
			// the heading.
			scriptHelper.write(lastError != null ? lastError : t.toString());
			// Sends the stack trace to the same helper output as the message above.
			t.printStackTrace(new PrintWriter(scriptHelper));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getName() {
		return "de.telnetec.api.scripting.JythonCompiler";
	}

	@Override
	public void dispose() {
		// The next compile builds and binds a fresh interpreter, so Python globals defined by
		// earlier scripts are lost.
		interpreter = null;
	}

	@Override
	public String getLanguageName() {
		return "Python";
	}

	@Override
	public void initEngine() {
		interpreter = new PythonInterpreter();
		bindApi(dispatcher);
	}

	@Override
	public EditorSupport createEditorSupport(JTextPane pane) {
		return new TextPaneEditorSupport(pane);
	}

	@Override
	public void attach(Dispatcher dictatur) {
		super.attach(dictatur);
		scriptHelper = new ScriptHelper(dictatur.getScriptAssignments());
	}

	private void bindApi(Dispatcher disp) {
		// cindylink must exist before the exec calls below, because every defined function
		// delegates to it.
		interpreter.set("cindylink", new JythonCindyLink(disp));
		// Binding the graph algorithm is optional and is skipped when the dispatcher has none.
		if (disp.getGraphAlgorithm() != null) {
			disp.getGraphAlgorithm().bindInterpreter(interpreter);
		}
		// allpoints is reset to an empty list each time an interpreter is bound.
		interpreter.exec("allpoints=[]");

		// basic functions
		interpreter
				.exec("def setlinecolor(_r,_g,_b): cindylink.setLineColor(_r,_g,_b)");
		interpreter
				.exec("def setpointcolor(_r,_g,_b): cindylink.setPointColor(_r,_g,_b)");
		interpreter
				.exec("def setfillcolor(_r,_g,_b): cindylink.setFillColor(_r,_g,_b)");
		interpreter
				.exec("def settextcolor(_r,_g,_b): cindylink.setTextColor(_r,_g,_b)");
		interpreter
				.exec("def drawsegment(_a,_b): cindylink.drawSegment(_a,_b)");
		interpreter
				.exec("def drawline(_x1,_y1,_x2,_y2): cindylink.drawLine(_x1,_y1,_x2,_y2)");
		interpreter
				.exec("def drawrect(_x,_y,_w,_h): cindylink.drawRect(_x,_y,_w,_h)");
		interpreter
				.exec("def fillrect(_x,_y,_w,_h): cindylink.fillRect(_x,_y,_w,_h)");
		interpreter
				.exec("def drawtext(_s,_x,_y): cindylink.drawText(_s,_x,_y)");

		// general functions
		interpreter.exec("def sleep(_t): cindylink.sleep(_t)");
		interpreter
				.exec("def getMouseX(): return cindylink.getMouseX()");
		interpreter
				.exec("def getMouseY(): return cindylink.getMouseY()");
		// drawpoint branches on the number of arguments: one argument is passed on as a tuple, two
		// as x and y. Any other count does nothing.
		interpreter
				.exec("def drawpoint(*args):\n  l = len(args)\n  if l == 1:\n    cindylink.drawPointTuple(args[0])\n  elif l == 2:\n    cindylink.drawPointXY(args[0],args[1])");
		interpreter
				.exec("def setorigin(_a): cindylink.setOrigin(_a)");
		interpreter.exec("def err(_x): cindylink.err(_x)");
		interpreter
				.exec("def element(_x): return cindylink.getElementByLabel(_x)");
	}

}
