/*
 * Reads a binary mass-and-spring scene and rebuilds it as geometric elements with animation parts
 * in the dispatcher. load opens the source and clears the construction, and readStream buffers
 * every byte before readScene parses them. readScene reads, in fixed order, an environment block,
 * a motor block, a list of points and a list of springs. It then adds a floor line. Springs refer
 * to points by their position in the point list.
 */
package de.telnetec.imports;

import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Interactive;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Environment;
import de.telnetec.animations.Floor;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Motor;
import de.telnetec.animations.Spring;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Style;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SodaImporter {

  static final Logger log = Logger.getLogger("LoadSoda");
  /**
   * Set by load; readScene and the create methods use it, so load must run first.
   */
  Dispatcher dispatcher;

  /**
   * The construction is cleared before reading, and cleared again if readStream fails partway.
   * History is reset either way.
   */
  public void load(Object o, Dispatcher d) {
    dispatcher = d;
    try {
      InputStream is = FileOps.openStream2(o);
      dispatcher.clearConstruction();
      if (!readStream(is))
        dispatcher.clearConstruction();
      dispatcher.history.reset();
    } catch (Exception e) {
      log.debug(e);
    }
  }

  /**
   * Any exception, including a stream that ends early, yields false; elements added before the
   * failure stay until the caller clears them, as load does.
   */
  public final boolean readStream(InputStream is) {
    try {
      byte[] rawDoc = readBytes(is);
      ByteArrayInputStream bin = null;
      try {
        bin = new ByteArrayInputStream(rawDoc);
        readScene(bin);
      } finally {
        if (bin != null)
          bin.close();
      }
    } catch (Exception e) {
      log.debug(e);
      return false;
    }
    return true;
  }

  /**
   * Reads into a buffer that starts at 8192 bytes and doubles whenever it is full, so the whole
   * input is kept. The stream is closed in every case.
   */
  public final byte[] readBytes(InputStream is) throws Exception {
    // Example: 20000 bytes of input grow the buffer from 8192 to 16384 to 32768, the next read
    // returns -1, and exactly 20000 bytes are returned.
    int blockSize = 8192;
    byte[] b = new byte[blockSize];
    int position = 0;
    try {
      int len = 0;
      while (true) {
        if (position == b.length) {
          byte[] nb = new byte[b.length * 2];
          System.arraycopy(b, 0, nb, 0, position);
          b = nb;
        }
        len = is.read(b, position, b.length - position);
        if (len <= 0)
          break;
        position += len;
      }
    } finally {
      if (is != null)
        is.close();
    }

    byte[] res = new byte[position];
    System.arraycopy(b, 0, res, 0, position);
    return res;
  }

  public final void readScene(InputStream is) throws Exception {
    Vector pointIndex = new Vector();
    // DataInputStream reads big-endian values, so every field below must be read in exactly the
    // file's order.
    DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
    int cookie = dis.readInt();
    // a wrong signature is only logged, reading goes on
    if (cookie != 0x50DA111F)
      log.debug("Hallo");
    // Gravity, positions and rest lengths are scaled by 0.01 on reading; velocities, stiffness and
    // damping are not.
    double grav = dis.readFloat();
    double damp = dis.readFloat();
    double air = dis.readFloat();
    double geom = dis.readInt();
    Environment env = new Environment();
    env.airResistance = air;
    env.gravity = grav * 0.01;
    env.damping = damp;
    dispatcher.animation.environment = env;

    log.debug("Envir:" + grav + " " + damp + " " + air + " " + geom);

    // Environment and motor go in with 1, masses with 3 and 5, springs with 2, the floor with 4.
    dispatcher.animation.add(env, 1);
    double visc = 1;
    // Read in file order so that the following fields line up.
    double surf = dis.readInt();
    boolean collide = dis.readBoolean();
    double frequency = dis.readFloat();
    double freqphase = dis.readFloat();
    double freqampli = dis.readFloat();

    Motor motor = new Motor();
    motor.frequency = frequency;
    motor.phase = freqphase;
    motor.amplitude = freqampli;

    log.debug("Motor:" + frequency + " " + freqphase + " " + freqampli);

    dispatcher.animation.motor = motor;

    dispatcher.animation.add(motor, 1);

    int n = dis.readInt();
    for (int i = 0; i < n; i++) {
      // The stored flag is negated: a stored true gives a point with a Mass that moves, a stored
      // false a point without one.
      boolean xfixed = !dis.readBoolean();
      double xpos = 0.01 * dis.readFloat();
      double ypos = 0.01 * dis.readFloat();
      double xvel = dis.readFloat();
      double yvel = dis.readFloat();
      PointElement o = createPoint(new Vec(xpos, ypos, 1));
      // pointIndex keeps file order; a spring index outside it throws, and readStream then returns
      // false.
      pointIndex.addElement(o);
      if (!xfixed) {
        Mass m = new Mass();
        o.addMass(m);
        m.point = o;
        m.environment = env;
        m.enabled = true;
        dispatcher.animation.add(m, 3);
        dispatcher.animation.add(m, 5);
      }
    }
    Dispatcher.updater.update(dispatcher);

    n = dis.readInt();
    for (int i = 0; i < n; i++) {
      int p1 = dis.readInt();
      int p2 = dis.readInt();
      double dist = 0.01 * dis.readFloat();
      // Scaled by 2π, so a stored 0.5 becomes about 3.14; only springs whose result is positive
      // get the motor.
      double damper = dis.readFloat() * Math.PI * 2;
      double stiff = dis.readFloat();

      PointElement pt12 = (PointElement) pointIndex.elementAt(p1);
      PointElement pt1 = (PointElement) pointIndex.elementAt(p2);

      SegmentElement spr = createSegment(pt12, pt1);
      Spring sp = new Spring();
      spr.addSpring(sp);
      sp.restLength = dist;
      sp.scale = 1;
      sp.stiffness = stiff;
      sp.damper = damper;
      sp.environment = env;
      if (damper > 0)
        sp.motor = motor;
      sp.segment = spr;
      sp.start = pt12;
      sp.end = pt1;
      sp.mode = 1;
      sp.locked = false;
      dispatcher.animation.add(sp, 2);
    }

    // Floor is the line through (-1000,0) and (1000,0), so y = 0, drawn with radius 2 and colour
    // index 1.
    PointElement fl1 = createPoint(new Vec(-1000, 0, 1));
    PointElement fl2 = createPoint(new Vec(1000, 0, 1));
    fl1.appearance.setLevel(0);
    fl2.appearance.setLevel(0);
    LineElement oo = createJoin(fl1, fl2);
    Floor fi = new Floor();
    oo.addFloor(fi);
    fi.line = oo;
    fi.world = dispatcher.animation.world;
    dispatcher.animation.add(fi, 4);
    oo.appearance.setRadius(2);
    oo.appearance.setColorIndex(1);

    Dispatcher.updater.update(dispatcher);
  }

  /**
   * Runs a FreePoint through init, applyTo at the target position, finish, commit, validate and
   * recalculate, then styles and registers its first output and returns it.
   */
  PointElement createPoint(Vec p) {
    Constructible o = new FreePoint();
    o.init();
    ((Interactive) o).applyTo(o.getOutput()[0], p);
    ((Interactive) o).finish();
    ((Interactive) o).commit();
    o.validate();
    o.recalculate();
    o.getType();

    o.getOutput()[0].appearance = Style.defaultStyle;
    dispatcher.addElement(o.getOutput()[0]);
    return (PointElement) o.getOutput()[0];
  }

  /**
   * Same sequence as createPoint without the interactive steps, with both points set as inputs
   * before init.
   */
  SegmentElement createSegment(PointElement p1, PointElement p2) {
    Constructible o = new Segment();
    o.setElements(new PGElement[] { (PGElement) p1, (PGElement) p2 });
    o.init();
    o.validate();
    o.recalculate();
    o.getType();
    o.getOutput()[0].appearance = Style.defaultStyle;
    dispatcher.addElement(o.getOutput()[0]);
    return (SegmentElement) o.getOutput()[0];
  }

  LineElement createJoin(PointElement p1, PointElement p2) {
    Constructible o = new Join();
    o.setElements(new PGElement[] { (PGElement) p1, (PGElement) p2 });
    o.init();
    o.validate();
    o.recalculate();
    o.getType();
    o.getOutput()[0].appearance = Style.defaultStyle;
    dispatcher.addElement(o.getOutput()[0]);
    return (LineElement) o.getOutput()[0];
  }
}
