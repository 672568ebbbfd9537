/*
 * Draws a red line from each integrated point to the raw stroke point it is aligned with.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.distiller.IntegratedD;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;

public class LineIntHinter extends AbstractScribbleHinter{
	void drawPreHint(Graphics g, ViewPort p, Stroke s){
		Iterator normal = s.iterator();
		IntegratedD.Data integr =
			(IntegratedD.Data)s.getDistilled(IntegratedD.NAME);
		Iterator intIt = integr.iterator();
		StrokePt n,i;
		if (intIt.hasNext()){
			// Skips half the integration window of raw points. With integrateOver 5, two are
			// skipped, so integrated point k pairs with raw point k+2. The raw stroke must have
			// that many more points than the integrated list, or next() throws.
			for (int j=0; j<integr.integrateOver/2; j++)
				normal.next();
			while (intIt.hasNext()){
				n = (StrokePt)normal.next();
				i = (StrokePt)intIt.next();
				g.setColor(Color.red);
				g.drawLine(n.getX(), n.getY(),
						   i.getX(), i.getY());
			}
		}
	}

	private String[] necc = new String[]{IntegratedD.NAME};
	public String[] getNecessaryDistillers(){
		return necc;
	}

}
