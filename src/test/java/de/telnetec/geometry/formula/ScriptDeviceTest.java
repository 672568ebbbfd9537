package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import de.telnetec.ScriptApp;
import icommand.nxt.Motor;
import icommand.nxt.comm.NXTCommand;

/** Script functions backed by stand-ins of a device or host program: LEGO NXT brick, Mathematica kernel. */
public class ScriptDeviceTest {

    @Test
    public void nxtFunctionsDriveTheBrickAndReadItBack() throws Exception {
        ScriptApp app = ScriptApp.start();
        NXTCommand brick = NXTCommand.getSingleton();
        brick.setReading(3, 42);
        brick.setReading(2, 17);
        assertEquals("[42,17]", app.eval("[nxtdistance(), nxtbrightness()]"));

        // wheels of diameter 10, track 20: travel 10*pi turns both wheels once
        app.eval("nxtwheelparameter(10, 20, 1); nxttravel(30); nxtrotate(90); nxttravel(40)");
        assertEquals("[30,40,90]", app.eval("[round(nxtgetx()), round(nxtgety()), round(nxtgetangle())]"));
        app.eval("nxtdrive(0, 40)");
        assertEquals("[0,40,180]", app.eval("[round(nxtgetx()), round(nxtgety()), round(nxtgetangle())]"));

        int before = Motor.C.getTachoCount();
        app.eval("nxtmotor(2, -500)");
        Thread.sleep(200);
        int turned = Motor.C.getTachoCount() - before;
        app.eval("nxtmotor(2, 0)");
        assertTrue("motor C turned " + turned, turned <= -100 && turned > -500);

        app.eval("nxtplaytone(440, 200)");
        List<String> c = brick.getCommands();
        assertEquals("tone 440 200", c.get(c.size() - 1));
    }

    @Test
    public void mathematicaAnswersInInputForm() throws Exception {
        ScriptApp app = ScriptApp.start();
        assertEquals("[7/6,2.5,x+1]", app.eval("[mathematica(\"1/2 + 2/3\"), mathematica(\"5*0.5\"), mathematica(\"x+1\")]"));
    }
}
