/*
 * Holds a simulation's global forces and applies them to its masses. updateViews adds each mass's
 * fx and fy: attraction by weight, push or pull by charge, repulsion between overlapping balls,
 * and gravity, which either points along +y or is turned by sensor readings. accumulateForces
 * computes the same kinds of force at one location from all masses, and getEnergy sums the
 * matching potential terms. Each force has its own flag, and the settings can be read and written
 * through the inspector and saved by writeScript.
 */
package de.telnetec.animations;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.RangeProperty;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.toolkit.Platform;

import java.io.PrintWriter;
import java.util.Vector;

public class Environment
        extends AnimationBehavior {
    private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("de.telnetec.animations.Environment");
    /**
     * Defaults: friction 1, no gravity or magnetism, and every interaction off.
     */
    public double friction = 1.0;
    public double gravity = 0.0;
    public double magnetism = 0.0;
    public boolean massInteraction = false;
    public boolean chargeInteraction = false;
    public boolean ballInteraction = false;
    /**
     * This flag becomes true only through visit, and only when the platform checks and
     * AmsSensor.readAmsData() all pass; writeScript never writes it.
     */
    public boolean rotating = false;
    public static final Attribute frictionAttribute;
    public static final Attribute gravityAttribute;
    public static final Attribute magnetismAttribute;
    public static final Attribute massInteractionAttribute;
    public static final Attribute chargeInteractionAttribute;
    public static final Attribute ballInteractionAttribute;
    public static final Attribute rotatingAttribute;
    private static final Vector attributes;

    public Vector getChildren() {
        return Environment.attributes;
    }

    /**
     * Ids 35 to 37 return the numeric settings as Double, and ids 38, 39, 113 and 224 return the
     * flags; any other id goes to AnimationBehavior.
     */
    public Object evaluate(final Attribute inspectorAttribute,
                           final de.telnetec.geometry.Attribute geometryAttribute)
            throws AttributeException {
        switch (inspectorAttribute.getId()) {
            case 35: {
                return new Double(friction);
            }
            case 36: {
                return new Double(gravity);
            }
            case 37: {
                return new Double(magnetism);
            }
            case 38: {
                return PGElement.boxBoolean(massInteraction);
            }
            case 39: {
                return PGElement.boxBoolean(chargeInteraction);
            }
            case 113: {
                return PGElement.boxBoolean(ballInteraction);
            }
            case 224: {
                return PGElement.boxBoolean(rotating);
            }
            default: {
                return super.evaluate(inspectorAttribute, geometryAttribute);
            }
        }
    }

    /**
     * Writes the ids that evaluate reads back into the fields; any other id goes up to
     * AnimationBehavior.
     */
    public void visit(final Attribute inspectorAttribute,
                      final PropertyValue propertyValue)
            throws AttributeException2, AttributeException {
        switch (inspectorAttribute.getId()) {
            case 35: {
                friction = propertyValue.doubleValue();
                break;
            }
            case 36: {
                gravity = propertyValue.doubleValue();
                break;
            }
            case 37: {
                magnetism = propertyValue.doubleValue();
                break;
            }
            case 38: {
                massInteraction = propertyValue.booleanValue();
                break;
            }
            case 39: {
                chargeInteraction = propertyValue.booleanValue();
                break;
            }
            case 113: {
                ballInteraction = propertyValue.booleanValue();
                break;
            }
            case 224: {
                // A request to turn rotation on becomes false unless the code runs on Mac, is not
                // sandboxed and the sensor read succeeds. So evaluate can report false right after
                // true was set.
                rotating = (propertyValue.booleanValue() && Platform.isMac && !Preferences.isSandboxed() && AmsSensor.readAmsData());
                break;
            }
            default: {
                super.visit(inspectorAttribute, propertyValue);
            }
        }
    }

    public boolean isMassInteraction() {
        return massInteraction;
    }

    /**
     * The setters ending in 2 take a flag value. The no-argument setters further down can only
     * switch a force on, and writeScript emits those.
     */
    public void setMassInteraction2(final boolean massInteraction) {
        this.massInteraction = massInteraction;
    }

    public boolean isBallInteraction() {
        return ballInteraction;
    }

    public void setBallInteraction2(final boolean ballInteraction) {
        this.ballInteraction = ballInteraction;
    }

    public boolean isChargeInteraction() {
        return chargeInteraction;
    }

    public void setChargeInteraction2(final boolean chargeInteraction) {
        this.chargeInteraction = chargeInteraction;
    }

    public double getFriction() {
        return friction;
    }

    public void setFriction(final double friction) {
        this.friction = friction;
    }

    public double getGravity() {
        return gravity;
    }

    public void setGravity(final double gravity) {
        this.gravity = gravity;
    }

    public double getMagnetism() {
        return magnetism;
    }

    public void setMagnetism(final double magnetism) {
        this.magnetism = magnetism;
    }

    /**
     * Adds to globalForce and never resets it. The mass and gravity terms are scaled by dt and the
     * charge term by chargeScale. ballScale is added to each mass's radius to give the contact
     * distance. A flag or a zero scale turns each term off on its own.
     */
    public void accumulateForces(final double dt,
                                 final int chargeScale, final double ballScale,
                                 final Location globalLoc, final Location globalForce) {
        final Vector masses = dispatcher.simulation.masses;
        if (massInteraction && dt != 0.0) {
            for (int i = 0; i < masses.size(); ++i) {
                final Mass mass = (Mass) masses.elementAt(i);
                final double x1 = mass.x;
                final double y1 = mass.y;
                final double x2 = globalLoc.x;
                final double y2 = globalLoc.y;
                final double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                // Pulls toward the mass with magnitude weight·dt/d². Example: weight 2 at (3,4),
                // globalLoc (0,0) and dt 1 give d 5, add (0.048, 0.064), and that vector's length
                // is 0.08 = 2/25.
                final double dx = (x1 - x2) * mass.weight * dt / (d * d * d);
                final double dy = (y1 - y2) * mass.weight * dt / (d * d * d);
                globalForce.x += dx;
                globalForce.y += dy;
            }
        }
        if (chargeInteraction && chargeScale != 0) {
            for (int i = 0; i < masses.size(); ++i) {
                final Mass mass = (Mass) masses.elementAt(i);
                if (mass.charge != 0) {
                    final double x1 = mass.x;
                    final double y1 = mass.y;
                    final double x2 = globalLoc.x;
                    final double y2 = globalLoc.y;
                    final double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                    final double dx = (x1 - x2) * mass.charge * chargeScale / (d * d * d);
                    final double dy = (y1 - y2) * mass.charge * chargeScale / (d * d * d);
                    // Subtracting makes the force point away from the mass when charge·chargeScale
                    // is positive and toward it when negative; masses with charge 0 are skipped.
                    globalForce.x -= dx;
                    globalForce.y -= dy;
                }
            }
        }
        if (ballInteraction && ballScale != 0.0) {
            for (int i = 0; i < masses.size(); ++i) {
                final Mass mass = (Mass) masses.elementAt(i);
                final double x1 = mass.x;
                final double y1 = mass.y;
                if (mass.radius != 0.0) {
                    final double x2 = globalLoc.x;
                    final double y2 = globalLoc.y;
                    // Contact distance. Beyond it the push is 0, and inside it the push has
                    // magnitude (d − r)²/d², directed away from the mass. Example: radius 1 and
                    // ballScale 1 give r 2; at d 1.5 the magnitude is 0.25/2.25 ≈ 0.11, and at d
                    // 2.5 it is 0.
                    final double r = mass.radius + ballScale;
                    final double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                    final double dx = (x1 - x2) / (d * d * d) * ((d > r) ? 0.0 : ((d - r) * (d - r)));
                    final double dy = (y1 - y2) / (d * d * d) * ((d > r) ? 0.0 : ((d - r) * (d - r)));
                    globalForce.x -= dx;
                    globalForce.y -= dy;
                }
            }
        }
        // Only positive gravity counts here, added as a +y term scaled by dt.
        if (gravity > 0.0 && dt != 0.0) {
            globalForce.y += gravity * dt;
        }
    }

    /**
     * Adds into every mass's fx and fy without clearing them first. Each unordered pair is visited
     * once (j > i) and gets equal and opposite forces. With no masses or a single mass, only the
     * gravity step below does anything.
     */
    public void updateViews() {
        final Vector masses = dispatcher.simulation.masses;
        if (massInteraction) {
            for (int i = 0; i < masses.size() - 1; ++i) {
                for (int j = i + 1; j < masses.size(); ++j) {
                    final Mass mass = (Mass) masses.elementAt(i);
                    final double x1 = mass.x;
                    final double y1 = mass.y;
                    final Mass other = (Mass) masses.elementAt(j);
                    final double x2 = other.x;
                    final double y2 = other.y;
                    final double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                    // Magnitude weight·weight/d²; subtracting from mass and adding to other pulls
                    // each one toward the other.
                    final double dx = (x1 - x2) * mass.weight * other.weight / (d * d * d);
                    final double dy = (y1 - y2) * mass.weight * other.weight / (d * d * d);
                    mass.fx -= dx;
                    mass.fy -= dy;
                    other.fx += dx;
                    other.fy += dy;
                }
            }
        }
        if (chargeInteraction) {
            for (int i = 0; i < masses.size() - 1; ++i) {
                final Mass mass = (Mass) masses.elementAt(i);
                if (mass.charge != 0) {
                    for (int j = i + 1; j < masses.size(); ++j) {
                        final double x1 = mass.x;
                        final double y1 = mass.y;
                        final Mass other = (Mass) masses.elementAt(j);
                        // Both charges must be nonzero. Charges of the same sign give a positive
                        // product and push the two masses apart; opposite signs pull them
                        // together.
                        if (other.charge != 0) {
                            final double x2 = other.x;
                            final double y2 = other.y;
                            final double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                            final double dx = (x1 - x2) * mass.charge * other.charge / (d * d * d);
                            final double dy = (y1 - y2) * mass.charge * other.charge / (d * d * d);
                            mass.fx += dx;
                            mass.fy += dy;
                            other.fx -= dx;
                            other.fy -= dy;
                        }
                    }
                }
            }
        }
        if (ballInteraction) {
            for (int i = 0; i < masses.size() - 1; ++i) {
                final Mass mass = (Mass) masses.elementAt(i);
                for (int j = i + 1; j < masses.size(); ++j) {
                    final double x1 = mass.x;
                    final double y1 = mass.y;
                    final Mass other = (Mass) masses.elementAt(j);
                    // A pair is skipped only when both radii are 0. Otherwise the masses are
                    // pushed apart while d is at most the sum of the radii, using the same (d −
                    // r)²/d² law as accumulateForces.
                    if (other.radius != 0.0 || mass.radius != 0.0) {
                        final double x2 = other.x;
                        final double y2 = other.y;
                        final double r = mass.radius + other.radius;
                        final double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                        final double dx = (x1 - x2) / (d * d * d) * ((d > r) ? 0.0 : ((d - r) * (d - r)));
                        final double dy = (y1 - y2) / (d * d * d) * ((d > r) ? 0.0 : ((d - r) * (d - r)));
                        mass.fx += dx;
                        mass.fy += dy;
                        other.fx -= dx;
                        other.fy -= dy;
                    }
                }
            }
        }
        if (rotating) {
            // gravity follows the tilt reported by the sensor
            final int[] data = AmsSensor.requireAmsData();
            final int rr = data[0];
            final int rl = data[2];
            // theta is π·data[0]/100, changed to π − theta when data[2] is positive. Example:
            // data[0] 50 and data[2] 0 give theta π/2 and a force per unit weight of (−gravity,
            // ≈0); data[0] 0 gives (0, gravity), the same as the branch below. This branch runs
            // for any value of gravity, while the else branch runs only when gravity is positive.
            double theta = 3.141592653589793 * rr / 100.0;
            if (rl > 0) {
                theta = -theta + 3.141592653589793;
            }
            final double xg = -Math.sin(theta) * gravity;
            final double yg = Math.cos(theta) * gravity;
            for (int i = 0; i < masses.size(); ++i) {
                final Mass mass = (Mass) masses.elementAt(i);
                mass.fx += xg * mass.weight;
                mass.fy += yg * mass.weight;
            }
        } else if (gravity > 0.0) {
            for (int i = 0; i < masses.size(); ++i) {
                final Mass mass = (Mass) masses.elementAt(i);
                mass.fy += gravity * mass.weight;
            }
        }
    }

    /**
     * Keeps only the real parts; the interaction flags are set by the separate no-argument calls
     * that the script emits.
     */
    public void setParams(final Complex fric, final Complex grav,
                          final Complex mag) {
        friction = fric.re;
        gravity = grav.re;
        magnetism = mag.re;
    }

    public void setMassInteraction() {
        massInteraction = true;
    }

    public void setBallInteraction() {
        ballInteraction = true;
    }

    public void setChargeInteraction() {
        chargeInteraction = true;
    }

    /**
     * Emits setParams with friction, gravity and magnetism, then one call for each interaction
     * flag that is on.
     */
    public void writeScript(final PrintWriter writer,
                            final GlobalSimulation simulation) {
        writer.println("behavior {Environment();");
        writer.println("          " + "setParams(" + friction + "," + gravity + "," + magnetism + ");");
        if (massInteraction) {
            writer.println("          setMassInteraction();");
        }
        if (chargeInteraction) {
            writer.println("          setChargeInteraction();");
        }
        if (ballInteraction) {
            writer.println("          setBallInteraction();");
        }
        writeLevels(writer, this, simulation);
        writer.println("         }");
    }

    /**
     * Sums potential terms only. Each mass adds weight·gravity·y. Under mass interaction each pair
     * adds −w1·w2/d, and under charge interaction each pair adds q1·q2/d, where a zero charge
     * contributes 0. Ball overlap and the rotating direction add nothing.
     */
    public double getEnergy() {
        double energy = 0.0;
        int i = 0;
        final Vector masses = dispatcher.simulation.masses;
        while (i < masses.size()) {
            final Mass m = (Mass) masses.elementAt(i);
            energy += m.weight * gravity * m.y;
            ++i;
        }
        if (massInteraction) {
            for (int j = 0; j < masses.size() - 1; ++j) {
                for (int k = j + 1; k < masses.size(); ++k) {
                    final Mass mass = (Mass) masses.elementAt(j);
                    final Mass other = (Mass) masses.elementAt(k);
                    final double x1 = mass.x;
                    final double y1 = mass.y;
                    final double x2 = other.x;
                    final double y2 = other.y;
                    final double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                    energy += -mass.weight * other.weight / d;
                }
            }
        }
        if (chargeInteraction) {
            for (int l = 0; l < masses.size() - 1; ++l) {
                for (int j = l + 1; j < masses.size(); ++j) {
                    final Mass mass = (Mass) masses.elementAt(l);
                    final Mass other = (Mass) masses.elementAt(j);
                    final double x1 = mass.x;
                    final double y1 = mass.y;
                    final double x2 = other.x;
                    final double y2 = other.y;
                    final double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                    energy += mass.charge * other.charge / d;
                }
            }
        }
        return energy;
    }

    static {
        // Seven attributes are built, but the rotating one joins the list only when the same
        // platform and sensor checks used in visit pass. So getChildren returns six or seven
        // entries, and the Vector grows past its initial capacity when needed.
        frictionAttribute = new RangeProperty(4, 2, 5, 35, 0.0, 2.0);
        gravityAttribute = new RangeProperty(4, 2, 6, 36, 0.0, 1.0);
        magnetismAttribute = new RangeProperty(4, 2, 7, 37, 0.0, 0.6);
        massInteractionAttribute = new IntProperty(4, 3, 8, 38);
        chargeInteractionAttribute = new IntProperty(4, 3, 9, 39);
        ballInteractionAttribute = new IntProperty(4, 3, 10, 113);
        rotatingAttribute = new IntProperty(4, 3, 11, 224);
        attributes = new Vector(6);
        Environment.attributes.add(Environment.frictionAttribute);
        Environment.attributes.add(Environment.gravityAttribute);
        Environment.attributes.add(Environment.magnetismAttribute);
        Environment.attributes.add(Environment.massInteractionAttribute);
        Environment.attributes.add(Environment.chargeInteractionAttribute);
        Environment.attributes.add(Environment.ballInteractionAttribute);
        if (Platform.isMac && !Preferences.isSandboxed() && AmsSensor.readAmsData()) {
            Environment.attributes.add(Environment.rotatingAttribute);
        }
    }
}
