/*
 * Adds the minimum, maximum and average distance from the stroke's center to the debug text.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.distiller.CenterDistanceD;

import java.awt.Graphics;

public class CenterDistTextHinter extends AbstractScribbleHinter{
	void drawPreHint(Graphics g, ViewPort p, Stroke s){
		DebugTextHinter deb = DebugTextHinter.getUniqueInstance();
		CenterDistanceD.Center cent = CenterDistanceD.getCenter(s);
		// The distiller stores squared distances, so the root is taken: 25 becomes 5.
		deb.addLine("min_ds", Math.sqrt(cent.minDistSquared));
		deb.addLine("max_ds", Math.sqrt(cent.maxDistSquared));
		deb.addLine("avg_ds", Math.sqrt(cent.avgDistSquared));
	}

	private static String[] necc = new String[]{"Center"};
	public String[] getNecessaryDistillers(){
		return necc;
	}
	
}
