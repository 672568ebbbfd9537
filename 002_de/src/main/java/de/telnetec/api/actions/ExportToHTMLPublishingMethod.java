/*
 * Publishes the construction as a saved file plus an HTML page in a chosen folder. init loads the
 * last folder from the "folder" preference and derives default names from the dispatcher's current
 * file; addCustomSettings builds text fields prefilled with these; store reads the fields back,
 * saves the folder preference, ensures a .cdy extension and points the dispatcher at the new file;
 * publish writes both files. store needs the fields from addCustomSettings, and publish relies on
 * the file and names store set.
 */
package de.telnetec.api.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.Intl;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JTextFieldWrapper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;

public class ExportToHTMLPublishingMethod extends PublishingMethod {

	private String filename;
	private String htmlname;
	
	private JTextFieldWrapper folderField;
	private CButton chooseFolderButton;
	private JTextFieldWrapper filenameField;
	private JTextFieldWrapper htmlnameField;

	/**
	 * Loaded from the "folder" preference in init and written back to it in store.
	 */
	private String folderToStore;

	public ExportToHTMLPublishingMethod(String identifier) {
		super(identifier);
	}

	public void init(Dispatcher dispatcher) {
		super.init(dispatcher);
		folderToStore = getPreferenceSetting("folder");

		File file = this.dispatcher.getFile();
		if (file == null) {
			// Without a current file the localized default name is used.
			filename = Intl.getString("defaultFileName");
		} else {
			filename = file.getName();
		}
		// Drops the last four characters and appends ".html", so "graph.cdy" becomes "graph.html";
		// Math.max keeps names shorter than four characters from failing, giving just ".html".
		htmlname = filename.substring(0, Math.max(0, filename.length() - 4)).concat(".html");
		
		System.out.println("folderToStore = " + folderToStore);
		System.out.println("filename = " + filename);
		System.out.println("htmlname = " + htmlname);

	}

	public void store() {
		folderToStore = folderField.getText();
		System.out.println("setting folderToStore = " + folderToStore);
		setPreferenceSetting("folder", folderToStore);
		
		filename = filenameField.getText();
		// The check ignores case, so "Graph.CDY" is kept while "graph" becomes "graph.cdy".
		if (!filename.toLowerCase().endsWith(".cdy"))
			filename = filename.concat(".cdy");
		htmlname = htmlnameField.getText();
		
		// The file is built from the folder field's text and the extended name.
		dispatcher.setFile(new File(folderField.getText(), filename));
	}


	public void publish() {
		FileOps.save(dispatcher, dispatcher.getFile());
		// The HTML page goes to the stored folder under htmlname, with false passed as writeHTML's
		// flag.
		FileOps.writeHTML(dispatcher, new File(folderToStore, htmlname), false);
	}


	public void addCustomSettings(JPanel settings) {
		folderField = UI.createTextField(10);
		folderField.setText(folderToStore);
		filenameField = UI.createTextField(10);
		htmlnameField = UI.createTextField(10);
		chooseFolderButton = UI.createButton("\u2026", "\u2026");
		
		settings.add("+c+", UI.createLabel(Intl.getString("publish.html.tofolder")));
		settings.add("C", folderField);
		settings.add("+c+N", (Component) chooseFolderButton);

		// The chooser starts at the folder field's current text and writes the choice back into
		// that field, where store later reads it.
		chooseFolderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selectedFolder =  FileOps.selectFolder(folderField.getText(), "publish.html", (Component) chooseFolderButton);
				System.err.println("selectedFolder = " + selectedFolder);
				folderField.setText(selectedFolder);
			}
		});
		
		filenameField.setText(filename);
		htmlnameField.setText(htmlname);
		settings.add("+c+", UI.createLabel(Intl.getString("publish.html.filename")));
		settings.add("C+", filenameField);
		settings.add("+c+", UI.createLabel(Intl.getString("publish.html.htmlname")));
		settings.add("C+N", htmlnameField);
		
	}



}
