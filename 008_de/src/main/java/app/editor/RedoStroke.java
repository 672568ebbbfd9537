/*
 * Redo gesture built on UndoAssist: coverage comes from the stroke context's redo coverage,
 * availability comes from whether the document's undo history can redo, and applying it calls redo
 * on the target document's history.
 */
package app.editor;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;

public class RedoStroke extends UndoAssist {
		
				
		@Override
		double coverageOf(StrokeContext st) {
			return st.redoCoverage();
		}
		
		@Override
		public void paint(Graphics2D g, int x, int y, int w, int h) {
			g.setColor(Color.black);						
			g.drawString("redo",x+2,22);
		}

		@Override
		public void apply(Dispatcher c, de.telnetec.ports.View v) {
			c.undoHistory.redo();
		}
		
		@Override
		protected boolean isUndoAvailable() {
			return document.undoHistory.canRedo();
		}
		
		@Override
		public int getModeId() {
	        return 146;
	    }
}
