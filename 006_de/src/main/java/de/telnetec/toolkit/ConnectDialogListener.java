/*
 * Shared handler for the connect dialog's two buttons. Any source other than the stored Cancel
 * button counts as OK and copies the address field text into the owner's selectedAddress, while
 * Cancel stores null. In either case the dialog is disposed, which lets the blocked show() call
 * return.
 */
package de.telnetec.toolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectDialogListener implements ActionListener {
    private ConnectDialog owner;
    private ActionButton cancelButton;

    ConnectDialogListener(ConnectDialog pOwner, ActionButton pCancelButton) {
        this.owner = pOwner;
        this.cancelButton = pCancelButton;
    }

    @Override // java.awt.event.ActionListener
    public final void actionPerformed(ActionEvent actionEvent) {
        // The decision is an identity comparison with the Cancel button. The OK button is not
        // stored, so any other source acts as OK.
        if (actionEvent.getSource() != this.cancelButton) {
            ConnectDialog target = this.owner;
            String text = this.owner.addressField.getText();
            ConnectDialog alias = target;
            alias.selectedAddress = text;
        } else {
            ConnectDialog target = this.owner;
            String address = null;
            ConnectDialog alias = target;
            alias.selectedAddress = address;
        }
        this.owner.dialog.dispose();
    }
}
