/*
 * Stores the checkbox state in the algorithm's useOwnDirectory flag, then enables the path field
 * and button only when that flag and useOwnAlgorithm are both set.
 */
package de.telnetec.actions;

import analyzer.CheckBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JTextField;

final class SubOptionToggleListener implements ItemListener {

  private CheckBox checkbox;

  private JTextField pathField;

  private JButton button;

  private CreateGraphAlgorithm algorithm;

  SubOptionToggleListener(CreateGraphAlgorithm algorithm, CheckBox checkbox,
      JTextField pathField, JButton button) {
    this.algorithm = algorithm;
    this.checkbox = checkbox;
    this.pathField = pathField;
    this.button = button;
  }

  /**
   * {@inheritDoc}
   */
  public void itemStateChanged(ItemEvent e) {
    algorithm.useOwnDirectory = checkbox.isSelected();
    // A checked box alone is not enough: with useOwnAlgorithm false the field stays disabled, and
    // ClassPathToggleListener applies the same condition again when that flag changes.
    pathField
        .setEditable(algorithm.useOwnAlgorithm && algorithm.useOwnDirectory);
    pathField
        .setEnabled(algorithm.useOwnAlgorithm && algorithm.useOwnDirectory);
    button.setEnabled(algorithm.useOwnAlgorithm && algorithm.useOwnDirectory);
  }

}
