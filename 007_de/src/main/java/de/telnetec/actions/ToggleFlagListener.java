/*
 * Mirrors the custom-path check box into the owner's useCustomPath flag and enables the path field
 * and its button only while useCustom is also set, so with custom off they stay disabled whatever
 * this box shows.
 */
package de.telnetec.actions;

import inspector.CheckBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JTextField;

class ToggleFlagListener implements ItemListener
{
    final CreateGraphAlgorithm owner;
    final CheckBox checkBox;
    final JTextField textField;
    final JButton button;

    ToggleFlagListener(CreateGraphAlgorithm owner, CheckBox checkBox, JTextField textField, JButton button)
    {
        this.owner = owner;
        this.checkBox = checkBox;
        this.textField = textField;
        this.button = button;
    }

    public void itemStateChanged(ItemEvent event)
    {
        owner.useCustomPath = checkBox.isChecked();

        // The same condition decides in PluginLoadListener whether the start directory is read
        // from the path field.
        this.textField.setEditable((owner.useCustom) && (owner.useCustomPath));
        this.textField.setEnabled((owner.useCustom) && (owner.useCustomPath));
        this.button.setEnabled((owner.useCustom) && (owner.useCustomPath));
    }
}
