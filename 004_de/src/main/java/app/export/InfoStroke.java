/*
 * A stroke tool that, while something on the board is selected, recognises a stroke whose start
 * and end almost meet. It answers by clicking the flow-menu inspector open at the stroke's end
 * point. getMatchScore examines the last stroke group from the inherited stroke context and
 * returns 105 or 0. activateFlowMenu then gives a synthetic left-button press and release to the
 * controller's FlowMenuMouseHandler. init must run before getMatchScore, which uses the stored
 * controller.
 */
package app.export;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.FlowMenuMouseHandler;
import de.telnetec.ports.Port;
import de.telnetec.strokes.StrokeHistory;
import de.telnetec.strokes.StrokeListener;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public final class InfoStroke
extends AbstractStrokeTool {
	
	private StrokeListener[] strokes;
	private Vec origin;
	private CindyController application;
	
	{
		 strokes = new StrokeListener[1];
		 strokes[0] = new StrokeRecognizer();
		 origin = new Vec(0.0, 0.0, 0.0);
	}

    @Override
    public final void init(CindyController controller) {
    	this.application = controller;
    }
    
	@Override
	public final int getMatchScore() {
        if (application.board.getSelected().isEmpty()) return 0;
        StrokeHistory h = strokeContext.lastGroup();
        StrokeFeatures features = StrokeRecognizer.extract(h);
        // The stroke must extract into exactly two features with a fit error of at most 0.3.
        // valueAt(0) and ratioAt(1) must each lie within 0.15 of 1.0, e.g. 1.1 passes and 1.2
        // fails.
        if (features.size() != 2) return 0;
        if (features.getError() > 0.3) return 0;
        if ((Math.abs(features.valueAt(0)-1.0) > 0.15) 
            || (Math.abs(features.ratioAt(1)-1.0) > 0.15)) { 
            return 0;
        }

        // 225 is a squared distance, so the first and last points must be at most 15 apart.
        if (h.first().distanceSquaredTo(h.last()) > 225) return 0;
        return 105;
    }
    
	@Override
	public final void drawInfo(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(Color.black);
        g.drawString("Info", x+2, y+24);
    }
    
    @Override
    public final void activateFlowMenu(CindyController 
                                             controller, Port port) {
        Mode mode = (Mode) controller.modes.get("toolkit.flowmenu.FlowMenuInspector()");
        StrokePoint sa = strokeContext.lastGroup().last();
        // end point of the stroke in grid coordinates
        port.screenToGrid(sa.getX(), sa.getY(), origin);
        // Press and release share one synthetic event at the stroke's screen end point, with click
        // count 1 and no popup trigger. The handler therefore sees a single click there.
        MouseEvent event = new MouseEvent(port, 
                           0, System.currentTimeMillis(), 
                           MouseModifiers.LEFT_BUTTON, 
                           sa.getX(),
                           sa.getY(),
                           1, false);

        FlowMenuMouseHandler instance = FlowMenuMouseHandler.forController(controller);
        // The inspector mode is set before the click so that the handler uses it.
        instance.setInspector(mode);
        instance.mousePressed(event);
        instance.mouseReleased(event);

    }

    @Override
    public final StrokeListener[] getRecognizers()
    {
        return strokes;
    }
    
    @Override
    public final int getTypeId() {
    	return 143;
    }
    
}
