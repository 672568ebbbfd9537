/*
 * Captures and reinstates a SphericalPort's view for undo: save keeps the port and assigns its
 * strans map and scaleInt value into this object, restore writes both back, and resembles reports
 * whether a port holds exactly that state. refreshAfterUndo calls forceRecalc on the port last
 * saved, so save must run before it.
 */
package de.telnetec.ports;

import de.telnetec.math.Matrix3D;
import de.telnetec.toolkit.undo.Restorer;
import de.telnetec.toolkit.undo.UndoRefresher;

public class SpTransRestorer
implements Restorer, UndoRefresher
{
	private Matrix3D map;
	private int scale;
	private SphericalPort myPort;

	public SpTransRestorer(){
		map=new Matrix3D();
	}

	public SpTransRestorer(SphericalPort port){
		map=new Matrix3D();
		save(port);
	}
	public void save(Object o){
		SphericalPort port=(SphericalPort) o;
		myPort=port;
		map.assign(port.strans.map);
		scale=port.scaleInt.getValue();
	}
	public void restore(Object o){
		SphericalPort port=(SphericalPort) o;
		port.strans.map.assign(map);
		port.scaleInt.setValue(scale);
	}

	public boolean resembles(Object o){
		SphericalPort port=(SphericalPort) o;
		return
			port.strans.map.equals(map)
			&&
			port.scaleInt.getValue()==scale
			;
	}

	public Restorer newInstance(){
		return new SpTransRestorer();
	}
  public boolean refreshAfterUndo() {
    myPort.forceRecalc();
    return true;
  }

}
