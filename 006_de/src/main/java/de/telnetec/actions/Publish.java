/*
 * Publishes the construction through the first entry of a one-element PublishingMethod table. With
 * variant false it builds a modal dialog where the user edits the center, top and bottom captions,
 * and the method can add its own fields to the form. With variant true it publishes at once
 * without a dialog. The button and choice listeners receive this action and the dialog.
 * storeCaptions reads back the shared nameField, preText and postText fields, so those must first
 * be built by the dialog branch.
 */
package de.telnetec.actions;

import analyzer.ChoiceBox;
import analyzer.EquationEditor;
import analyzer.NumberField;
import analyzer.PushButton;

import de.telnetec.api.actions.HtmlExportPublishingMethod;
import de.telnetec.api.actions.PublishingMethod;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.inspector.InspectorBase;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.EasyLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Publish the construction.
 */
@Application
public class Publish extends CindyAction {

  /**
   * Set to methods[0] at the start of every performAction call.
   */
  PublishingMethod method;
  /**
   * These three editors stay null until the dialog branch of performAction creates them.
   */
  NumberField nameField;
  EquationEditor preText;
  EquationEditor postText;

  /**
   * Every entry is offered in the choice box, and performAction always starts with the first.
   */
  private static PublishingMethod[] methods = new PublishingMethod[] { new HtmlExportPublishingMethod(
      "1") };

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {

    method = methods[0];
    method.setContext(dispatcher);
    // The "name" setting is reset to the localized default folder on each run, before either
    // branch.
    method.setSetting("name", Messages.getString("publish.storefolder"));

    if (!variant) {
      final JDialog publishDialog = ComponentFactory.createDialog(
          viewPort.getParentFrame(), "publish.exportDialog");
      MessageDialog.centerOnParent(publishDialog);

      final Container dialogContents = publishDialog.getContentPane();
      dialogContents.setLayout(new BorderLayout());
      final JPanel head = new JPanel(new EasyLayout());
      final JPanel form = new JPanel(new EasyLayout());
      final JPanel buttons = new JPanel(new EasyLayout());

      final ChoiceBox methodChoice = ComponentFactory.createChoice();
      for (final PublishingMethod m : methods) {
        methodChoice.addItem(m);
      }

      head.add("c",
          ComponentFactory.createLabel(Messages.getString("publish.pubmethod")));
      head.add("+c+", methodChoice);
      head.add("c", (Component) ComponentFactory.createFiller("+", (String) null));
      head.add("---c+*N",
          (Component) ComponentFactory.createFiller("-", (String) null));

      final PushButton cancel = ComponentFactory.createButton(Messages
          .getString("publish.cancel"));
      final PushButton store = ComponentFactory.createButton(Messages
          .getString("publish.storesettings"));
      final PushButton publish = ComponentFactory.createButton(Messages
          .getString("publish.doit"));

      // Pressing Enter in the dialog triggers the publish button.
      publishDialog.getRootPane().setDefaultButton(publish);

      buttons.add("+c+", cancel);
      buttons.add("c+*", store);
      buttons.add("c+n+n", publish);

      // Cancel, store and publish each get their own listener, all sharing this action and the
      // dialog.
      cancel.addActionListener(new HideDialogListener(this, publishDialog));

      store.addActionListener(new PublishHideListener(this, publishDialog));

      publish.addActionListener(new PublishCloseListener(this, publishDialog));

      methodChoice.addItemListener(new PublishItemListener(this, publishDialog,
          form));

      // Editors are prefilled from the dispatcher's captions: center in nameField, top in preText,
      // bottom in postText. storeCaptions writes them back in the same pairing.
      nameField = ComponentFactory.createNumberField(10);
      nameField.setText(dispatcher.getCaptionCenter());

      preText = ComponentFactory.createEquationEditor(dispatcher.getCaptionTop(), 10, 60);

      preText.setBorder(BorderFactory.createTitledBorder(BorderFactory
          .createLineBorder(Color.BLACK), Messages.getString("publish.pretext.title")));

      postText = ComponentFactory.createEquationEditor(dispatcher.getCaptionBottom(), 10, 60);

      postText.setBorder(BorderFactory.createTitledBorder(BorderFactory
          .createLineBorder(Color.BLACK), Messages.getString("publish.posttext.title")));

      form.add("+c+", ComponentFactory
          .createLabel(InspectorBase.getLabel(Dispatcher.NAME_KEY)));

      form.add("C+N", nameField);
      form.add("+C+N", preText);
      form.add("+C+N", postText);

      // The method appends its own fields after the caption editors.
      method.buildPanel(form);

      dialogContents.add(BorderLayout.SOUTH, buttons);
      dialogContents.add(BorderLayout.NORTH, head);
      dialogContents.add(BorderLayout.CENTER, form);

      // Being modal, setVisible blocks until the dialog is hidden, so performAction returns only
      // after the user has finished.
      publishDialog.setModal(true);
      publishDialog.pack();
      publishDialog.setResizable(false);
      publishDialog.setVisible(true);
    } else {
      method.publish();
    }

  }

  /**
   * Copies the edited captions back to the dispatcher.
   */
  static void storeCaptions(Publish publish) {
    // If called before the dialog branch has run, nameField is null and this throws
    // NullPointerException.
    publish.dispatcher.setCaptionCenter(publish.nameField.getText());
    publish.dispatcher.setCaptionTop(publish.preText.getText());
    publish.dispatcher.setCaptionBottom(publish.postText.getText());
  }
}
