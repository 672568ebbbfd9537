/*
 * Keeps boolean values in step through rules. Each rule lists premise pairs of a value and its
 * expected flag, followed by one target pair. When the observed object notifies, every rule is
 * first checked against the current values, and only then does each rule that held set its target.
 * Because of this split, a target set by one rule cannot change another rule's check in the same
 * round. A rule fires only when the notifying value is one of its premises.
 */
package de.telnetec.controls;

import de.telnetec.toolkit.ObservableBool;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class Logic implements Observer{
	Vector<Condition> conditions = new Vector<Condition>();

	public Logic(Observable b) {
		b.addObserver(this);
	}

	/**
	 * o must be an ObservableBool, or the cast throws ClassCastException.
	 */
	public void update(Observable o, Object arg) {
		for (Condition condition : conditions) {
			condition.checkCondition((ObservableBool) o);
		}
		for (Condition condition : conditions) {
			condition.doit();
		}
	}

	/**
	 * Example: add(a,true,b,false) sets b to false when a notifies while a is true.
	 */
	public void add(ObservableBool a, boolean av, 
			ObservableBool b, boolean bv) {
		conditions.add(new Condition(a,av,b,bv));
	}

	public void add(ObservableBool a, boolean av, 
			ObservableBool b, boolean bv, 
			ObservableBool c, boolean cv) {
		conditions.add(new Condition(a,av,b,bv, c,cv));
	}

	public void add(ObservableBool a, boolean av, 
			ObservableBool b, boolean bv, 
			ObservableBool c, boolean cv,
			ObservableBool d, boolean dv) {
		conditions.addElement(new Condition(a,av,b,bv, c,cv, d,dv));
	}

	/**
	 * The last vars/vals pair is the target; all earlier pairs are premises.
	 */
	class Condition {
		ObservableBool[] vars;
		boolean[] vals;

		Condition(ObservableBool a, boolean av, 
				ObservableBool b, boolean bv) {
			vars = new ObservableBool[] {a,b};
			vals = new boolean[] {av,bv};
		}

		Condition(ObservableBool a, boolean av, 
				ObservableBool b, boolean bv, 
				ObservableBool c, boolean cv) {
			vars = new ObservableBool[] {a,b,c};
			vals = new boolean[] {av,bv,cv};
		}

		Condition(ObservableBool a, boolean av, 
				ObservableBool b, boolean bv, 
				ObservableBool c, boolean cv,
				ObservableBool d, boolean dv) {
			vars = new ObservableBool[] {a,b,c,d};
			vals = new boolean[] {av,bv,cv,dv};
		}
		
		/**
		 * Set by checkCondition and cleared by doit, so a rule fires at most once per
		 * notification.
		 */
		boolean doit = false;
		void checkCondition(ObservableBool b) {
			boolean cond = true;
			boolean valid = false;
			doit = false;
			// The loop stops before the last index, which leaves out the target. cond needs every
			// premise to match, and valid needs the notifier to be one of the premises.
			for (int i=0;i<vars.length-1;i++) {
				cond &= (vars[i].value == vals[i]);
				valid |= b == vars[i];
			}
			if (cond && valid)
				doit = true;
		}
		
		void doit() {
			if (doit) {
				vars[vars.length-1].setValue(vals[vals.length-1]);
			}
			doit = false;
		}
	}
}
