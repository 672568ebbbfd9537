package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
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

    @Test
    public void channelSettingsReachAllSixteenChannels() throws Exception {
        ConstructDriver app = new ConstructDriver();
        // "all" includes the sixteenth channel; a channel number past it means the last one
        app.eval("midivolume(0.5, channel->\"all\"); midicontrol(\"pan\", 20, channel->\"all\")");
        MidiHelper midi = MidiHelper.instances.get(app.dispatcher.getScriptCompiler(CindyScriptCompiler.COMPILER_ID));
        assertEquals(63, midi.channels[15].channel.getController(7));
        assertEquals(20, midi.channels[15].channel.getController(10));
        app.eval("instrument(5, channel->20); midivolume(0.25, channel->20)");
        assertEquals(4, midi.channels[15].channel.getProgram());
        assertEquals(31, midi.channels[15].channel.getController(7));
    }

    @Test
    public void playmelodyRepeatsOneAfterTheOtherAndEndsAtAFirstEndingWithoutRepeat() throws Exception {
        ConstructDriver app = new ConstructDriver();
        // two passes of half a beat: the second starts where the first ends
        app.eval("playmelody([[60, 0.5]], repeat->2)");
        int r = MidiHelper.instances.get(app.dispatcher.getScriptCompiler(CindyScriptCompiler.COMPILER_ID)).resolution;
        assertEquals("[on 0, off " + (r / 2 - 10) + ", on " + r / 2 + ", off " + (r - 10) + "]", notes(MidiHelper.tracks[0]));
        // staccato in one melody does not cut the notes of the next
        app.eval("melody(l) := playmelody(l); melody([[\"st\"], [60, 1]]); melody([[62, 1]])");
        assertEquals("[on 0, off " + (r - 10) + "]", notes(MidiHelper.tracks[0]));
        // a first ending with no repeat sign before it is passed over
        app.eval("playmelody([[\"1.\"], [64, 1]])");
        assertEquals("[on 0, off " + (r - 10) + "]", notes(MidiHelper.tracks[0]));
    }

    @Test
    public void channelSettingsKeepABendUntilAnotherIsGiven() throws Exception {
        ConstructDriver app = new ConstructDriver();
        app.eval("midichannel(3, bend->1); midichannel(3, velocity->0.5)");
        MidiHelper midi = MidiHelper.instances.get(app.dispatcher.getScriptCompiler(CindyScriptCompiler.COMPILER_ID));
        assertEquals(12288, midi.channels[3].channel.getPitchBend());
    }

    @Test
    public void midiaddtrackAppendsAfterTheEndOfTheTrack() throws Exception {
        ConstructDriver app = new ConstructDriver();
        app.eval("midiaddtrack([[60, 1]], track->1); midiaddtrack([[62, 1]], track->1, mode->\"append\")");
        int r = MidiHelper.instances.get(app.dispatcher.getScriptCompiler(CindyScriptCompiler.COMPILER_ID)).resolution;
        assertEquals("[on 0, off " + (r - 10) + ", on " + r + ", off " + (2 * r - 10) + "]", notes(MidiHelper.tracks[1]));
    }

    /** The note on and off events of a track with their ticks. */
    private static String notes(Track t) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < t.size(); i++) {
            MidiEvent e = t.get(i);
            if (e.getMessage() instanceof ShortMessage) {
                int c = ((ShortMessage) e.getMessage()).getCommand();
                if (c == ShortMessage.NOTE_ON || c == ShortMessage.NOTE_OFF)
                    l.add((c == ShortMessage.NOTE_ON ? "on " : "off ") + e.getTick());
            }
        }
        return l.toString();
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
