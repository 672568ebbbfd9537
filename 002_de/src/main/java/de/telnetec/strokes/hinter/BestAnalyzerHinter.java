/*
 * Draws the icon of the mode's current best analyzer in a bordered box centered at the top of the
 * view, and can trigger that analyzer's action once. executeActionOnNextRepaint arms a flag, and
 * the next drawPostHint consumes it.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.ScribbleMode;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class BestAnalyzerHinter implements Hinter{
	private static Logger cat = Logger.getLogger("strokes.hinters.BestAnalysatorHinter");
	
	private ScribbleMode myMode;
	private static final int HINT_WIDTH = 49;
	private static final int HINT_HEIGHT = 34;
	private static final Color BACKGROUND = new Color(150, 150, 150);
	private static final Color BORDER = new Color(0,0,0);

	private boolean execute = false;
	private Dispatcher dispatcher;
	public BestAnalyzerHinter(ScribbleMode mode){
		myMode = mode;
	}
	
	public void drawPreHint(Graphics2D g, ViewPort p){
	}
	
	public void drawPostHint(Graphics2D g, ViewPort p){
		Analyzer analysator = myMode.getBestAnalyzer();
		if (analysator != null){
			cat.debug("best analysator: "+analysator);
			// Centers the 49-pixel box: a view 400 wide gives x = 175.
			int x = (p.getWidth()-HINT_WIDTH)/2;
			g.setColor(BACKGROUND);
			g.fillRect(x, 0,
					   HINT_WIDTH, HINT_HEIGHT);

			analysator.drawIcon(g,x+2,2,45,30);

			g.setColor(BORDER);
			g.drawRect(x, 0, HINT_WIDTH, HINT_HEIGHT);
			// Drawing the outline three times with one-pixel offsets thickens it; the icon sits 2
			// pixels inside the box.
			g.drawRect(x, 0, HINT_WIDTH-1, HINT_HEIGHT-1);
			g.drawRect(x+1, 1, HINT_WIDTH-1, HINT_HEIGHT-1);

			if (execute)
				analysator.doAction(dispatcher, p);
		}
		// The flag is cleared even when there is no best analyzer, so a pending request is then
		// dropped with no action.
		if (execute) execute = false;
	}

	public void executeActionOnNextRepaint(Dispatcher d){
		dispatcher = d;
		execute = true;
	}
}
