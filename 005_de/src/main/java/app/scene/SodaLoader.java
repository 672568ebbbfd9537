/*
 * Loads a binary mass-spring scene into a construction port, but reads the whole source before
 * touching the port. load calls readAll, clears the port, then has loadFromBytes run parse on the
 * in-memory bytes. parse reads the header, the masses and the springs in order and builds each
 * geometric element through a create helper that runs an algorithm on the shared port field. It
 * then registers the matching animation with the port's animation. The port field has to be set,
 * as load does, before parse or the helpers are called. Parse failures are logged and reported as
 * false, after which load clears the partial scene.
 */
package app.scene;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Environment;
import de.telnetec.animations.Floor;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Motor;
import de.telnetec.animations.Spring;
import de.telnetec.controls.StreamUtil;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearances;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SodaLoader {
	final static Logger logger = Logger.getLogger("LoadSoda");


	/**
	 * Set by load and used by parse and every create helper; loadFromStream has no port parameter,
	 * so its callers must set this first.
	 */
	de.telnetec.ports.ConstructionPort port;
	
	/**
	 * @param file the source to open and load
	 * @param port the port that receives the loaded elements
	 */
	public void load(Object file, de.telnetec.ports.ConstructionPort port) {
		this.port = port;
		
        InputStream is;
		// Errors from opening or reading the source reach the catch below before port.clear runs,
		// so the previous scene stays in place and only the exception is logged.
		try {
			is = StreamUtil.open(file);
			// The whole file is read before the port is cleared. If parsing then fails, the
			// elements added up to the failure are cleared again and the failure is logged.
			byte[] all = readAll(is);
			port.clear();
			if (!loadFromBytes(all)) {
				port.clear();
				logger.error("Could not load " + file);
			}
			// Repaint happens whether parsing succeeded or the port was cleared again.
			port.view.repaint();
		} catch (Exception e) {
			logger.error(e);
		}
    }
		
    /**
     * Reads a mass-spring animation from a binary input stream
     * 
     * @param is
     *            the bytestream to read from
     */
 	public final boolean loadFromStream(InputStream is) {
		// Read errors are logged and returned as false here; parse errors are already logged and
		// turned into false by loadFromBytes.
		try {
			return loadFromBytes(readAll(is));
		} catch (Exception e) {
			logger.error("Could not parse scene", e);
			return false;
		}
	}

	private boolean loadFromBytes(byte[] all) {
		// Catches every exception from parse, including its unchecked IOException and an
		// out-of-range spring index.
		try {
			parse(new ByteArrayInputStream(all));
			return true;
		} catch (Exception e) {
			logger.error("Could not parse scene", e);
			return false;
		}
	}
 	
 	/**
 	 * Collects the stream into an array sized to the bytes read and closes the stream in every
 	 * case.
 	 */
 	public final byte[] readAll(InputStream is) throws IOException {
		// The buffer starts at 8192 bytes and doubles whenever it fills. End of stream (-1)
		// ends the loop.
		int size = 1024 * 8;
		byte[] buffer = new byte[size];
		int read = 0;
		int s;
		try
		{
			// Each read fills from the current offset to the buffer end; reads of 8192 and then
			// 3000 bytes double the buffer to 16384 and leave read at 11192.
			while ((s = is.read(buffer, read, buffer.length - read)) > 0) {
				read += s;
				if (read == buffer.length) {
					byte[] grown = new byte[buffer.length * 2];
					System.arraycopy(buffer, 0, grown, 0, read);
					buffer = grown;
				}
			}
		} finally {
			if( is != null )
				is.close();
		}
		// A stream with no data yields a zero-length array, which makes parse fail at its first
		// readInt.
		byte[] result = new byte[read];
		System.arraycopy(buffer, 0, result, 0, read);
		return result;
	}

	// **************************************************
	// methods for reading from stream

	public final void parse(InputStream is) {
		// Values are read big-endian in this order: int id, environment as three floats and an
		// int, motor as an int, a boolean and three floats, a mass count with a boolean and four
		// floats each, and a spring count with two int indices and three floats each. A short
		// stream throws EOFException partway through.
		try {

			// Mass points in file order; spring indices refer to positions in this list.
			Vector points= new Vector();
			
			DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
			
			int id= dis.readInt();
			
			if(id!=0x50da111f) throw new IOException("Wrong file id"); // a wrong file id stops the load

			Environment environment= new Environment();
			double gravity= dis.readFloat();
			double friction= dis.readFloat();
			double E= dis.readFloat();
			double flags= dis.readInt();

			environment.springiness=E;
			// Stored gravity is scaled by 0.01, so 500 in the file becomes 5.0.
			environment.gravity=gravity * .01;
			environment.friction=friction;
			
			port.animation.environment=environment;
			logger.debug("Envir:" + gravity + " " + friction + " " + E + " " + flags);
			port.animation.add(environment, 1);
			
			Motor motor=new Motor();
			
			double amplitude=1;
			
			int rate= dis.readInt(); // ignored
			boolean enabled= dis.readBoolean();
			motor.speed= dis.readFloat();
			motor.start= dis.readFloat();
			motor.amplitude= dis.readFloat();
			
			logger.debug("Motor:" + motor.speed + " " + motor.start + " " + motor.amplitude);
			

			port.animation.motor=motor;
			port.animation.add(motor, 1);

			int masses= dis.readInt();
			
			for(int i=0; i<masses; i++)
			{
				boolean drawn= !dis.readBoolean(); // fixed state
				// Coordinates are divided by 100, so a stored y of 40 becomes 0.4; the point is
				// built with homogeneous coordinate 1.
				double x= dis.readFloat() * .01;
				double y= dis.readFloat() * .01;
				double velX= dis.readFloat();  // can be ignored
				double velY= dis.readFloat(); // can be ignored
				
				PGPoint mass= (PGPoint) createFreePoint(new Vec(x,y,1));
				points.addElement(mass);
				// drawn is the negated stored flag, so a moving Mass animation, registered under 3
				// and 5, is attached only when the flag read is true.
				if(!drawn)
				{
					Mass massAnimation= new Mass();
					mass.setAnimation(massAnimation);
					massAnimation.point= mass;
					massAnimation.environment= environment;
					massAnimation.moving= true;
					port.animation.add(massAnimation,3);
					port.animation.add(massAnimation,5);
				}
			}
			

			Application.updater.update(port);
			
			int constraints= dis.readInt();
			
			// Zero or negative counts add no springs; the floor is built regardless.
			for(int i=0; i<constraints; i++)
			{

				int m1= dis.readInt();
				int m2= dis.readInt();
				
				double stiffness= dis.readFloat() * .01;
				// A stored frequency of 1.0 becomes 2π, about 6.28.
				double freq= dis.readFloat() * Math.PI * 2.;
				double phase= dis.readFloat();
				
				// An index outside 0 to masses-1 throws ArrayIndexOutOfBoundsException, which
				// loadFromBytes reports as false.
				PGPoint mass1= (PGPoint) points.elementAt(m1);
				PGPoint mass2= (PGPoint) points.elementAt(m2);
				
				PGSegment segment= (PGSegment) createSegment(mass1, mass2);
				Spring spring= new Spring();
				segment.setAnimation(spring);
				spring.stiffness= stiffness;
				spring.scale= 1;
				spring.phase= phase;
				spring.frequency= freq;
				spring.environment= environment;
				
				// Springs with zero or negative frequency keep no motor reference here.
				if(freq>0) spring.motor= motor;
				
				spring.segment= segment;
				spring.start= mass1;
				spring.end= mass2;
				spring.type=1;
				spring.locked=false;
				
				port.animation.add(spring, 2);
				
			}

			// The floor line runs through two size-0 points at x = -1000 and x = 1000 on y = 0,
			// and its Floor animation receives the animation's bodies.
			PGPoint p1= (PGPoint) createFreePoint(new Vec(-1000,0,1));
			PGPoint p2= (PGPoint) createFreePoint(new Vec(1000,0,1));
			
			p1.appearance.setSize(0);
			p2.appearance.setSize(0);
			
			PGLine line= (PGLine) createJoin(p1,p2);
			
			Floor floor= new Floor();
			line.setAnimation(floor);
			floor.line=line;
			floor.bodies=port.animation.bodies;
			port.animation.add(floor,4);

			line.appearance.setWidth(2.f);
			line.appearance.setStyle(1);

			Application.updater.update(port);
			
		} catch (IOException e) {
			// Lets the IOException leave parse as an unchecked exception without a throws clause.
			throw sneakyThrow(e);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
		// E is inferred as RuntimeException at the call site, so the checked exception passes
		// through unchanged; the return type only allows the throw sneakyThrow(e) form.
		throw (E) t;
	}

	/**
	 * Position is set, stored and applied before prepare, update and finish; the first result is
	 * the point, given the default appearance and added to the port.
	 */
	PGPoint createFreePoint(Vec pos)
	{
		Algorithm algorithm= new FreePoint();
		algorithm.setPort(port);
		((MovableAlgorithm) algorithm).setPosition(algorithm.getResults()[0], pos);
		((MovableAlgorithm) algorithm).storePosition();
		((MovableAlgorithm) algorithm).applyPosition();

		algorithm.prepare();
		algorithm.update();
		algorithm.finish();
		
		algorithm.getResults()[0].appearance= Appearances.DEFAULT;
		port.addElement(algorithm.getResults()[0]);

		return (PGPoint) algorithm.getResults()[0];
	}
	/**
	 * Like createFreePoint, but the end points are passed as arguments and there is no position
	 * step.
	 */
	PGSegment createSegment(PGPoint p1, PGPoint p2)
	{
		Algorithm algorithm= new Segment();
		algorithm.setArguments(new PGElement[] { p1, p2 });
		algorithm.setPort(port);

		algorithm.prepare();
		algorithm.update();
		algorithm.finish();
		
		algorithm.getResults()[0].appearance= Appearances.DEFAULT;
		port.addElement(algorithm.getResults()[0]);

		return (PGSegment) algorithm.getResults()[0];
	}
	/**
	 * Builds the line through p1 and p2 the same way; parse uses it only for the floor.
	 */
	PGLine createJoin(PGPoint p1, PGPoint p2)
	{
		Algorithm algorithm= new Join();
		algorithm.setArguments(new PGElement[] { p1, p2 });
		algorithm.setPort(port);

		algorithm.prepare();
		algorithm.update();
		algorithm.finish();
		
		algorithm.getResults()[0].appearance= Appearances.DEFAULT;
		port.addElement(algorithm.getResults()[0]);

		return (PGLine) algorithm.getResults()[0];
	}	
}
