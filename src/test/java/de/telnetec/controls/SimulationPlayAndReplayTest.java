/*
 * Drives the application through one driver shared by all the tests, so most tests begin with File
 * > Clear All. The physics tests draw springs, gravity, masses and floors with modes, run the
 * simulation from Play or by script, and poll with until for positions, simulated time or energy.
 * A save and load round trip checks that a spring's type and a mass's script survive. The replay
 * test feeds a port header and a press/release capture to CaptureRunner, builds its overlay
 * buttons and clicks one of them.
 */
package de.telnetec.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.actions.LoadCaptureFromFile;
import de.telnetec.animations.Behavior;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.comm.CaptureRunner;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.EuclideanPort;

/**
 * A physics construction drawn with the Modes menu runs from the Play button, and a capture is
 * replayed from its replay buttons.
 */
public class SimulationPlayAndReplayTest {

    /**
     * Shared between tests, so whatever one test leaves in the construction is there for the next.
     */
    private static ConstructDriver d;

    @BeforeClass
    public static void start() throws Exception {
        d = new ConstructDriver();
    }

    /**
     * After File > Clear All of a playing physics construction, Play does nothing in the empty view;
     * then two masses joined by a Spring fall under gravity towards a floor, and the spring keeps
     * its length.
     */
    @Test
    public void physicsRunsFromPlayAfterClearAllAndTheSpringKeepsItsLength() throws Exception {
        AnimationController c = d.dispatcher.animationController;
        d.mode("Spring");
        d.drag(-1, 4, 1, 4);
        // Plays the first spring briefly, clears everything and presses Play again; with nothing
        // left to simulate, the state must stay STOP.
        d.press(c.playFactory);
        d.timed(100);
        d.menu("File", "Clear All");
        d.press(c.playFactory);
        assertEquals("Play still shows in the empty view", AnimationController.STOP, c.state.value);
        d.mode("Spring");
        d.drag(-1, 2, 1, 2);
        d.mode("Gravity");
        d.drag(4, 3, 4, 2);
        d.clicks("Floor", 0, -4);
        d.mode("Move");
        Mass a = (Mass) d.dispatcher.simulation.masses.get(0), b = (Mass) d.dispatcher.simulation.masses.get(1);
        double[] a0 = ConstructDriver.at(a.associatedPoint), a1 = new double[2], b1 = new double[2];
        d.press(c.playFactory);
        // Each poll copies both positions, so a1 and b1 come from the same moment, the first poll
        // at which a has dropped more than 0.1 below where it started.
        d.until("a fell", () -> {
            System.arraycopy(ConstructDriver.at(a.associatedPoint), 0, a1, 0, 2);
            System.arraycopy(ConstructDriver.at(b.associatedPoint), 0, b1, 0, 2);
            return a1[1] < a0[1] - 0.1;
        });
        d.press(c.stopFactory);
        // The spring was drawn from (-1,2) to (1,2), a length of 2, and the masses must still be 2
        // apart, within 0.05.
        assertEquals(2, Math.hypot(b1[0] - a1[0], b1[1] - a1[1]), 0.05);
        // After Stop, a's position as read by d.after must equal its position from before Play.
        assertArrayEquals(a0, d.after(0, a.associatedPoint), 1e-9);
    }

    /** A mass falling along a slanted Gravity segment keeps its energy, kinetic plus potential. */
    @Test
    public void aMassFallingAlongAGravitySegmentKeepsItsEnergy() throws Exception {
        d.menu("File", "Clear All");
        d.mode("Gravity");
        d.drag(2, 2, -2, -2);
        d.clicks("Mass", 3, -1);
        d.mode("Move");
        d.eval("playanimation()");
        // Energy is sampled once after simulated time 5 and again after 40; the two sums must
        // agree within 0.01.
        d.until("falling", () -> d.dispatcher.simtime > 5);
        double energy = energy();
        d.until("fallen further", () -> d.dispatcher.simtime > 40);
        assertEquals(energy, energy(), 1e-2);
        d.eval("stopanimation()");
    }

    private static double energy() throws Exception {
        // eval returns the sum as text, which is parsed here.
        return Double.parseDouble(d.eval("simulation().ke + simulation().pe"));
    }

    /** A saved physics construction opens again with a Newton spring and a hit script that holds quotes. */
    @Test
    public void springTypeAndHitScriptComeBackFromTheFile() throws Exception {
        d.menu("File", "Clear All");
        d.mode("Spring");
        d.drag(-1, 2, 1, 2);
        d.mode("Move");
        // In the Java literal the script is println("hit \\ \"A\""), holding both backslashes and
        // quotes, so saving and loading must escape and unescape each of them.
        final String script = "println(\"hit \\\\ \\\"A\\\"\")";
        // The file is deleted when the JVM exits.
        final File f = File.createTempFile("physics", ".cdy");
        f.deleteOnExit();
        // The spring type, the mass script and the file write all happen in one job, so the file
        // holds both changes.
        d.job(() -> {
            spring().type = Spring.NEWTON;
            ((Mass) d.dispatcher.simulation.masses.get(0)).setScript(script);
            try (OutputStream out = new FileOutputStream(f)) {
                FileOps.writeConstructionToStream(out, d.dispatcher.construction, d.dispatcher);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        d.menu("File", "Clear All");
        d.job(() -> assertEquals(FileOps.OK, FileOps.load(d.dispatcher, f)));
        d.sync();
        d.job(() -> {
            assertEquals(Spring.NEWTON, spring().type);
            assertEquals(script, ((Mass) d.dispatcher.simulation.masses.get(0)).getScript());
        });
    }

    /**
     * Returns the first Spring in the simulation's behaviours, or fails and lists all of them when
     * there is none.
     */
    private static Spring spring() {
        for (Behavior b : d.dispatcher.simulation.all)
            if (b instanceof Spring)
                return (Spring) b;
        throw new AssertionError("no spring in " + d.dispatcher.simulation.all);
    }

    /** A recorded click of the Add a Point mode is replayed fast from the "ff" button. */
    @Test
    public void captureReplayButtonsWork() throws Exception {
        EuclideanPort ep = (EuclideanPort) d.port;
        Point q = d.pixel(1, 1);
        // Fields shared by both captured events: the pixel of the point (1,1) in the current view,
        // and a click count of 1.
        String at = ";port=p;x=" + q.x + ";y=" + q.y + ";clickcount=1;popuptrigger=false;modifiers=16;when=";
        String pos = ";xr=1;xi=0;yr=1;yi=0;zr=1;zi=0\n";
        CaptureRunner runner = new CaptureRunner(d.dispatcher, d.port, 10, 1500);
        // The header repeats the live port's size, scale, origin and delta factor, so the recorded
        // pixel replays onto the same point (1,1).
        runner.read(d.port, new BufferedReader(new StringReader("//Port\nwidth=" + ep.getWidth() + ";height="
                + ep.getHeight() + ";mesh=false;axes=false;snap=false;scale=" + ep.etrans.scale + ";originx="
                + ep.etrans.origin.x + ";originy=" + ep.etrans.origin.y + ";deltaFactor=" + ep.getDeltaFactor()
                + "\n//Capture\ntype=pressed;mode=modes.SingleAdd()" + at + "1000;id=501" + pos
                + "type=released;mode=modes.SingleAdd()" + at + "1100;id=502" + pos)));
        LoadCaptureFromFile.createOverlayControls(runner, d.dispatcher.ports);
        d.sync();
        // The replayed press and release must add an element, so the count is taken before the
        // overlay is clicked.
        int before = d.elements().size();
        // Clicks 72 pixels left of and 8 pixels above the port's lower right corner, where the
        // "ff" button is expected.
        d.clickPixel(new Point(d.port.getWidth() - 72, d.port.getHeight() - 8));
        d.until("the click is replayed", () -> d.elements().size() > before);
        // The replayed click must have made a FreePoint within 0.05 of (1,1).
        assertArrayEquals(new double[] { 1, 1 }, ConstructDriver.at(d.made("FreePoint")), 0.05);
    }
}
