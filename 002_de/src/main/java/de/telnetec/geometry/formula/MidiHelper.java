/*
 * Drives a Java Sound synthesizer and sequencer for script-level music. initsound opens the
 * default synthesizer, builds a sequence with one track per slot of the static tracks array, and
 * wires the sequencer's transmitter into the synthesizer. It also wraps each synthesizer channel
 * in a ChannelData that holds that channel's playback settings. on and off play notes through
 * those channels, and a ToneStopperThread schedules the releases. One helper exists per script
 * compiler through the static instances table; shutdown closes the mixers handed out by getMixer,
 * and fullshutdown also closes the synthesizer.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.kernel.Job;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;
import javax.sound.midi.Transmitter;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

public class MidiHelper {

final int PROGRAM=192;
final int NOTEON=144;  
final int NOTEOFF=128; 
final int SUSTAIN=64;  
final int REVERB=91;   
final int ON=0,OFF=1;

/**
 * Static, so it is shared by every helper; each initsound refills it with the same entries. Pause
 * names map to -1, and all other names map to MIDI key numbers.
 */
public static HashMap    <String,Integer> tonenames=new HashMap<String,Integer>(); 

/**
 * Receives the channel, note and duration of each sounding note from on, and releases the note
 * later.
 */
private ToneStopperThread stopper=new ToneStopperThread(this);

Sequencer sequencer; 
Sequence sequence;
/**
 * Static and shared across instances: each initsound replaces every slot with a track of its own
 * new sequence, so the array holds the tracks of the most recently initialised helper.
 */
static Track[] tracks={null,null,null,null,null,null,null,null,null,null };
public double speed=60.0;
public int resolution=120;
public double offset=0.0;

Synthesizer synthesizer;

Instrument[] instruments;

ChannelData[] channels;

CindyScriptCompiler dispatcher;

int defaultchannel=0;

/**
 * initsound runs before dispatcher is assigned, so nothing reached from initsound can use the
 * dispatcher field.
 */
public MidiHelper(CindyScriptCompiler dispatcher)
  {
  initsound();
  this.dispatcher=dispatcher;
  }
  
/**
 * Per-channel settings that are kept beside the MidiChannel they belong to; num is the channel's
 * index in the channels array.
 */
class ChannelData{
  MidiChannel channel;
  boolean solo,mono,mute,sustain;
  int velocity,pressure,bend,reverb,storevelocity,duration,storeduration,storeinstr,pan,row,col,num,lastNote;
 
  double sequencerFrom=0,sequencerTo=10000;

  /**
   * Values 64 sit mid-range for the 0..127 controllers; bend 8192 is the centre of the 14-bit
   * pitch-bend range, meaning no bend. The store fields start equal to the live ones.
   */
  public ChannelData(MidiChannel c,int n) {
      channel=c;num=n;
      pan=64;
      reverb=64;
      pressure=64;
      velocity=64;
      bend=8192;
      storevelocity=velocity;
      storeduration=1000;
      duration=1000;
    }

  /**
   * Stores the given pressure, bend, reverb and pan as this channel's values (a negative value
   * keeps the stored one) and sends all four to the channel: reverb as controller 91, pan as 10.
   */
  void storeAndSend(int newPressure,int newBend,int newReverb,int newPan) {
      pressure = newPressure >= 0 ? newPressure : pressure;
      bend = newBend >= 0 ? newBend : bend;
      reverb = newReverb >= 0 ? newReverb : reverb;
      pan = newPan >= 0 ? newPan : pan;
      channel.setChannelPressure(pressure);
      channel.setPitchBend(bend);
      channel.controlChange(91, reverb);
      channel.controlChange(10, pan);
    }
  }

/**
 * A failure in the try block prints the stack trace and returns early, leaving channels and
 * instruments unset, so later calls to on, off or restoreInstruments would find no channel data.
 */
void initsound()
  {
  inittonenames();
  defaultchannel=0;

  
  try
    {
    // Closing and dropping an open synthesizer lets a repeated call start from a fresh one instead
    // of stacking state on the old device.
    if (synthesizer!=null && synthesizer.isOpen())
        {
        synthesizer.close();synthesizer=null;
        }

      if (synthesizer==null && (synthesizer=MidiSystem.getSynthesizer())==null)
        {
        System.out.println("getSynthesizer() failed!");
        return;
        }

    synthesizer.open();

    sequencer=MidiSystem.getSequencer();
    // With the PPQ division, a resolution of 1 means one tick per quarter note.
    sequence =new Sequence(Sequence.PPQ, 1);
    for (int i=0;i<tracks.length;i++) 
        tracks[i]=sequence.createTrack();

    // Closes the transmitters the sequencer already has, so that its output reaches this
    // synthesizer only through the transmitter wired up below.
    for (Iterator i=sequencer.getTransmitters().iterator(); i.hasNext();)
        {
        Transmitter t=(Transmitter)i.next();
        t.close();
        }

    sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
    }
  catch (Exception ex) {ex.printStackTrace();return;}

      // Without a default soundbank, instruments stays null and the instrument loading further
      // down is skipped.
      Soundbank sb=synthesizer.getDefaultSoundbank();
      if (sb!=null){
      instruments=synthesizer.getDefaultSoundbank().getInstruments();
      synthesizer.loadInstrument(instruments[0]);
      }
      else System.out.println("cannot load instruments");
  


  // Channel i of the synthesizer is wrapped as channels[i], so script channel numbers index both
  // arrays alike.
  MidiChannel[] midiChannels=synthesizer.getChannels();
  channels=new ChannelData[midiChannels.length];
  for (int i=0;i<channels.length;i++)
    channels[i]=new ChannelData(midiChannels[i],i);

  int program=1;
  if (instruments!=null)
    synthesizer.loadInstrument(instruments[program]);

  // Indexes channels 0 to 15 directly, so the synthesizer must expose at least 16 channels.
  channels[0 ].channel.programChange(  0 ); //Acoustic Grand Piano
  channels[1 ].channel.programChange(  9 ); //Glockenspiel
  channels[2 ].channel.programChange( 11 ); //Vibraphone
  channels[3 ].channel.programChange( 12 ); //Marimba
  channels[4 ].channel.programChange( 13 ); //Xylophone
  channels[5 ].channel.programChange(115 ); //Woodblock
  channels[6 ].channel.programChange( 45 ); //Pizzicato Strings
  channels[7 ].channel.programChange( 44 ); //Tremolo Strings
  channels[8 ].channel.programChange( 80 ); //Lead 1 (square)
  channels[9 ].channel.programChange(  1 ); //Bright Acoustic Piano
  channels[10].channel.programChange( 98 ); //FX 3 (crystal)
  channels[11].channel.programChange(112 ); //Tinkle Bell
  channels[12].channel.programChange( 73 ); //Flute
  channels[13].channel.programChange( 32 ); //Acoustic Bass
  channels[14].channel.programChange( 17 ); //Rock Organ
  channels[15].channel.programChange( 65 ); //Alto Sax

    // Snapshots the programs just set, so restoreInstruments can return each channel to this
    // layout after scripts change instruments.
    for (int i=0;i<16;i++)
      channels[i].storeinstr=channels[i].channel.getProgram();

  }

/**
 * Resends the program stored in storeinstr for channels 0 to 15.
 */
public void restoreInstruments()
  {
  for (int i=0;i<16;i++)
    channels[i].channel.programChange(channels[i].storeinstr);
  }

/**
 * Replaces the sequencer and rewires it to this synthesizer's receiver, detaching its default
 * transmitters first. The synthesizer must already be set by initsound, and the new sequencer is
 * not opened here.
 */
void makenewsequencer()
  {
  try
    {
    if (sequencer!=null) sequencer.close ();          
    sequencer=MidiSystem.getSequencer();

    for (Iterator i=sequencer.getTransmitters().iterator(); i.hasNext();)
        {
        Transmitter t=(Transmitter)i.next();
        t.close();
        }

    sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
    }
  catch (Exception ex) {ex.printStackTrace();return;}
  }

/**
 * Replaces and opens the sequencer but does not rewire its transmitters, so the new sequencer is
 * used as MidiSystem returns it.
 */
public void opensequencer()
	{
	  
    try
    {
    if (sequencer!=null) sequencer.close();          
    sequencer = MidiSystem.getSequencer();
    sequencer.open();
    }

  catch (Exception e)
    {
    e.printStackTrace();
    }
	}
/**
 * Rewinds playback to tick 0; it needs a sequencer, and closesequenzer leaves the field null.
 */
void resetsequencer()
{
	sequencer.setTickPosition(0);
}

public void closesequenzer() 
  {
  if (sequencer!=null) sequencer.close ();          
  sequencer=null;
  }


/**
 * A job that polls the clock until endtime and then releases note on channel through off.
 */
private class NoteOff extends Job{
    private long time;
    private long endtime;
    private int note;
    private int channel;
    
    public void setChannel(int channel){
     this.channel=channel;
    }
    
    public void setNote(int note){
        this.note=note;
    }
    
    public void setEndtime(long endtime){
        this.endtime=endtime;
    }

    @Override
    public void execute() {
        System.err.println("alive");
    }

    @Override
    public long repeatInMillis() {
        time=System.currentTimeMillis();
        if(time<endtime){
            return 10;
        }else{
            off(note,channel);
            return -1;
        }
    }

    @Override
    public void returnToCache() {
    }
    
}

/**
 * Plays with forcemono set, so any earlier note on the channel is cut off first.
 */
public void on(int note, int duration, int channel) 
  {
  on( note, duration, channel, true );
  }

/**
 * The note is struck at the channel's stored velocity. The sounding length comes from the
 * channel's duration field, not from the argument, and only a positive value schedules a release.
 */
public void on(int note, int duration, int  channel,boolean forcemono)
{
    // turn off the last note played on the channel when mono is forced
    if(forcemono){
        // Only keys in 0..127 are released, which keeps values outside the MIDI key range from
        // being sent.
        int ln=channels[channel].lastNote;
        if(( ln>=0) && ( ln<=127))channels[channel].channel.noteOff(ln);
    }
    channels[channel].channel.noteOn(note,channels[channel].velocity);
    duration=channels[channel].duration;
    if(duration>0){
        stopper.schedule(channel, note, duration);
    }
    // Remembered so that the next forced-mono call can silence this note.
    channels[channel].lastNote=note;
}  
      

public void off(int note,int channel) 
  {
  channels[channel].channel.noteOff(note);
  }


  
  public void message(int mes,int chan,int val1,int val2){
  }
  
/**
 * Static, so helpers outlive individual lookups; each script compiler is mapped to at most one
 * helper.
 */
public static Hashtable<ScriptCompiler,MidiHelper> instances = new Hashtable<ScriptCompiler, MidiHelper>();

/**
 * Creates and caches a helper on the first request for a compiler and returns the cached one
 * afterwards.
 */
static MidiHelper getInstance(CindyScriptCompiler d) {
	MidiHelper inst = instances.get(d);
	if (inst==null) {
		inst = new MidiHelper(d);
		instances.put(d,inst);
	}
	return inst;
}

/**
 * Builds a fresh helper for the compiler and drops the previous one from the table without
 * shutting it down.
 */
static MidiHelper newInstance(CindyScriptCompiler d) {
	instances.remove(d);
	MidiHelper inst = new MidiHelper(d);
	instances.put(d,inst);
	return inst;
}

private static final String alsa = "ALSA (http://www.alsa-project.org)";

/**
 * Picks the first mixer whose vendor equals the alsa string and otherwise falls back to the first
 * installed mixer; with no mixers at all, the indexing throws.
 */
private Mixer.Info chooseMixer() {
	for (Mixer.Info i :AudioSystem.getMixerInfo()) {
		if (alsa.equals(i.getVendor())) return i;
	}
	return AudioSystem.getMixerInfo()[0];
}

Vector<Mixer> mixers = new Vector<Mixer>(); 
private static final float sampleRate = 44100.0f;

/**
 * Each mixer handed out is added to mixers so that shutdown can close it later; its target line
 * infos are printed for inspection.
 */
public Mixer getMixer() {
	Mixer mixer = AudioSystem.getMixer(chooseMixer());
	mixers.add(mixer);
	System.out.println("mixer = "+mixer);
	
	Line.Info[] info = mixer.getTargetLineInfo();
	for (Line.Info i:info)
	System.out.println("information = " +i);
	return mixer;
}

// Create audio format for clip
private static final AudioFormat audioFormat = new AudioFormat(sampleRate, 16, 2, true, true);

// Create line info for clip
private static final Line.Info lineInfo = new DataLine.Info(Clip.class, audioFormat);
 
/**
 * For each remembered mixer, obtains a Clip line in the 44.1 kHz, 16-bit, stereo, signed,
 * big-endian format, stops its looping, flushes, stops and closes it, then closes the mixer.
 * Exceptions are swallowed per mixer, so one failing mixer does not stop the rest.
 */
public void shutdown()
   {
   for (int m=0;m<mixers.size();m++)
       {
       Mixer mixer = mixers.elementAt(m);
       try
       {
       Clip currentClip = (Clip)mixer.getLine(lineInfo);
       currentClip.loop(0);
       currentClip.flush();
       currentClip.stop();
       currentClip.close();
       mixer.close();
       }
       catch (Exception e)
       {}
       }
                                                                          
   if (sequencer!=null) sequencer.close();          
     // Removes from this helper's sequence every track held in the shared static array.
     for (int i=0;i<tracks.length;i++)
       {
       Track track=tracks[i];
       if (track!=null)
          sequence.deleteTrack(track);
       }
     defaultchannel=0;
   }

/**
 * Runs shutdown and then also closes the synthesizer, so initsound is needed before notes can be
 * played again.
 */
public void fullshutdown()
{
shutdown();
if (synthesizer!=null)
    synthesizer.close();
}

/**
 * Numbers keys in ascending semitones starting from C' at 36, with both spellings of each black
 * key sharing one number. For example, C' to H' take 36 to 47, C starts at 48, c at 60 and c' at
 * 72, so a' is 72 + 9 = 81 and the last entry, c''', is 96.
 */
void inittonenames()
	{
	// p and P map to -1, which falls outside the 0..127 key range.
	int i=-1;
	
	tonenames.put("p",i);
	tonenames.put("P",i);

	
	i=36;
    // Kontraoktave
	
	tonenames.put("C'",i);i++;
    tonenames.put("Cis'",i);tonenames.put("Des'",i);i++;
    tonenames.put("D'",i);i++;
    tonenames.put("Dis'",i);tonenames.put("Es'",i);i++;
    tonenames.put("E'",i);i++;
    tonenames.put("F'",i);i++;
    tonenames.put("Fis'",i);tonenames.put("Ges'",i);i++;
    tonenames.put("G'",i);i++;
    tonenames.put("Gis'",i);tonenames.put("As'",i);i++;
    tonenames.put("A'",i);i++;
    tonenames.put("Ais'",i);tonenames.put("B'",i);i++;
    tonenames.put("H'",i);i++;
	    // grosse Oktave
    tonenames.put("C",i);i++;
    tonenames.put("Cis",i);tonenames.put("Des",i);i++;
    tonenames.put("D",i);i++;
    tonenames.put("Dis",i);tonenames.put("Es",i);i++;
    tonenames.put("E",i);i++;
    tonenames.put("F",i);i++;
    tonenames.put("Fis",i);tonenames.put("Ges",i);i++;
    tonenames.put("G",i);i++;
    tonenames.put("Gis",i);tonenames.put("As",i);i++;
    tonenames.put("A",i);i++;
    tonenames.put("Ais",i);tonenames.put("B",i);i++;
    tonenames.put("H",i);i++;
	    // kleine Oktave
	
	tonenames.put("c",i);i++;
    tonenames.put("cis",i);tonenames.put("des",i);i++;
    tonenames.put("d",i);i++;
    tonenames.put("dis",i);tonenames.put("es",i);i++;
    tonenames.put("e",i);i++;
    tonenames.put("f",i);i++;
    tonenames.put("fis",i);tonenames.put("ges",i);i++;
    tonenames.put("g",i);i++;
    tonenames.put("gis",i);tonenames.put("as",i);i++;
    tonenames.put("a",i);i++;
    tonenames.put("ais",i);tonenames.put("b",i);i++;
    tonenames.put("h",i);i++;

	    // eingestrichene Oktave
	
	tonenames.put("c'",i);i++;
    tonenames.put("cis'",i);tonenames.put("des'",i);i++;
    tonenames.put("d'",i);i++;
    tonenames.put("dis'",i);tonenames.put("es'",i);i++;
    tonenames.put("e'",i);i++;
    tonenames.put("f'",i);i++;
    tonenames.put("fis'",i);tonenames.put("ges'",i);i++;
    tonenames.put("g'",i);i++;
    tonenames.put("gis'",i);tonenames.put("as'",i);i++;
    tonenames.put("a'",i);i++;
    tonenames.put("ais'",i);tonenames.put("b'",i);i++;
    tonenames.put("h'",i);i++;
	
	// zweigestrichene Oktave

	tonenames.put("c''",i);i++;
    tonenames.put("cis''",i);tonenames.put("des''",i);i++;
    tonenames.put("d''",i);i++;
    tonenames.put("dis''",i);tonenames.put("es''",i);i++;
    tonenames.put("e''",i);i++;
    tonenames.put("f''",i);i++;
    tonenames.put("fis''",i);tonenames.put("ges''",i);i++;
    tonenames.put("g''",i);i++;
    tonenames.put("gis''",i);tonenames.put("as''",i);i++;
    tonenames.put("a''",i);i++;
    tonenames.put("ais''",i);tonenames.put("b''",i);i++;
    tonenames.put("h''",i);i++;

	// dreigestrichene Oktave

	tonenames.put("c'''",i);i++;
	}
}
