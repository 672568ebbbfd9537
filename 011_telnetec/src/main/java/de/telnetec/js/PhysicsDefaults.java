package de.telnetec.js;

/** 
 *  This file contains the defaults for attributes of physics-aware elements.
 *  Each assignment creates a new attribute.
 */
public class PhysicsDefaults extends AttributeSet2 {
	/** PhysicsDefaults is a singleton. */
	public static final PhysicsDefaults INSTANCE = new PhysicsDefaults();
	
	/** Finish setup of PhysicsDefaults attribute set. */
	private PhysicsDefaults() {
		// Input names repeat across attributes: speed, amplitude, strength, friction, mass and
		// readoninit each appear more than once. Only the internal name tells these attributes
		// apart.
		createAttribute("motor.speed", 0.1).setInputName("speed");
		// The default is null, unlike motor.speed, which defaults to 0.1.
		createAttribute("animation.speed", null).setInputName("speed");
		createAttribute("motor.amplitude", 1.0).setInputName("amplitude");
		// Codes 0 to 3 name the spring kind. The default is null, so no kind is set unless given.
		createAttribute("spring.type", null)
				.setInputName("type")
				.putMapping(0, "Rubber")
				.putMapping(1, "Spring")
				.putMapping(2, "Newton")
				.putMapping(3, "Coulomb")
				.enableWarnings();
		createAttribute("physenv.springstrength", 1.0)
				.setInputName("springstrength");
		createAttribute("physenv.gravity", 0.0)
				.setInputName("gravity");
		// The input names charges, newton and balls differ from the internal names, so renaming
		// one side breaks the pairing.
		createAttribute("physenv.chargeinteraction", false)
				.setInputName("charges");
		createAttribute("physenv.massinteraction", false)
				.setInputName("newton");
		createAttribute("physenv.ballinteraction",false)
				.setInputName("balls");
		createAttribute("physenv.friction",0.0)
				.setInputName("friction");
		createAttribute("spring.strength", 1.0)
				.setInputName("strength");
		createAttribute("spring.readoninit", true)
				.setInputName("readoninit");
		createAttribute("spring.amplitude", 0.0)
				.setInputName("amplitude");
		createAttribute("spring.l0", 0.0)
				.setInputName("restlength");
		createAttribute("spring.phase", 0.0)
				.setInputName("phase");
		createAttribute("spring.speed",1.0)
				.setInputName("speed");
		createAttribute("mass.fixed",false)
				.setInputName("fixed");
		createAttribute("mass.limitspeed",false)
				.setInputName("limitspeed");
		createAttribute("bouncer.motorchanger",false)
				.setInputName("motorchanger");
		createAttribute("mass.mass",1.0)
				.setInputName("mass");
		createAttribute("mass.charge",0)
				.setInputName("charge");
		createAttribute("mass.radius",1.0)
				.setInputName("radius");
		createAttribute("mass.friction",0.0)
				.setInputName("friction");
		// A null default, like spring.type and animation.speed.
		createAttribute("gravity.strength",null)
				.setInputName("strength");
		createAttribute("region.magnetic",0.0)
				.setInputName("magnetic");
		createAttribute("region.friction",0.0)
				.setInputName("friction");
		createAttribute("floory.yoff",0.01)
				.setInputName("yoff");
		createAttribute("behavior.xdamp",0.0)
				.setInputName("xdamp");
		createAttribute("behavior.ydamp",0.0)
				.setInputName("ydamp");
		createAttribute("sun.mass",10.0)
				.setInputName("mass");
		createAttribute("velocity.factor",1.0)
				.setInputName("factor");
		createAttribute("velocity.readoninit",true)
				.setInputName("readoninit");
	}
}
