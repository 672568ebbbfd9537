/*
 * Keeps the dialog in step with the external-algorithm switch. On each change it copies the switch
 * into the owner's useOwnAlgorithm, enables the class field and its button, disables the built-in
 * list, and enables the directory switch to match. The path row needs both switches on, so it also
 * reads useOwnDirectory, which ExternalDirectoryToggleListener maintains.
 */
package de.telnetec.actions;

import app.export.SelectionList;
import app.export.ToggleBox;

import javax.swing.JButton;
import javax.swing.JTextField;

final class ExternalAlgorithmToggleListener implements java.awt.event.ItemListener
{
  private AlgorithmChooserAction owner;
  private ToggleBox ownAlgorithmBox;
  private JTextField classField;
  private JButton classBrowseButton;
  private SelectionList algorithmList;
  private ToggleBox ownDirectoryBox;
  private JTextField pathField;
  private JButton browseButton;

ExternalAlgorithmToggleListener(AlgorithmChooserAction owner, ToggleBox ownAlgorithmBox, JTextField classField, JButton classBrowseButton, SelectionList algorithmList, ToggleBox ownDirectoryBox, JTextField pathField, JButton browseButton) {
    this.owner = owner;
    this.ownAlgorithmBox = ownAlgorithmBox;
    this.classField = classField;
    this.classBrowseButton = classBrowseButton;
    this.algorithmList = algorithmList;
    this.ownDirectoryBox = ownDirectoryBox;
    this.pathField = pathField;
    this.browseButton = browseButton;
  }

  @Override
  public final void itemStateChanged(java.awt.event.ItemEvent e) {
    owner.useOwnAlgorithm = ownAlgorithmBox.isSelected();
    classField.setEditable(owner.useOwnAlgorithm);
    classField.setEnabled(owner.useOwnAlgorithm);
    classBrowseButton.setEnabled(owner.useOwnAlgorithm);
    algorithmList.setEnabled(!owner.useOwnAlgorithm);
    ownDirectoryBox.setEnabled(owner.useOwnAlgorithm);
    // For example, turning the external switch on while the directory switch is off keeps the path
    // field and browse button disabled.
    pathField.setEditable(owner.useOwnAlgorithm&&owner.useOwnDirectory);
    pathField.setEnabled(owner.useOwnAlgorithm&&owner.useOwnDirectory);
    browseButton.setEnabled(owner.useOwnAlgorithm&&owner.useOwnDirectory);
  }
}
