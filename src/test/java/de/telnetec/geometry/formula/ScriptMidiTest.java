package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;

import java.util.Set;
import java.util.TreeSet;

import javax.sound.midi.VoiceStatus;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;


/** MIDI script functions reach the synthesizer (Java's own, on the stand-in sound line where no device is). */
public class ScriptMidiTest {

    @Test
    public void playtoneSoundsTheAskedNotesOnTheAskedChannels() throws Exception {
        ConstructDriver app = new ConstructDriver();
        app.eval("playtone(60, duration->0); playtone(\"E\", duration->0, channel->14)");
        String e = "14:" + MidiHelper.tonenames.get("E");
        MidiHelper midi = MidiHelper.instances.get(app.dispatcher.getScriptCompiler(CindyScriptCompiler.COMPILER_ID));
        assertEquals("[0:60, " + e + "]", sounding(midi, "[0:60, " + e + "]"));

        // a released note dies away within a second; organ (14) and flute (12) hold theirs
        app.eval("stoptone(60); midichannel(12); playtone(67, duration->0)");
        assertEquals("[12:67, " + e + "]", sounding(midi, "[12:67, " + e + "]"));
    }

    /** The notes sounding once they are as expected, or after five seconds. */
    private static String sounding(MidiHelper midi, String expected) throws Exception {
        String now = null;
        for (int i = 0; i < 100 && !expected.equals(now); i++, Thread.sleep(50)) {
            Set<String> s = new TreeSet<String>();
            for (VoiceStatus v : midi.synthesizer.getVoiceStatus())
                if (v.active && v.volume > 0)
                    s.add(v.channel + ":" + v.note);
            now = s.toString();
        }
        return now;
    }
}
