/*
 * Keeps the graph-algorithm dialog's controls in step with one checkbox. Each toggle stores the
 * checkbox state in the algorithm's useOwnAlgorithm flag and then enables the first path field and
 * its button along with it. The control group takes the opposite state. The second checkbox
 * follows the first, while the second path field and button need both useOwnAlgorithm and
 * useOwnDirectory.
 */
package de.telnetec.actions;

import analyzer.CheckBox;

import de.telnetec.toolkit.ControlGroup;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JTextField;

final class ClassPathToggleListener implements ItemListener {

  private CheckBox checkbox;

  private JTextField pathField;

  private JButton button;

  private ControlGroup group;

  private CheckBox checkbox2;

  private JTextField pathField2;

  private JButton button2;

  private CreateGraphAlgorithm algorithm;

  ClassPathToggleListener(CreateGraphAlgorithm algorithm, CheckBox checkbox,
      JTextField pathField, JButton button, ControlGroup group,
      CheckBox checkbox2, JTextField pathField2, JButton button2) {
    this.algorithm = algorithm;
    this.checkbox = checkbox;
    this.pathField = pathField;
    this.button = button;
    this.group = group;
    this.checkbox2 = checkbox2;
    this.pathField2 = pathField2;
    this.button2 = button2;
  }

  /**
   * {@inheritDoc}
   */
  public void itemStateChanged(ItemEvent e) {
    algorithm.useOwnAlgorithm = checkbox.isSelected();
    pathField.setEditable(algorithm.useOwnAlgorithm);
    pathField.setEnabled(algorithm.useOwnAlgorithm);
    button.setEnabled(algorithm.useOwnAlgorithm);
    // Opposite state: clearing the checkbox makes the path controls inactive and the group usable.
    group.setEnabled(!algorithm.useOwnAlgorithm);

    checkbox2.setEnabled(algorithm.useOwnAlgorithm);
    // useOwnDirectory keeps its last value while the first checkbox is clear, so checking it again
    // restores the second field's earlier state.
    pathField2
        .setEditable(algorithm.useOwnAlgorithm && algorithm.useOwnDirectory);
    pathField2
        .setEnabled(algorithm.useOwnAlgorithm && algorithm.useOwnDirectory);
    button2.setEnabled(algorithm.useOwnAlgorithm && algorithm.useOwnDirectory);
  }

}
