/*
 * Plain holder that groups a document, its view and its PortFrame controller, each set and read
 * through its own accessor without checks.
 */
package de.telnetec.controls;

import de.telnetec.ports.Document;
import de.telnetec.ports.View;

public class ApplicationWindow
{

	private View window;

	private Document document;
	
	private PortFrame controller;

	public View getWindow()
	{
		return window;
	}

	public Document getDocument()
	{
		return document;
	}

	public void setDocument(Document document)
	{
		this.document = document;
	}

	public void setWindow(View owner)
	{
		this.window = owner;
	}

	public void setController(PortFrame controller)
	{
		this.controller = controller;
	}
	
	public PortFrame getController()
	{
		return controller;
	}
	
	/**
	 * Prints the document, controller and window in that order, with unset fields shown as null.
	 */
	@Override
	public String toString()
	{
		return "ApplicationWindow["+document + ","+controller+","+ window + "]";
	}
}
