/*
 * A toggle flip-flop: on an edge of its T input, with the edge direction chosen by the inherited
 * up and down flags, it inverts its state and drives Q with the state and NQ with its inverse.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class TFF extends FlipFlop {

	boolean b = false;
	boolean t = false;
	boolean to = false;
	boolean changed = false;
	
public boolean update(){
	changed =false;

	t = ((Pin)ins.elementAt(0)).getBValue().isOne();

	// The edge is found by comparing T with the previous input in to. With up set, a change from 0
	// to 1 toggles the state; with down set, a change from 1 to 0 toggles it. Outputs are written
	// only when the state toggles.
	if ((up && t && !to) || (down && !t && to) ){
		changed = true;
		b = !b;

	((Pin)outs.elementAt(0)).setValue(b);        
	((Pin)outs.elementAt(1)).setValue(!b);
	}
	// The input is stored after the test, so the next update compares against this call's T.
	to = t;
	return changed;
}


public Image createOnPic(Color back){
      Graphics gr = createBoxInBuffer(back, 45,60);
 flipflopm(gr, up);
       gr.drawLine(0,30,7,30);

    gr.drawLine(37,15,45,15);
    gr.drawLine(37,45,45,45);
   mediumLamp(gr, 22,20,Color.yellow);
	 return buffer;
}

public void create(Color col, int x, int y){
	setOnImage(createOnPic(col));
	setOffImage(createOffPic(col));
	setPrototype(true);
	setSize(45,60);
	setGridPosxy(x,y);
	setName("TFF");
	addIn("T",0,30);
	addOut("Q",45,15);
	addOut("NQ",45,45);
	setImageMaster(0);
}

}
