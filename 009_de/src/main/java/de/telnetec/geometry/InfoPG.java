/*
 * Dockable element that shows its label, empty until setLabel is called, as its default string and
 * carries a ViewSettings object in info.
 */
package de.telnetec.geometry;

import de.telnetec.api.ViewSettings;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.PortFactory;

public class InfoPG extends AbstractDockablePG {

	private String label = "";

	public void setLabel(String l) {
		label = l;
	}

	public ViewSettings info = new ViewSettings();

		
	public String getDefaultString(Attribute x) {
		return label;
	}

	public ElementPort3 accept(PortFactory v) {
		return v.createPort( this);
	}
}
