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
        assertEquals("[0:60, " + e + "]", sounding(midi).toString());

        // a released note dies away within a second; organ (14) and flute (12) hold theirs
        app.eval("stoptone(60); midichannel(12); playtone(67, duration->0)");
        String now = null;
        for (int i = 0; i < 20 && !("[12:67, " + e + "]").equals(now = sounding(midi).toString()); i++)
            ;
        assertEquals("[12:67, " + e + "]", now);
    }

    private static Set<String> sounding(MidiHelper midi) throws Exception {
        Thread.sleep(100);
        Set<String> s = new TreeSet<String>();
        for (VoiceStatus v : midi.synthesizer.getVoiceStatus())
            if (v.active && v.volume > 0)
                s.add(v.channel + ":" + v.note);
        return s;
    }
}
