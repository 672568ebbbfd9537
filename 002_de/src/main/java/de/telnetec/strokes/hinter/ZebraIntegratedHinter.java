/*
 * Alternates green and blue on the zebra flag and supplies an iterator over the stroke's
 * IntegratedD points, a distiller it lists as necessary.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.distiller.IntegratedD;

import java.awt.Color;
import java.util.Iterator;

public class ZebraIntegratedHinter extends ZebraTraceHinter{
	Color getColor(boolean zebra){
		return zebra?Color.green:Color.blue;
	}
	
	Iterator getIterator(Stroke strokes){
		return ((IntegratedD.Data)strokes.getDistilled(IntegratedD.NAME)).iterator();
	}
	private String[] necc = new String[]{IntegratedD.NAME};
	public String[] getNecessaryDistillers(){
		return necc;
	}
}
