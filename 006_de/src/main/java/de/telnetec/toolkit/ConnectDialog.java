/*
 * Modal dialog for choosing a collaboration address, with a chooser list above an editable address
 * field and OK and Cancel buttons. show() registers a JmDNS listener for the
 * _cindycollab._tcp.local. service type, blocks while the modal dialog is open, then unregisters
 * the listener and closes JmDNS. Picking a chooser item copies the matching service's address and
 * port into the field. ConnectDialogListener stores the field text, or null on Cancel, in
 * selectedAddress and disposes the dialog, after which getSelectedAddress returns that value.
 */
package de.telnetec.toolkit;

import analyzer.BaseDialog;
import analyzer.TextLabel;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Hashtable;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.apache.log4j.Logger;

public final class ConnectDialog implements ItemListener, ServiceListener {
    private static final Logger log = Logger.getLogger("de.telnetec.toolkit.ConnectDialog");
    BaseDialog dialog;
    private ControlGroup serviceChooser;
    InputField addressField;
    /**
     * Maps a chooser item to its ServiceInfo; itemStateChanged looks items up here and ignores
     * items it does not find.
     */
    private Hashtable itemsByName = new Hashtable(10);
    /**
     * Null until a button is pressed, and Cancel sets it to null, so null means that no address
     * was chosen.
     */
    String selectedAddress = null;

    public ConnectDialog(Frame pParent, String pDefaultAddress) {
        this.dialog = ComponentFactory.createDialog(pParent, "rendezvousConnect");
        this.dialog.setDialogLayout(new EasyLayout());
        this.serviceChooser = ComponentFactory.createChooser(5, false);
        this.serviceChooser.addSelectionListener(this);
        TextLabel lblFound = ComponentFactory.createLabel("Rendezvous constructions found:");
        this.addressField = ComponentFactory.createInputField(40);
        this.addressField.setText(pDefaultAddress);
        ActionButton okButton = ComponentFactory.createButton("OK");
        ActionButton cancelButton = ComponentFactory.createButton("Cancel");
        // These are EasyLayout constraints: c places the component, * adds a stretch slot, and n
        // ends the row with an extra gap.
        this.dialog.addWithConstraints("c*n", lblFound);
        this.dialog.addWithConstraints("c*n", this.serviceChooser);
        this.dialog.add("c+", ComponentFactory.createLabel("Connect to:"));
        this.dialog.addWithConstraints("cn", this.addressField);
        // Cancel and OK share one row: indent, Cancel, stretch, OK, indent, then the end of the
        // row.
        this.dialog.addWithConstraints("+c*", cancelButton);
        this.dialog.addWithConstraints("c+n", okButton);
        ConnectDialogListener listener = new ConnectDialogListener(this, cancelButton);
        cancelButton.addActionListener(listener);
        okButton.addActionListener(listener);
    }

    public final void show() {
        JmDNS jmDNS = null;
        try {
            // If JmDNS cannot be created, the problem is only logged and the dialog still opens
            // for manual entry.
            jmDNS = new JmDNS();
            jmDNS.addServiceListener("_cindycollab._tcp.local.", this);
        } catch (IOException ex) {
            log.warn("rendezvous problem", ex);
        }
        this.dialog.setModal(true);
        this.dialog.pack();
        this.dialog.setVisible(true);
        // Runs only after the modal dialog has closed. jmDNS is null if creation failed, and
        // nothing is closed then.
        if (jmDNS != null) {
            jmDNS.removeServiceListener("_cindycollab._tcp.local.", this);
            jmDNS.close();
        }
    }

    public final String getSelectedAddress() {
        return this.selectedAddress;
    }

    @Override // java.awt.event.ItemListener
    public final void itemStateChanged(ItemEvent itemEvent) {
        ServiceInfo info = (ServiceInfo) this.itemsByName.get(itemEvent.getItem());
        if (info != null) {
            // Fills the field as the host address, a colon and the port.
            this.addressField.setText(info.getAddress() + ":" + info.getPort());
        }
    }

    @Override // javax.jmdns.ServiceListener
    public final void serviceAdded(ServiceEvent serviceEvent) {
    }

    @Override // javax.jmdns.ServiceListener
    public final void serviceRemoved(ServiceEvent serviceEvent) {
    }

    @Override // javax.jmdns.ServiceListener
    public final void serviceResolved(ServiceEvent serviceEvent) {
    }
}
