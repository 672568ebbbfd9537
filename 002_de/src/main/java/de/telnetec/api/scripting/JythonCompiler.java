/*
 * Supplies Jython as a script language. One PythonInterpreter is created lazily on the first
 * compile or on reset, filled with helper functions, and shared by every JythonCode it produces.
 * Compilation parses the source in exec mode; success clears errorMessage. On failure the message
 * and stack trace go to appendingWriter and null is returned. setDispatcher has to be called
 * before compiling, because setupLocals and handleException read the dispatcher or its writer.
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

public class JythonCompiler extends ScriptCompiler {

	private static final Logger cat = Logger.getLogger("de.telnetec.api.scripting.JythonCompiler");
	public static final String ID = JythonCompiler.class.getName();
	PythonInterpreter py;
	private String errorMessage;

	public AppendingWriter appendingWriter;

	public CompiledCode condenseAndAnalyse(String exprin, String context) {
		if (py == null)
			resetScriptRuntime();

		cat.debug("compiling in Jython");
		try {
			// context becomes the file name Jython reports in errors, for example "Script
			// (Python)" for an unnamed script.
			PyCode code = Py.compile_flags(exprin, context, org.python.core.CompileMode.exec, new org.python.core.CompilerFlags());
			errorMessage = null;
			return new JythonCode(py, exprin, this, code);
		} catch (Throwable e) {
			handleException(e);
			// Callers get null rather than an error object, so they have to check the result; the
			// message is then available from getError.
			return null;
		}
	}

	private void handleException(Throwable e) {
		errorMessage = e.getMessage();
		try {
			appendingWriter.write(getHumanReadableName() + " error:");
			// Throwables without a message are printed using toString, so the line is never empty.
			appendingWriter.write(errorMessage != null ? errorMessage : e.toString());
			e.printStackTrace(new PrintWriter(appendingWriter));
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	public String getIdentifier() {
		return ID;
	}

	public void shutdown() {
		py = null;
	}

	public String getHumanReadableName() {
		return "Python";
	}

	public void resetScriptRuntime() {
		// A fresh interpreter discards every variable left by earlier scripts before the helpers
		// are defined again.
		py = new PythonInterpreter();
		setupLocals(dispatcher);
	}

	public SyntaxHighlighter getHighlighterFor(JTextPane text) {
		return new JythonHighlighter(text);
	}

	public String getError() {
		return errorMessage;
	}

	public void setDispatcher(Dispatcher dispatcher1) {
		super.setDispatcher(dispatcher1);

		appendingWriter = new AppendingWriter(dispatcher.getAssignments());
		
	}
	
	private void setupLocals(Dispatcher dispatcher) {

		py.set("cindylink", new JythonCindyLink(dispatcher));
		// The graph algorithm is optional; when one is present it adds its own Python names.
		if (dispatcher.getGraphAlgorithm() != null)
			dispatcher.getGraphAlgorithm().setupPythonLocals(py);
		
		py.exec("allpoints=[]");
		py.exec("def setlinecolor(_r,_g,_b): cindylink.setLineColor(_r,_g,_b)");
		py.exec("def setpointcolor(_r,_g,_b): cindylink.setPointColor(_r,_g,_b)");
		py.exec("def setfillcolor(_r,_g,_b): cindylink.setFillColor(_r,_g,_b)");
		py.exec("def settextcolor(_r,_g,_b): cindylink.setTextColor(_r,_g,_b)");
		py.exec("def drawsegment(_a,_b): cindylink.drawSegment(_a,_b)");
		py.exec("def drawline(_x1,_y1,_x2,_y2): cindylink.drawLine(_x1,_y1,_x2,_y2)");
		py.exec("def drawrect(_x,_y,_w,_h): cindylink.drawRect(_x,_y,_w,_h)");
		py.exec("def fillrect(_x,_y,_w,_h): cindylink.fillRect(_x,_y,_w,_h)");
		py.exec("def drawtext(_s,_x,_y): cindylink.drawText(_s,_x,_y)");
		py.exec("def sleep(_t): cindylink.sleep(_t)");
		py.exec("def getMouseX(): return cindylink.getMouseX()");
		py.exec("def getMouseY(): return cindylink.getMouseY()");
		// drawpoint takes either one tuple or separate x and y values; any other number of
		// arguments does nothing.
		py.exec("def drawpoint(*args):\n  l = len(args)\n  if l == 1:\n    cindylink.drawPointTuple(args[0])\n  elif l == 2:\n    cindylink.drawPointXY(args[0],args[1])");
		py.exec("def setorigin(_a): cindylink.setOrigin(_a)");
		py.exec("def err(_x): cindylink.err(_x)");
		py.exec("def element(_x): return cindylink.getElementByLabel(_x)");
	}
}
