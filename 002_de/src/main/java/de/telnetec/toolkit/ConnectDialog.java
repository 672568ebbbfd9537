/*
 * Shows a modal dialog for picking a host to connect to. While the dialog is open, JmDNS browses
 * for services of type _cindycollab._tcp.local. Each resolved service is listed by its nice text
 * string and kept in infoTable under that string. Picking a list row fills the host field with
 * address:port. OK stores the field text in connectionInfo and Cancel stores null, so a caller
 * reads getConnectionInfo after show returns.
 */
package de.telnetec.toolkit;

import de.telnetec.toolkit.swingimpl.JDialogWrapper;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Hashtable;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.apache.log4j.Logger;

public class ConnectDialog implements ServiceListener, ItemListener {

	private static final Logger cat = Logger.getLogger(ConnectDialog.class);

	/**
	 * Maps each list row text to its ServiceInfo; a second service with the same text adds another
	 * row, while the table keeps only the newer info.
	 */
	Hashtable infoTable = new Hashtable(10);
	CList hostList;
	CTextField hostField;

	JDialogWrapper myDialog;

	public String getConnectionInfo() {
		return connectionInfo;
	}

	public void setConnectionInfo(String connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	String connectionInfo= null;

	public ConnectDialog(Frame frame, String connectTo) {
		myDialog = UI.createDialog(frame, "rendezvousConnect");
		myDialog.setCLayout(new EasyLayout());

		hostList = UI.createList(5, false);
		hostList.addItemListener(this);

		CLabel label = UI.createLabel("Rendezvous constructions found:");

		hostField = UI.createTextField(40);
		hostField.setText(connectTo);

		CButton setButton = UI.createButton("OK");
		CButton cancelButton = UI.createButton("Cancel");

		myDialog.add("c*n", label);
		myDialog.add("c*n", hostList);
		myDialog.add("c+", (Component) UI.createLabel("Connect to:"));
		myDialog.add("cn", hostField);

		myDialog.add("+c*", cancelButton);
		myDialog.add("c+n", setButton);

		
		// Any source other than the cancel button counts as OK; dispose closes the dialog and so
		// lets the modal show call return.
		ActionListener listener = (new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() != cancelButton) {
					setConnectionInfo( hostField.getText());
				} else {
					setConnectionInfo(null);
				}
				myDialog.dispose();
			}
		});

		cancelButton.addActionListener(listener);
		setButton.addActionListener(listener);
	}

	/**
	 * If JmDNS cannot start, the warning is logged and the dialog still opens, with an empty list.
	 */
	public void show() {
		JmDNS jmdns = null;
		try {
			jmdns = new JmDNS();
			jmdns.addServiceListener("_cindycollab._tcp.local.", this);
		} catch (IOException e) {
			cat.warn("rendezvous problem", e);
		}
		myDialog.setModal(true);
		myDialog.pack();
		// Being modal, this blocks until the dialog is disposed, so JmDNS is closed only after the
		// user has answered.
		myDialog.setVisible(true);
		if (jmdns != null) {
			jmdns.close();
		}
	}

	public void addService(JmDNS rendezvous, String type, String name) {
		rendezvous.requestServiceInfo(type, name);
	}

	public void removeService(JmDNS rendezvous, String type, String name) {
		System.out.println("remove " + name);
		// Rows with no stored info are skipped; the first row whose name.type matches is removed
		// from both the list and infoTable.
		for (int i = 0; i < hostList.getItemCount(); i++) {
			ServiceInfo info = (ServiceInfo) infoTable.get(hostList.getItem(i));
			if (info == null) {
				continue;
			}
			String s = info.getName() + "." + info.getType();
			System.out.println("found service " + s);
			if (s.equals(name)) {
				infoTable.remove(hostList.getItem(i));
				hostList.remove(i);
				return;
			}
		}
		System.out.println("could not find registered service");
	}

	public void resolveService(
		JmDNS rendezvous,
		String type,
		String name,
		ServiceInfo serviceInfo) {
		System.out.println("resolved:" + type + " " + name + " " + serviceInfo);
		hostList.add(serviceInfo.getNiceTextString());
		infoTable.put(serviceInfo.getNiceTextString(), serviceInfo);
		// Only the first resolved service can prefill the field, and only while the field still
		// holds the same text as connectionInfo.
		if (hostList.getItemCount() == 1) {
			if(hostField.getText().equals(connectionInfo)) {
				hostField.setText(serviceInfo.getAddress() + ":" + serviceInfo.getPort());
			}
		}
	}

	/**
	 * The events of JmDNS are handed on to addService, removeService and resolveService.
	 */
	public void serviceAdded(ServiceEvent event) {
		addService(event.getDNS(), event.getType(), event.getName());
	}

	public void serviceRemoved(ServiceEvent event) {
		// removeService compares against name.type.
		removeService(event.getDNS(), event.getType(), event.getName() + "." + event.getType());
	}

	public void serviceResolved(ServiceEvent event) {
		resolveService(event.getDNS(), event.getType(), event.getName(), event.getInfo());
	}

	/**
	 * Looks the item up in infoTable and does nothing for items that are not there.
	 */
	public void itemStateChanged(ItemEvent e) {
		ServiceInfo info = (ServiceInfo) infoTable.get(e.getItem());
		if (info != null) {
			hostField.setText(info.getAddress() + ":" + info.getPort());
		}
	}

}
