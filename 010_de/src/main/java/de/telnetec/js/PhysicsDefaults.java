/*
 * A single shared table of physics properties, each registered under its key with a default and
 * optionally a jsName and a value map, all built in the private constructor at class load. The
 * key's prefix, such as motor, spring or mass, groups the entries, while the jsName alone often
 * repeats across groups.
 */
package de.telnetec.js;

public class PhysicsDefaults extends PropertyBuilder {

	public static final PhysicsDefaults INSTANCE = new PhysicsDefaults();

	private PhysicsDefaults() {
		super();

		add("motor.speed",               0.1).jsName("speed");
        // motor.speed, animation.speed and spring.speed all use the jsName speed, and friction,
        // amplitude, strength, mass and readoninit recur too, so only the key is unique here.
        add("animation.speed",           null).jsName("speed");
		add("motor.amplitude",           1.0).jsName("amplitude");
		// Type codes 0 to 3 map to four names, and the default is null.
		add("spring.type",               null).jsName("type").map(0, "Rubber").map(1, "Spring").map(2, "Newton").map(3, "Coulomb").exclusive();
		add("physenv.springstrength",    1.0).jsName("springstrength");
		add("physenv.gravity",           0.0).jsName("gravity");
		add("physenv.chargeinteraction", false).jsName("charges");
		add("physenv.massinteraction",   false).jsName("newton");
		add("physenv.ballinteraction",   false).jsName("balls");
		add("physenv.friction",          0.0).jsName("friction");
		add("spring.strength",           1.0).jsName("strength");
		add("spring.readoninit",         true).jsName("readoninit");
		add("spring.amplitude",          0.0).jsName("amplitude");
		add("spring.l0",                 0.0).jsName("restlength");
		add("spring.phase",              0.0).jsName("phase");
		add("spring.speed",              1.0).jsName("speed");
		add("mass.fixed",                false).jsName("fixed");
		add("mass.limitspeed",           false).jsName("limitspeed");
		add("bouncer.motorchanger",      false).jsName("motorchanger");
		add("mass.mass",                 1.0).jsName("mass");
		// The default is the int 0, so its boxed default is Integer, while most numeric defaults
		// here are Double.
		add("mass.charge",               0).jsName("charge");
		add("mass.radius",               1.0).jsName("radius");
		add("mass.friction",             0.0).jsName("friction");
		add("gravity.strength",          null).jsName("strength");
		add("region.magnetic",           0.0).jsName("magnetic");
		add("region.friction",           0.0).jsName("friction");
		add("floory.yoff",               0.01).jsName("yoff");
		add("behavior.xdamp",            0.0).jsName("xdamp");
		add("behavior.ydamp",            0.0).jsName("ydamp");
		add("sun.mass",                  10.0).jsName("mass");
		add("velocity.factor",           1.0).jsName("factor");
		add("velocity.readoninit",       true).jsName("readoninit");
	}
}
