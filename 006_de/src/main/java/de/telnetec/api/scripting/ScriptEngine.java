/*
 * Base for a scripting language backend: subclasses compile source into Evaluable objects, name
 * the language and file extension, and create the editor's highlighter. It keeps the Dispatcher
 * document it serves and an optional ViewPort.
 */
package de.telnetec.api.scripting;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import javax.swing.JTextPane;

public abstract class ScriptEngine {

	protected Dispatcher document;

	private ViewPort view;

	public void setDocument(Dispatcher document) {
		this.document = document;
	}

	public abstract Evaluable compile(String source, String name);

	public abstract String getLanguage();

	public abstract void initialize();

	public abstract String getEngineName();

	public abstract void stop();

	public Dispatcher getDocument() {
		return document;
	}

	public abstract BracketHighlighter createHighlighter(JTextPane pane);

	public final void setView(ViewPort view) {
		this.view = view;
	}
	
	/**
	 * A view set through setView takes precedence; otherwise this returns the document's first
	 * port, or null when the document has none. With no view set, document must not be null.
	 */
	public final ViewPort getView() {
		if (view != null) {
			return view;
		}
		if (document.ports.size() > 0) {
			return document.ports.get(0);
		}
		return null;
	}

	public abstract String getFileExtension();

}
