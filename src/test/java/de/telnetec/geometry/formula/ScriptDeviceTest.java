package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;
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

        int before = Motor.C.getTachoCount();
        app.eval("nxtmotor(2, -500)");
        Thread.sleep(200);
        int turned = Motor.C.getTachoCount() - before;
        app.eval("nxtmotor(2, 0)");
        assertTrue("motor C turned " + turned, turned <= -100 && turned > -500);

        app.eval("nxtplaytone(440, 200)");
        List<String> c = brick.getCommands();
        assertEquals("tone 440 200", c.get(c.size() - 1));

        // the kernel's answer comes back as a string
        assertEquals("x+1", app.eval("mathematica(\"x+1\")"));
    }
}
