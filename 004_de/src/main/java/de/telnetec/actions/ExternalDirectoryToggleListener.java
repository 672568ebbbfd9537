/*
 * Copies the directory switch into the owner's useOwnDirectory. It enables the path field and
 * browse button only when the external-algorithm switch is also on, the same rule
 * ExternalAlgorithmToggleListener applies.
 */
package de.telnetec.actions;

import app.export.ToggleBox;

import javax.swing.JButton;
import javax.swing.JTextField;

final class ExternalDirectoryToggleListener implements java.awt.event.ItemListener
{
  private AlgorithmChooserAction owner;
  private ToggleBox ownDirectoryBox;
  private JTextField pathField;
  private JButton browseButton;

ExternalDirectoryToggleListener(AlgorithmChooserAction owner, ToggleBox ownDirectoryBox, JTextField pathField, JButton browseButton) {
     this.owner = owner;
     this.ownDirectoryBox = ownDirectoryBox;
     this.pathField = pathField;
     this.browseButton = browseButton;
  }

  @Override
  public final void itemStateChanged(java.awt.event.ItemEvent e) {
    owner.useOwnDirectory = ownDirectoryBox.isSelected();
    pathField.setEditable(owner.useOwnAlgorithm&&owner.useOwnDirectory);
    pathField.setEnabled(owner.useOwnAlgorithm&&owner.useOwnDirectory);
    browseButton.setEnabled(owner.useOwnAlgorithm&&owner.useOwnDirectory);
  }
}
