/*
 * Shows the name of a newly selected mode in a rounded box at the top center of the view and fades
 * it over two seconds. A mode change reaches the observer, which sets the text and calls
 * startDisplay. That schedules FadeJob, which every 50 ms recomputes the colors from the time left
 * and repaints, and drawPostHint paints with those colors.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.controls.FontData;
import de.telnetec.controls.Intl;
import de.telnetec.kernel.Job;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.MixColor;
import de.telnetec.toolkit.ObservableMode;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Observable;
import java.util.Observer;

public class ModeSwitchedHinter implements Hinter{
	private String text;
	
	private long endtime;
	private static final long TIME = 2000;
	private static final long INTERVAL = 50;
	private boolean display = false;
	private Color bg, fg;
	public static final int
		RED=20, GREEN=20, BLUE=20, //background
		R_FG = 250, G_FG = 250, B_FG = 250, //foreground
		BORDER=15; //size of border
	private int txtwidth, txtheight;
	private long time;
	private Dispatcher dispatcher;
	private FadeJob fadejob = new FadeJob();

	public ModeSwitchedHinter(Dispatcher disp){
		dispatcher = disp;
		// Starts already expired, so no fade is pending.
		endtime = System.currentTimeMillis();
	}
	
	public ModeSwitchedHinter(Dispatcher disp, ObservableMode mode){
		this(disp);
		mode.addObserver(new Observer(){
				public void update (Observable o, Object arg){
					String s = Intl.getModeName(((Mode)((ObservableMode)o).getValue()).getKey());
					// Replaces each slash with a colon and a space: "A/B" becomes "A: B".
					for (int idx = s.indexOf('/'); idx != -1; idx = s.indexOf('/')){
						s = s.substring(0, idx)+": "+s.substring(idx+1);
					}
					setText(s);
					startDisplay();
				}
			});
	}
	public void setText(String s){
		text = s;
		FontMetrics fm = FontData.labelFM;
		txtwidth = fm.stringWidth(s);
		txtheight = fm.getMaxAscent() + fm.getDescent();
	}

	public void startDisplay(){
		endtime = System.currentTimeMillis()+TIME;
		// While a fade runs, only the end time moves forward, restarting the two seconds; done
		// keeps a second job from being scheduled.
		if (fadejob.done){
			Dispatcher.jobs.addTimedJob(fadejob, 0);
			fadejob.done = false;
		}
	}
	
	public void drawPreHint(Graphics2D g, ViewPort p){
		
	}
	public void drawPostHint(Graphics2D g, ViewPort p){
		if (!display) return;
		g.setColor(bg);
		g.setFont(FontData.labelfont);
		// With a view 400 wide and text 100 wide, x is 135 and the box is 130 wide.
		int x = (p.getWidth() -2*BORDER-txtwidth)/2;
		g.fillRoundRect(x,0, txtwidth+2*BORDER, txtheight+2*BORDER, BORDER, BORDER);
		g.setColor(fg);
		g.drawString(text, x+BORDER, BORDER+FontData.labelFM.getMaxAscent());
	}

	private class FadeJob extends Job{
		private boolean done = true;
		public void execute(){
			time = System.currentTimeMillis();
			display = true;
			// The fraction of time left, clamped at 0: with 1500 ms left it is 0.75.
			double tr = Math.max((double)(endtime-time)/(double)TIME,0);
			bg = MixColor.getHashedColor(RED, GREEN, BLUE, tr);
			fg = MixColor.getHashedColor(R_FG,G_FG,B_FG, tr);
			dispatcher.repaint();
		}
		/**
		 * Compares the time stored by the last execute run with the end time.
		 */
		public long repeatInMillis(){
			if (time < endtime) return INTERVAL;
			else
				return -1;
		}
		/**
		 * Marks the job free so that startDisplay may schedule it again.
		 */
		public void returnToCache(){
			done = true;
		}
	}
	
}
