/*
 * A toggle switch with one output Q: each press flips the stored state, and the next update copies
 * that state to the output and reports whether a press came since the previous update.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Switch extends GraphicHardware {

	boolean blink = false;
	boolean changed;
	
public boolean update(){

((Pin)outs.elementAt(0)).setValue(blink);
	// The flag is read and then cleared, so each press is reported only by the first update after
	// it.
	boolean ch = changed;
	changed = false;
	return ch;
}

public boolean isActive(int x, int y){
	// The hit area is the box shrunk by 10 pixels on every side; with posx 0 and w 45, x must lie
	// strictly between 10 and 35.
	return x-10>posx && y-10>posy && posx+w>x+10 && posy+h>y+10;
}

public void press(){
	blink = !blink;
	changed = true;
}

public void release(){
}


public Image createOnPic(Color back){
	   Graphics gr = createBoxInBuffer(back, 45,45);
	drawBigBox(gr, 45, 45);
    gr.drawLine(45,30,37,30);
    
    largeLamp(gr, 22,22,Color.green);
	return buffer;
}


public Image createOffPic(Color back){
	   Graphics gr = createBoxInBuffer(back, 45,45);
	drawBigBox(gr, 45, 45);
    gr.drawLine(45,30,37,30);
    
    largeLamp(gr, 22,22,Color.red);
	return buffer;
}


public void create(Color col, int x, int y){
	setOnImage(createOnPic(col));
	setOffImage(createOffPic(col));
	setPrototype(true);
	setSize(45,45);
	setGridPosxy(x,y);
	addOut("Q", 45,30);
	setImageMaster(0);
}

}
