package de.telnetec.api.actions;

import app.editor.NumberField;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.Localizer;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ComponentFactory;

import java.awt.Component;
import java.io.File;

import javax.swing.JPanel;

/**
 * Publishing method that saves the construction as a .cdy file and exports an HTML page into a
 * chosen folder. The folder is remembered in the setting "folder".
 */
public class PublishHtmlAction extends PublishingMethod
{
    /** The field that holds the folder */
    NumberField folderField;

    /** The button used to select a folder */
    ActionButton browseButton;

    /** The name of the folder where files should be stored */
    private String folder;

    /** The filename of the construction */
    private String fileName;

    /** The file field, to select the filenames */
    private NumberField fileNameField;

    /** The the html filename */
    private String htmlName;

    /** the html file field */
    private NumberField htmlNameField;

    /**
     * Create a new publisher with the given name
     * 
     * @param name
     *            the name
     */
    public PublishHtmlAction(String name)
    {
        super(name);
    }

    /**
     * Store the document
     * 
     * @param doc
     *            the new value
     */
    @Override
    public void setDocument(Dispatcher doc)
    {
        super.setDocument(doc);

        folder = getSetting("folder");

        File f = this.document.getFile();
        if (f == null)
            fileName = Localizer.getString("defaultFileName");
        else
            fileName = f.getName();

        // Drops the last four characters, normally ".cdy", and appends ".html". For example,
        // "tri.cdy" gives "tri.html", and a name shorter than four characters gives just ".html".
        htmlName = fileName.substring(0, Math.max(0, fileName.length() - 4))
                .concat(".html");
        
        System.out.println("folderToStore = " + folder);
        System.out.println("filename = " + fileName);
        System.out.println("htmlname = " + htmlName);
    }

    /**
     * Start the publication
     */
    @Override
    public void start()
    {
        // Reads the text fields, so addControls must have run before start. The chosen folder is
        // saved as the setting.
        folder = folderField.getText();
        System.out.println("setting folderToStore = " + folder);
        setSetting("folder", folder);
        fileName = fileNameField.getText();
        // The suffix check ignores case. "Tri" becomes "Tri.cdy", while "Tri.CDY" is kept as it
        // is.
        if (!fileName.toLowerCase().endsWith(".cdy"))
        {
            fileName = fileName.concat(".cdy");
        }
        htmlName = htmlNameField.getText();
        // Points the document's file into the chosen folder, so that publish saves the
        // construction there.
        document.setFile(new File(folderField.getText(), fileName));
    }

    /**
     * Perform the actual publication
     */
    @Override
    public void publish()
    {
        // Depends on start having set the document's file, the folder and the HTML name.
        FileOps.saveConstructionTo(document, document.getFile());
        FileOps.exportHtml(document, new File(folder, htmlName), false);
    }

    /**
     * Add controls to choose the directory to publish to.
     * 
     * @param disclosure
     *            the panel to add the coontrols to
     */
    @Override
    public void addControls(JPanel disclosure)
    {
        // The fields are filled from values computed in setDocument, so setDocument must run
        // before addControls.
        folderField = ComponentFactory.createTextField(10);
        folderField.setText(folder);
        fileNameField = ComponentFactory.createTextField(10);
        htmlNameField = ComponentFactory.createTextField(10);
        browseButton = ComponentFactory.createButton("\u2026", "\u2026");
        disclosure.add("+c+", ComponentFactory
                .createLabel(Localizer.getString("publish.html.tofolder")));
        disclosure.add("C", folderField);
        disclosure.add("+c+N", (Component) browseButton);
        browseButton.addActionListener(new FolderChooserListener(this));

        fileNameField.setText(fileName);
        htmlNameField.setText(htmlName);
        disclosure.add("+c+", ComponentFactory
                .createLabel(Localizer.getString("publish.html.filename")));
        disclosure.add("C+", fileNameField);
        disclosure.add("+c+", ComponentFactory
                .createLabel(Localizer.getString("publish.html.htmlname")));
        disclosure.add("C+N", htmlNameField);
    }

}
