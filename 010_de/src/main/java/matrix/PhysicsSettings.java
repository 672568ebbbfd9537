/*
 * Holds physics animation settings and exposes them to an inspector as three attributes chosen by
 * string key. Accuracy and frames each keep a derived scale of 2^(value-1) that every setter
 * recomputes, so a value of 3 gives 4.0. Speed is kept in a DoubleSetting. Reads and writes
 * dispatch on Attribute.getKey, and unknown keys raise AttributeException. As a Job it only has
 * empty recycle and execute.
 */
package matrix;

import de.telnetec.geometry.StringPGPair;

import java.util.Vector;

/** The physics animation settings (accuracy, frames and speed), exposed as
 * inspector attributes. */
public class PhysicsSettings extends matrix.Job implements de.telnetec.inspector.AttributeHolder {
	/**
	 * Change through setAccuracy or setAttributeValue rather than by writing the field, so that
	 * accuracyScale stays in step.
	 */
	public int accuracy = 2;
	/**
	 * With the default accuracy of 2 this is 2.0.
	 */
	public double accuracyScale = Math.pow(2, accuracy - 1);

	public int frames = 1;
	/**
	 * With the default of 1 frame this is 1.0.
	 */
	public double framesScale = Math.pow(2, frames - 1);

	public final de.telnetec.toolkit.DoubleSetting animSpeed = new de.telnetec.toolkit.DoubleSetting("AnimSpeed", 1.0);

	/**
	 * The key string must match the case labels in getAttributeValue and setAttributeValue.
	 */
	public final static de.telnetec.inspector.Attribute ACCURACY_PROPERTY =
		new de.telnetec.inspector.IntRange(4,29,0, "physics.accuracy",1,9);

	public final static de.telnetec.inspector.Attribute FRAMES_PROPERTY =
		new de.telnetec.inspector.IntRange(4,29,1, "physics.frames",1,9);

	public final static de.telnetec.inspector.Attribute SPEED_PROPERTY =
		new de.telnetec.inspector.DoubleRange(4,29,2, "physics.speed",0.0,1.0);

	/**
	 * Static and shared by all instances; getAttributes returns this same Vector, in the order
	 * accuracy, frames, speed.
	 */
	protected static Vector<de.telnetec.inspector.Attribute> PROPERTIES;

	static {
		PROPERTIES = new Vector<>();
		PROPERTIES.add(ACCURACY_PROPERTY);
		PROPERTIES.add(FRAMES_PROPERTY);
		PROPERTIES.add(SPEED_PROPERTY);
	}


	private final static de.telnetec.inspector.AttributeHolder[] NO_CHILDREN =
		new de.telnetec.inspector.AttributeHolder[0];
	private final de.telnetec.inspector.ListenerList inspectorHelper;

	public PhysicsSettings() {
		inspectorHelper = new de.telnetec.inspector.ListenerList();
	}

	public void addListener(de.telnetec.geometry.AttributeListener l) {
		inspectorHelper.add(l);
	}

	public void removeListener(de.telnetec.geometry.AttributeListener l) {
		inspectorHelper.remove(l);
	}
	public void setAttribute(StringPGPair group,StringPGPair key) {
		throw new UnsupportedOperationException();
	}
	public void setValue(String key,String value) {
		throw new UnsupportedOperationException();
	}


	public Vector<de.telnetec.inspector.Attribute> getAttributes() {
		return PROPERTIES;
	}
	/**
	 * Accuracy and frames come back boxed as Integer, speed as a Double.
	 */
	public Object getAttributeValue(de.telnetec.inspector.Attribute p) throws de.telnetec.inspector.AttributeException {
		switch (p.getKey()) {
			case "physics.accuracy":
				return accuracy;
			case "physics.frames":
				return frames;
			case "physics.speed":
				return animSpeed.getValue();	// as double
		}
		throw new de.telnetec.inspector.AttributeException(this,p,null);
	}
	public void setAttributeValue(de.telnetec.inspector.Attribute a,de.telnetec.inspector.AttributeValue av)
		throws de.telnetec.inspector.AttributeException {
		switch (a.getKey()) {
			case "physics.accuracy":
				// The value is used as given; an accuracy of 0 gives a scale of 0.5.
				int acc = av.intValue();
				accuracy = acc;
				accuracyScale = Math.pow(2,accuracy - 1);
				break;
			case "physics.frames":
				frames = av.intValue();
				framesScale = Math.pow(2,frames - 1);
				break;
			case "physics.speed":
				animSpeed.setValue(av.doubleValue());
				break;
			default:
				throw new de.telnetec.inspector.AttributeException(this,a,av);
		}
	}

	public void setAccuracy(int acc) {
		accuracy = acc;
		accuracyScale = Math.pow(2,accuracy - 1);
	}

	public void setFrames(int frames) {
		this.frames = frames;
		framesScale = Math.pow(2, this.frames - 1);
	}

	public void setSpeed(double d) {
		animSpeed.setValue(d);
	}

	public de.telnetec.inspector.AttributeHolder[] getChildren() {
		return NO_CHILDREN;
	}

	void onReset() {}
	void onSpeedUpdate(double speed) {}

	/**
	 * Empty, so running or recycling this as a Job has no effect.
	 */
	public void recycle() {}
	public void execute() {}
}
