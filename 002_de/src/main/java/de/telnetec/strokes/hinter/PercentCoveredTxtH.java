/*
 * Adds coverage figures for a stroke to the debug text: four from PercentCoveredD and two from
 * AreaD.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.distiller.AreaD;
import de.telnetec.strokes.distiller.PercentCoveredD;

import java.awt.Graphics;

public class PercentCoveredTxtH extends AbstractScribbleHinter{
	
	void drawPreHint(Graphics g, ViewPort p, Stroke s){
		PercentCoveredD.Data data = 
			PercentCoveredD.getCovered(s);
		DebugTextHinter deb = DebugTextHinter.getUniqueInstance();
		deb.addLine("%cov x", data.xCovered);
		deb.addLine("%cov y", data.yCovered);
		deb.addLine("%win x", data.wxCovered);
		deb.addLine("%win y", data.wyCovered);

		AreaD.Data a = AreaD.getData(s);
		// These two reuse the labels of the first two lines, so the panel shows "%cov x" and "%cov
		// y" twice each.
		deb.addLine("%cov x", a.percentWidthCovered());
		deb.addLine("%cov y", a.percentHeightCovered());
	}

	private static final String[] necc = new String[]{"%cov"};
	public String[] getNecessaryDistillers(){
		return necc;
	}	
}
