/*
 * Builds a modal dialog for one hint set of a geometry element, chosen by row. The dialog holds
 * text, reveal and success messages plus an element hint, each prefilled from the hint set, above
 * a cancel and an OK button. The constructor does all layout and packing, and show only makes the
 * dialog visible.
 */
package de.telnetec.controls;

import analyzer.ActionButton;
import analyzer.EditorDialog;

import de.telnetec.geometry.GeometryElement;
import de.telnetec.geometry.HintSet;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.EasyLayout;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;

public final class StepEditorDialog {
  private EditorDialog dialog;

  public StepEditorDialog(final GeometryElement element, final int row, final Frame parent) {
    HintSet hint = element.getHintSet(row);
    dialog = ComponentFactory.createDialog(parent, "stepeditor");
    dialog.setModal(true);
    dialog.setContentLayout(new BorderLayout());

    JPanel pane = new JPanel(new EasyLayout());

    // Each message gets the same trio: a title label, a CindyScript check box and a 5-row,
    // 40-column text area.
    pane.add("c*", ComponentFactory.createLabel(Messages.getString("exercise.textmessage.title")));
    pane.add("c+n", ComponentFactory.createCheckBox("Use CindyScript"));
    pane.add("+C+n", ComponentFactory.createTextArea(hint.getTextMessage(), 5, 40));

    pane.add("c*", ComponentFactory.createLabel(Messages.getString("exercise.revealmessage.title")));
    pane.add("c+n", ComponentFactory.createCheckBox("Use CindyScript"));
    pane.add("+C+n", ComponentFactory.createTextArea(hint.getRevealMessage(), 5, 40));

    pane.add("c+", ComponentFactory.createLabel(Messages.getString("exercise.elementhint")));
    // The element hint is a single-line field, 10 columns wide.
    pane.add("C+n", ComponentFactory.createTextField(hint.getElementHint(), 10));

    pane.add("c*", ComponentFactory.createLabel(Messages.getString("exercise.successmessage.title")));
    pane.add("c+n", ComponentFactory.createCheckBox("Use CindyScript"));
    pane.add("+C+n", ComponentFactory.createTextArea(hint.getSuccessMessage(), 5, 40));

    // The form fills the BorderLayout centre, and the buttons go to the south edge below.
    dialog.getContentPane().add("Center", pane);

    pane = new JPanel();
    pane.setLayout(new EasyLayout());
    pane.add("+c*", ComponentFactory.createButton(Messages.getString("cancel")));
    ActionButton button = ComponentFactory.createButton(Messages.getString("ok"));
    // Makes OK the root pane's default button, so Enter triggers it.
    dialog.getRootPane().setDefaultButton(button);
    pane.add("c+N", button);
    dialog.getContentPane().add("South", pane);
    // Packing last sizes the dialog to the preferred sizes of every component added above.
    dialog.pack();
  }

  public final void show() {
    dialog.setVisible(true);
  }
}
