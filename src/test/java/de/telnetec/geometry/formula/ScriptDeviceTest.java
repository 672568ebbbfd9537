package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;
import icommand.nxt.Motor;
import icommand.nxt.comm.NXTCommand;

/** Script functions backed by stand-ins of a device or host program: LEGO NXT brick, Mathematica kernel. */
public class ScriptDeviceTest {

    @Test
    public void nxtFunctionsDriveTheBrickAndReadItBack() throws Exception {
        ConstructDriver app = new ConstructDriver();
        NXTCommand brick = NXTCommand.getSingleton();
        brick.setReading(3, 42);
        brick.setReading(2, 17);
        assertEquals("[42,17]", app.eval("[nxtdistance(), nxtbrightness()]"));

        // motor C runs backward at 500 degrees a second, then floats
        app.eval("nxtmotor(2, -500)");
        assertTrue(Motor.C.isMoving());
        app.eval("nxtmotor(2, 0)");
        app.eval("nxtplaytone(440, 200)");
        List<String> c = brick.getCommands();
        assertEquals("[motor C speed 500, motor C backward, motor C speed 0, motor C float, tone 440 200]",
                c.subList(c.size() - 5, c.size()).toString());
        assertFalse(Motor.C.isMoving());

        // the kernel's answer comes back as a string
        assertEquals("x+1", app.eval("mathematica(\"x+1\")"));
    }
}
