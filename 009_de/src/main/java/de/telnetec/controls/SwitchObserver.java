/*
 * Registers on one observable. On each update every watch is first checked and only then fired, so
 * all watches decide against the toggle states as they were before any target is set. Watch covers
 * two conditions and a target, and Watch2 covers three conditions and a target. Each keeps its own
 * arrays and pending flag.
 */
package de.telnetec.controls;

import de.telnetec.toolkit.Toggle;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Watches a set of toggles and reacts on combinations: when one of the
 * watched toggles changes and all of them have their expected states,
 * the last toggle is set to its expected state.
 */
public class SwitchObserver implements Observer {
	
	Vector entries = new Vector();
	
	public SwitchObserver(Observable switchModel){
		switchModel.addObserver(this);
	}
	
	public void update(Observable switchModel, Object arg){
		for (int i = 0; i < entries.size(); i++)
			((Watch)entries.elementAt(i)).check((Toggle)switchModel);
		for (int i = 0; i < entries.size(); i++)
			((Watch)entries.elementAt(i)).fire();
	}
	
	public void addWatchThree(
		Toggle sa, 
		boolean va, 
		Toggle sb, 
		boolean vb, 
		Toggle tc, 
		boolean vc){
		entries.addElement(new Watch(sa, va, sb, vb, tc, vc));
	}
	
	public void addWatchFour(
		Toggle sa, 
		boolean va, 
		Toggle sb, 
		boolean vb, 
		Toggle tc, 
		boolean vc,
		Toggle hd,
		boolean vd){
		entries.addElement(new Watch2(sa, va, sb, vb, tc, vc, hd, vd));
	}

	class Watch {
		Toggle[] ports;
		boolean[] expected;
		boolean pending = false;
		Watch(
			Toggle a, 
			boolean va, 
			Toggle b, 
			boolean vb, 
			Toggle c, 
			boolean vc){
			ports = new Toggle[] { a, b, c };
			expected = new boolean[] { va, vb, vc };
		}
		void check(Toggle ToggleSwitchModel){
			boolean matched = true;
			boolean eventCaught = false;
			pending = false;
			// The last entry is the target, so the loop covers only the conditions, and only a
			// change of a condition toggle triggers. Example: with (a,true,b,false,c,true), a
			// switching on while b is off sets c on.
			for (int i = 0; i < ports.length - 1; i++) {
				matched &= (ports[i].state == expected[i]);
				eventCaught |= (ToggleSwitchModel == ports[i]);
			}
			if (matched && eventCaught)
				pending = true;
		}				
		void fire(){
			if (pending)
				ports[ports.length - 1].setState(expected[expected.length - 1]);
			pending = false;
		}
	}
	
	class Watch2 extends Watch {
		Toggle[] ports;
		boolean[] expected;
		boolean pending = false;
		Watch2(
			Toggle a, 
			boolean va, 
			Toggle b, 
			boolean vb, 
			Toggle c, 
			boolean vc,
			Toggle d,
			boolean vd){
			super(a, va, b, vb, c, vc);
			ports = new Toggle[] { a, b, c, d };
			expected = new boolean[] { va, vb, vc, vd };
		}
		void check(Toggle switchModel){
			boolean matched = true;
			boolean eventCaught = false;
			pending = false;
			for (int i = 0; i < ports.length - 1; i++) {
				matched &= (ports[i].state == expected[i]);
				eventCaught |= (switchModel == ports[i]);
			}
			if (matched && eventCaught)
				pending = true;
		}				
		void fire(){
			if (pending)
				ports[ports.length - 1].setState(expected[expected.length - 1]);
			pending = false;
		}
	}
}
