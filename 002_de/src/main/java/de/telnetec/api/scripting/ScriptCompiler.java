/*
 * Base class for language back ends. Subclasses compile source into CompiledCode and manage their
 * own runtime, while this class holds the shared dispatcher and an optional current view port.
 */
package de.telnetec.api.scripting;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import javax.swing.JTextPane;

public abstract class ScriptCompiler {
	protected Dispatcher dispatcher;

	public void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	abstract public CompiledCode condenseAndAnalyse(String exprin, String context);

	abstract public String getIdentifier();

	abstract public void shutdown();

	abstract public String getHumanReadableName();

	abstract public void resetScriptRuntime();

	
	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	abstract public SyntaxHighlighter getHighlighterFor(JTextPane text);

	private ViewPort port;
	public void setCurrentPort(ViewPort port) {
		this.port = port;
	}
	
	/**
	 * With no port set, this returns the dispatcher's first port, or null when the dispatcher has
	 * no ports.
	 */
	public ViewPort getPort() {
		if (port != null)
			return port;
		
		if(dispatcher.ports.size()>0)
			return dispatcher.ports.elementAt(0);
		
		return null;
	}
}
