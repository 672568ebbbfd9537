/*
 * Draws the stroke's segmentation. It first fills translucent red boxes from the Segments point
 * bounds, then draws translucent green lines between the stroke points at each segment's linear
 * start and end.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.distiller.SegmentizerD;
import de.telnetec.strokes.distiller.Segments;

import java.awt.Color;
import java.awt.Graphics2D;

public class SegmentsHinter extends AbstractScribbleHinter{
	private static final Color PT = new Color(80, 20, 20, 120);
	private static final Color SG = new Color(20, 120, 20, 120);
	
	void drawPostHint(Graphics2D g, ViewPort p, Stroke stroke){
		Segments seg = SegmentizerD.getSegments(stroke);
		g.setColor(PT);
		// Runs up to nSegments inclusive, one more than the line loop: 3 segments give 4 boxes and
		// 3 lines.
		for (int i=0; i<=seg.nSegments(); i++){
			g.fillRect(seg.minX(i), seg.minY(i), seg.pointWidth(i), seg.pointHeight(i));
		}

		g.setColor(SG);
		for (int i = 0; i < seg.nSegments(); i++){
			StrokePt p1 = stroke.getPt(seg.getLinearStart(i));
			StrokePt p2 = stroke.getPt(seg.getLinearEnd(i));
			g.drawLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());
		}
	}

	private static final String[] necc = new String[]{"Segments"};
	public String[] getNecessaryDistillers(){
		return necc;
	}
}
