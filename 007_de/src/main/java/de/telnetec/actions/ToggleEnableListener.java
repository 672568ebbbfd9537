/*
 * Mirrors the custom check box into the owner's useCustom flag and switches the dialog's controls
 * to match: the first text field and button follow the flag, the choice panel takes the opposite
 * state, and the second check box is enabled with it. The second text field and button are enabled
 * only when useCustom and useCustomPath are both set, the same rule ToggleFlagListener applies.
 */
package de.telnetec.actions;

import inspector.CheckBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JTextField;

class ToggleEnableListener
        implements ItemListener
{
    final CreateGraphAlgorithm owner;
    final CheckBox checkBox;
    final JTextField textField;
    final JButton button;
    final de.telnetec.toolkit.ChoicePanel panel;
    final CheckBox checkBox2;
    final JTextField textField2;
    final JButton button2;

    ToggleEnableListener(CreateGraphAlgorithm owner, CheckBox checkBox, JTextField textField, JButton button, de.telnetec.toolkit.ChoicePanel panel, CheckBox checkBox2, JTextField textField2, JButton button2)
    {
        this.owner = owner;
        this.checkBox = checkBox;
        this.textField = textField;
        this.button = button;
        this.panel = panel;
        this.checkBox2 = checkBox2;
        this.textField2 = textField2;
        this.button2 = button2;
    }

    public void itemStateChanged(ItemEvent event)
    {
        owner.useCustom = this.checkBox.isChecked();

        this.textField.setEditable(owner.useCustom);
        this.textField.setEnabled(owner.useCustom);
        this.button.setEnabled(owner.useCustom);
        this.panel.setEnabled(!owner.useCustom);
        this.checkBox2.setEnabled(owner.useCustom);
        // Example: custom on with the path flag off leaves the path field disabled, and
        // PluginLoadListener then searches the home plugin folder.
        this.textField2.setEditable((owner.useCustom) && (owner.useCustomPath));
        this.textField2.setEnabled((owner.useCustom) && (owner.useCustomPath));
        this.button2.setEnabled((owner.useCustom) && (owner.useCustomPath));
    }
}
