/*
 * Oscilloscope display for three channels: setValues writes samples into 2000-slot ring buffers
 * and repaints, and paint scans recent samples for each channel's min and max, then draws either
 * three stacked time traces (type X) or channel 1 against channel 2 (type XY). calibrate 1 or 2
 * limits that scan to 350 samples, and 2 also gives all channels the largest span. setParameter
 * must run before an X plot, since it fills the x coordinates.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.COsziScreen;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import org.apache.log4j.Logger;

public class OsziScreen extends Component implements COsziScreen {

  static Logger cat = Logger.getLogger("cinderella.oszi");


  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getCalibrate() {
    return calibrate;
  } 

  public void setCalibrate(int calibrate) {
    this.calibrate = calibrate;
  } 

  /* internal data */

  Color col=null, col1=null, col2=null, col3=null;
  /**
   * paint has branches only for X and XY; other types draw just the background.
   */
  static final int X=0, XY=1, VEL=2;

  // data needed by oscilloscope
  int width=300, height=300;
  int calibrate, type;

  Dimension d = new Dimension();

  /**
   * setValues writes at index time, which wraps back to 0 on reaching 2000, so only the first 2000
   * slots are used.
   */
  double[] val1 = new double[2002];
  double[] val2 = new double[2002];
  double[] val3 = new double[2002];

  int time=0;

  /**
   * Screen y (and for XY also x) coordinates built fresh on each paint.
   */
  int[] vali1 = new int[2000];
  int[] vali2 = new int[2000];
  int[] vali3 = new int[2000];

  /**
   * setParameter fills 300 down to 1, so index 0, the newest sample, sits at the right.
   */
  int[] timei = new int[2000];

  public Dimension preferredSize;

  /* interface code */

  public void setParameter(int w, int h, Color c) {
    int scale = Preferences.getInt("cinderella.imageslider.scale", Preferences.getInt("cinderella.imagebutton.scale", 1));
    d.width = w * scale;
    d.height = h * scale;
    setSize(w * scale, h * scale);
    col = c;
    if (col == null) col = new Color(152, 152, 152);

    // Used by oszi screen
    width=300;
    for(int i=0;i<width;i++) {
      timei[i]=width-i;
    }
  }

  public Dimension getPreferredSize() {
    return d;
  }


  public void setColor(Color c) {
    col = c;
    if (col == null) col = new Color(152, 152, 152);
  }

  public void setSecondColor(Color c) {
    col2 = c;
  }

  public void splitColor() {
    col2 = MixColor.mixByHand(col, Color.white, .5);
  }

  /**
   * Records the size as well as setting the bounds.
   */
  public void setBounds(int x, int y, int width, int height) {
    this.width=width;
    this.height=height;
    super.setBounds(x,y,width,height);
  }
 
  public void paint(Graphics g) {
    Dimension d = getSize();
    int h = d.height;
    int w = d.width;
    width=300;
    
    g.setColor(col);
    g.fillRect(2, 2, w-4, h-4);

    // plot stuff
    
    double max1=-100000;
    double min1=100000;
    double max2=-100000;
    double min2=100000;
    double max3=-100000;
    double min3=100000;

// find min/max
    {
	int calt=2000;
	if(calibrate==1 || calibrate==2) calt=350;		
	// Scans backwards from three samples before time, wrapping: time=1, i=3 gives -2, then 1998.
	for(int i=3;i<calt;i++) {
	  int ti=(-i+time)%2000;
	  if (ti < 0)  ti+=2000;	
	  min1=min1<val1[ti]?min1:val1[ti];
	  min2=min2<val2[ti]?min2:val2[ti];
	  min3=min3<val3[ti]?min3:val3[ti];
	
	  max1=max1>val1[ti]?max1:val1[ti];
	  max2=max2>val2[ti]?max2:val2[ti];
	  max3=max3>val3[ti]?max3:val3[ti];
	}
    }

    // Widening by at least 1e-13 keeps the span nonzero when a channel is constant, so the
    // divisions below stay finite.
    min1-=Math.max(1e-13,Math.ulp(min1));
    min2-=Math.max(1e-13,Math.ulp(min2));
    min3-=Math.max(1e-13,Math.ulp(min3));
    max1+=Math.max(1e-13,Math.ulp(max1));
    max2+=Math.max(1e-13,Math.ulp(max2));
    max3+=Math.max(1e-13,Math.ulp(max3));
    double delta1=max1-min1;
    double delta2=max2-min2;
    double delta3=max3-min3;
    if(calibrate==2) {
      delta1=Math.max(Math.max(delta1,delta2),delta3);
      delta2=delta1;
      delta3=delta1;
    }
    if(type==X) {
	int stop=0;
	// Before wrapping with time<=300 it draws from sample 0; otherwise the last 300 samples, e.g.
	// time=100 unwrapped draws 99 segments.
	if (time>width || wrapedAround) {
	  stop = time-width;
	}
	int i=0;
	for(int ti=time-1;ti>=stop;ti--) {
	  int tim=ti%2000;
	  if (tim < 0)  tim+=2000;	
	  // Each channel fills a 90-pixel band: min maps to 95, 195 or 295 and max about 90 pixels
	  // higher.
	  vali1[i]=(int)(-(val1[tim]-min1)/delta1*90+95);
	  vali2[i]=(int)(-(val2[tim]-min2)/delta2*90+195);
	  vali3[i]=(int)(-(val3[tim]-min3)/delta3*90+295);
	  i++;
	}

	g.setColor(Color.blue);
	g.drawPolyline(timei,vali1,time-stop-1);
	g.setColor(Color.red);
	g.drawPolyline(timei,vali2,time-stop-1);
	g.setColor(Color.green.darker());
	g.drawPolyline(timei,vali3,time-stop-1);

	g.setColor(Color.lightGray);
	g.draw3DRect(0, 0, w-1, h-1, false);
	g.draw3DRect(1, 1, w-3, h-3, true);
    }
    if(type==XY) {
	// Last 300 samples stored oldest first; channel 1 maps to x 10..290 and channel 2 to y 290
	// down to 10.
	for(int i=0;i<300;i++) {
	  int t1=(-i+time)%2000;
	  if (t1 < 0)  t1+=2000;
	  vali1[300-i-1]=(int)((val1[t1]-min1)/delta1*280+10);
	  vali2[300-i-1]=(int)(-(val2[t1]-min2)/delta2*280+290);
	  vali3[300-i-1]=(int)(-(val3[t1]-min2)/delta3*280+290);
	}
	g.setColor(Color.blue);
    
	g.drawPolyline(vali1,vali2,298);
	g.setColor(Color.lightGray);
	g.draw3DRect(0, 0, w-1, h-1, false);
	g.draw3DRect(1, 1, w-3, h-3, true);

    }
 }

  /**
   * Writes at the current slot, then advances; reaching 2000 resets to 0 and marks the buffer as
   * wrapped.
   */
  public void setValues(double v1, double v2, double v3) {
    val1[time] = v1;
    val2[time] = v2;
    val3[time] = v3;
    time++;
    if (time >= 2000) {
      time = 0;
      wrapedAround = true;
    }
    repaint();
  }

  boolean wrapedAround = false;

  /**
   * Resets only the index and wrap flag; old samples remain and can still enter the min/max scan.
   */
  public void clear() {
    time = 0;
    wrapedAround = false;
  }

}
