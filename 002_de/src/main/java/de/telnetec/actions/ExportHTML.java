/*
 * Publishes the construction with one of two PublishingMethods. Without shift, a modal dialog
 * offers a method chooser, a settings panel for the chosen method, and cancel, store and publish
 * buttons. With shift, the first method publishes at once with no dialog. currentMethod is the
 * state shared by doIt and the three listener classes: switching the combo box deselects the old
 * method and initializes the new one, Store saves the settings, and Publish saves and then
 * publishes.
 */
package de.telnetec.actions;

import de.telnetec.api.actions.ExportToHTMLPublishingMethod;
import de.telnetec.api.actions.MetaBloggerPublishingMethod;
import de.telnetec.api.actions.PublishingMethod;
import de.telnetec.controls.Intl;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JButtonWrapper;
import de.telnetec.toolkit.swingimpl.JComboBoxWrapper;
import de.telnetec.toolkit.swingimpl.JTextAreaWrapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ExportHTML extends Action {
	public final static int OK = 0;

	public final static int CANCEL = 1;

	public final static int AGAIN = 2;

	private JTextArea preText;

	private JTextArea postText;

	/**
	 * Static, so every instance shares these method objects, and their settings persist across
	 * invocations.
	 */
	public static PublishingMethod[] publishingMethods =new PublishingMethod[] { 
			new ExportToHTMLPublishingMethod("1"),
			new MetaBloggerPublishingMethod("2") };

	/**
	 * The method whose settings the dialog shows. Between a DESELECTED and a SELECTED event it is
	 * null.
	 */
	private PublishingMethod currentMethod;

	PublishingMethod getCurrentMethod() {
		return currentMethod;
	}

	void setCurrentMethod(PublishingMethod method) {
		currentMethod = method;
	}

	@Override
	public void doIt(ViewPort curPort, boolean shiftdown) {
		// Each run starts again with the first method and re-initializes it. Both display names
		// are set here from Intl.
		currentMethod=publishingMethods[0];
		currentMethod.init(dispatcher);
		currentMethod.setPreferenceSetting("name",Intl.getString("publish.storefolder"));
		// The second method is only named here; it is initialized when it is picked in the combo
		// box.
		publishingMethods[1].setPreferenceSetting("name",Intl.getString("publish.posttoblog"));
		if (!shiftdown) {
			final JDialog exportDialog = UI.createDialog(
					curPort.getFrame(), "publish.exportDialog");
			Container contentPane = exportDialog.getContentPane();
			contentPane.setLayout(new BorderLayout());
			// we use a BorderLayout for the whole window, because we want the buttons at the very bottom
			JPanel buttons = new JPanel(new EasyLayout());
			JPanel choicepanel = new JPanel(new EasyLayout());
			JPanel settings = new JPanel(new EasyLayout());

			// The items are the PublishingMethod objects themselves, and SwitchMethodListener
			// casts the selected item back.
			JComboBoxWrapper comboBoxWrapper = UI.createChoiceNoIntl();
			for (PublishingMethod publishingMethod:publishingMethods) {
				comboBoxWrapper.addItem(publishingMethod);
			}

			choicepanel.add("c",UI.createLabel(Intl.getString("publish.pubmethod")));
			choicepanel.add("+c+",comboBoxWrapper);
			choicepanel.add("c",(Component) UI.createButton("+", "+"));
			choicepanel.add("---c+*N",(Component) UI.createButton("-", " - "));
			JButtonWrapper cancelButton = UI.createButton(Intl.getString("publish.cancel"));
			JButtonWrapper storeButton = UI.createButton(Intl.getString("publish.storesettings"));
			JButtonWrapper publishButton = UI.createButton(Intl.getString("publish.doit"));
			// Pressing Enter triggers the publish button.
			exportDialog.getRootPane().setDefaultButton(publishButton);
			buttons.add("+c+",cancelButton);
			buttons.add("c+*",storeButton);
			buttons.add("c+n+n",publishButton);

			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					exportDialog.setVisible(false);
				}
			});
			storeButton.addActionListener(new StoreListener(exportDialog));
			publishButton.addActionListener(new PublishListener(exportDialog));
			comboBoxWrapper.addItemListener(new SwitchMethodListener(exportDialog,settings));

			JTextAreaWrapper preTextArea=UI.createTextArea(dispatcher.getPreText(), 10, 60);
			preTextArea.setBorder(BorderFactory.createTitledBorder(BorderFactory
		                      .createLineBorder(Color.BLACK),Intl.getString("publish.pretext.title")));
			JTextAreaWrapper postTextArea=UI.createTextArea(dispatcher.getPostText(), 10, 60);
			postTextArea.setBorder(BorderFactory.createTitledBorder(BorderFactory
		                      .createLineBorder(Color.BLACK),Intl.getString("publish.posttext.title")));
			// Fills the settings panel for the first method before any selection event.
			currentMethod.addCustomSettings(settings);

			contentPane.add("South", buttons);
			contentPane.add("North", choicepanel);
			contentPane.add("Center", settings);
			
			// Modal, so setVisible blocks until a button hides the dialog or it is closed.
			exportDialog.setModal(true);
			exportDialog.pack();
			exportDialog.setResizable(false);
			exportDialog.setVisible(true);
		} else {
			// In the shift path store is not called, so the method publishes with whatever
			// settings it already holds.
			currentMethod.publish();
		}
	}

	/**
	 * Saves the current method's settings and closes the dialog without publishing.
	 */
	private class StoreListener implements ActionListener {
		private final JDialog exportDialog;

		public StoreListener(final JDialog exportDialog) {
			this.exportDialog = exportDialog;
		}

		public void actionPerformed(ActionEvent e) {
			currentMethod.store();
			exportDialog.setVisible(false);
		}
	}

	/**
	 * Settings are stored before publishing, so publish runs with them. The dialog is hidden
	 * first, so the modal dialog is gone while publishing runs.
	 */
	private class PublishListener implements ActionListener {
		private final JDialog exportDialog;

		public PublishListener(final JDialog exportDialog) {
			this.exportDialog = exportDialog;
		}

		public void actionPerformed(ActionEvent e) {
			currentMethod.store();
			exportDialog.setVisible(false);
			currentMethod.publish();
		}
	}

	/**
	 * When the combo box changes, it first fires DESELECTED for the old item, then SELECTED for
	 * the new one.
	 */
	private class SwitchMethodListener implements ItemListener {
		private JDialog exportDialog;
		final JPanel settings;

		public SwitchMethodListener(JDialog exportDialog,
				JPanel settings) {
			this.exportDialog = exportDialog;
			this.settings = settings;
		}

		public void itemStateChanged(ItemEvent e) {
			switch (e.getStateChange()) {
			case ItemEvent.SELECTED:
				// After a DESELECTED event currentMethod is already null, so this branch only
				// handles a SELECTED event without a prior DESELECTED.
				if (currentMethod != null) {
					currentMethod.deselect();
					// Cleared so the new method's controls do not sit beside the old ones.
					settings.removeAll();
				}
				currentMethod = (PublishingMethod) e.getItem();
				currentMethod.init(dispatcher);
				currentMethod.addCustomSettings(settings);
				// pack resizes the dialog to the new settings, even though the user cannot resize
				// it.
				exportDialog.pack();
				break;
			case ItemEvent.DESELECTED:
				currentMethod.deselect();
				settings.removeAll();
				currentMethod = null;
				exportDialog.pack();
				break;
			}
		}
	}

	

}
