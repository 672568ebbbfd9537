/*
 * Holds animation settings and exposes them to the inspector as three attributes: accuracy and
 * frames as ints, and speed through an ObservableDouble. acc and fra are derived as 2 raised to
 * (value minus one). They are recomputed when accuracy or frames change through setAttribute or
 * the setters, but not when the public fields are written directly. Only the Attribute-based
 * setAttribute changes values; the two string overloads throw UnsupportedOperationException.
 */
package de.telnetec.kernel;

import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeChangeListenerCollection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.toolkit.ObservableDouble;

import java.util.Vector;

public class AnimationJob extends Job implements Inspectable {

        public int accuracy = 2;
        /**
         * Example: accuracy 2 gives 2^1 = 2.0, and accuracy 5 would give 16.0.
         */
        public double acc = Math.pow(2, accuracy - 1);
        public int frames = 1;
        /**
         * With frames at 1 this is 2^0 = 1.0.
         */
        public double fra = Math.pow(2, frames - 1);
        
        /**
         * Named AnimSpeed and starting at 1.0; this class reads and writes it only through
         * getValue and setValue.
         */
        public final ObservableDouble speed = new ObservableDouble("AnimSpeed", 1.0);
        
	void reset() {
	    
	}	
	
	void makeMoves(double acc) {
	    
	}
	
	public void execute() {
	    
	}
	
	public void returnToCache() {
	    
	}

        
        /**
         * getAttribute and setAttribute dispatch on getId() against PHY_ACCURACY, PHY_FRAMES and
         * PHY_SPEED. These three attributes must report exactly those ids.
         */
        public static final Attribute accAttr = new IntRange(ATT.TAB_GLOBAL_PHYSICS, ATT.G_GLOB_ACC, 0, ATT.PHY_ACCURACY, 1, 9);

        public static final Attribute framesAttr = new IntRange(ATT.TAB_GLOBAL_PHYSICS, ATT.G_GLOB_ACC, 1, ATT.PHY_FRAMES, 1, 9);

        public static final Attribute speedAttr = new DoubleRange(ATT.TAB_GLOBAL_PHYSICS, ATT.G_GLOB_ACC, 2, ATT.PHY_SPEED, 0.0, 1.0);

        
        /**
         * Holds the listeners that add and removeAttributeChangeListener manage.
         */
        private AttributeChangeListenerCollection aclc = new AttributeChangeListenerCollection();
        public void removeAttributeChangeListener(AttributeChangeListener listener) {
            aclc.removeAttributeChangeListener(listener);
        }
        public void addAttributeChangeListener(AttributeChangeListener listener) {
            aclc.addAttributeChangeListener(listener);
        }        
                
        public void setAttribute(StringPGPair name, StringPGPair val) {
            throw new UnsupportedOperationException();
        }
        
        public void setAttribute(String name, String value) {
            throw new UnsupportedOperationException();
        }

        /**
         * Static and returned as is, so every AnimationJob hands out the same Vector, and a change
         * a caller makes to it affects all instances.
         */
        protected static Vector<Attribute> attributes = new Vector<Attribute>();
        static {
                attributes.add(accAttr);
                attributes.add(framesAttr);           
                attributes.add(speedAttr);            
        }

        public Vector<Attribute> getInspectableAttributes() {
                return attributes;
        }

        /**
         * Returns accuracy and frames boxed as Integers and the current value of speed; any other
         * id raises UnsupportedAttributeException.
         */
        public Object getAttribute(Attribute a, CindyFormatter f)
                        throws UnsupportedAttributeException {
                switch (a.getId()) {
                case ATT.PHY_ACCURACY:
                    return accuracy;
                case ATT.PHY_FRAMES:
                    return frames;
                case ATT.PHY_SPEED:
                    return speed.getValue();
                }
                throw new UnsupportedAttributeException(this, a, null);
        }

        /**
         * Example: an accuracy value of 4 sets accuracy to 4 and acc to 8.0. A speed change leaves
         * acc and fra alone, and an unknown id throws without changing anything.
         */
        public void setAttribute(Attribute a, AttributeValue value)
                        throws IllegalValueException, UnsupportedAttributeException {
            
                switch (a.getId()) {                
                case ATT.PHY_ACCURACY:
                    accuracy = value.getAsInt();
                    System.err.println(accuracy);
                    acc = Math.pow(2, accuracy - 1);
                    break;
                case ATT.PHY_FRAMES:
                    frames = value.getAsInt();
                    fra = Math.pow(2, frames - 1);
                    break;
                case ATT.PHY_SPEED:
                    speed.setValue(value.getAsDouble());
                    break;                    
                default:
                    throw new UnsupportedAttributeException(this, a, value);
                }
        }

        /**
         * Does the same recomputation as setAttribute; calling these instead of writing the public
         * fields keeps acc and fra in step.
         */
        public void setAccuracy(int newAccuracy) {
                accuracy = newAccuracy;
                acc = Math.pow(2, accuracy - 1);
        }

        public void setFrames(int newFrames) {
                frames = newFrames;
                fra = Math.pow(2, frames - 1);
        }       
        
        public void setSpeed(double newSpeed) {                
                speed.setValue(newSpeed);
        }

        /**
         * One shared empty array, so the inspector finds no children.
         */
        private static final Inspectable[] CHILDREN = new Inspectable[0];
        public Inspectable[] getInspectableChildren() {
            return CHILDREN;
        }      
        
}
