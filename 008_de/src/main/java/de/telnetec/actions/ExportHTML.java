/*
 * Publishes the construction through one of two shared PublishingMethods. perform binds the first
 * method to the dispatcher and sets display names on both. Called from the menu it publishes
 * straight away; otherwise it builds a modal dialog with a method chooser, the chosen method's
 * controls and cancel, store and publish buttons, whose listeners get this action and the dialog.
 */
package de.telnetec.actions;

import app.editor.ComboField;
import app.editor.SelectBox;

import de.telnetec.api.actions.MetaBloggerPublishingMethod;
import de.telnetec.api.actions.PublishHtmlAction;
import de.telnetec.api.actions.PublishingMethod;
import de.telnetec.controls.Localizer;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.PanelLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ExportHTML extends Action {

	/**
	 * Static, so every ExportHTML instance and every dispatcher share these two objects and any
	 * settings made on them.
	 */
	public static PublishingMethod exporters[] = new PublishingMethod[] {
			new PublishHtmlAction("1"),
			new MetaBloggerPublishingMethod("2")
	};
	
	PublishingMethod selectedExporter;
	public void perform(View p, boolean fromMenu) {
		// Each perform starts again from the first method, and only that one gets the document
		// here.
		selectedExporter = exporters[0];
		selectedExporter.setDocument(dispatcher);
		
		selectedExporter.setSetting("name", Localizer.getString("publish.storefolder"));
		exporters[1].setSetting("name", Localizer.getString("publish.posttoblog"));

		// The menu path skips the dialog and publishes with the first method's current settings.
		if (!fromMenu) {
			JDialog geditpage = ComponentFactory.createDialog(p.getFrame(),
					"publish.exportDialog");
			Container content = geditpage.getContentPane();

			content.setLayout(new BorderLayout());

			JPanel foot = new JPanel(new PanelLayout());
			JPanel north = new JPanel(new PanelLayout());
			JPanel center = new JPanel(new PanelLayout());

			
			
			ComboField methods = ComponentFactory.createComboField();

			for(PublishingMethod m : exporters){
			  methods.addItem(m);  
			};

      north.add("c", ComponentFactory.createLabel(Localizer.getString("publish.pubmethod"))); 
      north.add("+c+", methods); 
			north.add("c", (Component) ComponentFactory.createSpacer("+", "+"));
			north.add("---c+*N", (Component) ComponentFactory.createSpacer("-", " - "));
			
			SelectBox cancel = ComponentFactory.createButton(Localizer
					.getString("publish.cancel"));

			SelectBox store = ComponentFactory.createButton(Localizer
					.getString("publish.storesettings"));

			SelectBox dook = ComponentFactory.createButton(Localizer
					.getString("publish.doit"));

			// Enter in the dialog triggers the publish button.
			geditpage.getRootPane().setDefaultButton(dook);
			foot.add("+c+", cancel);
			foot.add("c+*", store);
			foot.add("c+n+n", dook);

			cancel.addActionListener(new ExportCancelListener(this, geditpage));
			store.addActionListener(new ExportStoreListener(this, geditpage));
			dook.addActionListener(new ExportPublishListener(this, geditpage));
			// The item listener gets the center panel, the same panel that receives the selected
			// method's controls below.
			methods
					.addItemListener(new ExportHTMLItemListener(this, geditpage, center));

			JPanel left = ComponentFactory.createTextPanel(dispatcher.getConstructionBelowLabel(), 10, 60);
			left.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createLineBorder(Color.black), Localizer
					.getString("publish.pretext.title")));

			JPanel right = ComponentFactory.createTextPanel(dispatcher.getConstructionAboveLabel(), 10, 60);
			right.setBorder(BorderFactory.createTitledBorder(BorderFactory
					.createLineBorder(Color.black),
					Localizer.getString("publish.posttext.title")));

		  // Only the first method's controls are shown at first, since selectedExporter was reset
		  // above.
		  selectedExporter.addControls(center);
		  
			content.add("South", foot);
      content.add("North", north);
			content.add("Center", center);
			// Being modal, the dialog blocks in setVisible until one of its listeners or the user
			// closes it.
			geditpage.setModal(true);
			geditpage.pack();
			geditpage.setResizable(false);
			geditpage.setVisible(true);
		} else {
		  selectedExporter.publish();
		}
	}
}
