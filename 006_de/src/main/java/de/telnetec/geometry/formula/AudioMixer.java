/*
 * Mixes sound sources into one 16-bit signed big-endian mono stream at 44100 Hz and plays it on a
 * Java Sound line, optionally copying the raw bytes to a temporary file that can later be written
 * out as a WAVE file. A single background thread, started by startPlayback and kept in a static
 * field, runs the mix loop. Callers register sources with newSource or newWaveSource, which append
 * to the shared activeSources list. The thread waits on that list while it is empty and drops
 * finished sources after each block. stopPlayback clears the running flag, wakes the thread and
 * joins it. Recording is bracketed by beginRecording and saveRecording.
 */
package de.telnetec.geometry.formula;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public final class AudioMixer extends Thread {
    private static AudioMixer              instance       = null;

    /**
     * The mixer removes a source's key entry when the source finishes, so a key stays bound only
     * while its source is still in the mix.
     */
    static final Hashtable<String, SoundSource>       sourcesByKey   = new Hashtable<String, SoundSource>();             // maps
                                                                                                                         // sources
                                                                                                                         // to
                                                                                                                         // string
                                                                                                                         // names

    private static Vector<SoundSource>                activeSources  = new Vector<SoundSource>();                        // sources
                                                                                                                         // contributing
                                                                                                                         // to
                                                                                                                         // the
                                                                                                                         // mix.
    private static Vector<SoundSource>                finishedSources = new Vector<SoundSource>();           // holds
                                                                                                                         // the
                                                                                                                         // sources
                                                                                                                         // that
                                                                                                                         // have
                                                                                                                         // finished
                                                                                                                         // during
                                                                                                                         // iteration
                                                                                                                         // (remove
                                                                                                                         // after
                                                                                                                         // done)
    private static AudioFormat                        format         = new AudioFormat(44100, 16, 1, true, true);  // intermediate
                                                                                                                         // format

    private static File                               wavFile;
    /**
     * tempStream is set by beginRecording and taken away by saveRecording. While it is set, the
     * mix thread appends every 320-byte block to it.
     */
    private static File                               tempFile;
    private static FileOutputStream                   tempStream;

    @Override
    public final void run() {
        try {
            SourceDataLine line = null;
            try {
                line = (SourceDataLine) AudioSystem
                        .getLine(new DataLine.Info(SourceDataLine.class, format));
                // The requested line buffer is 4096 bytes, that is 2048 two-byte frames, about 46
                // ms at 44100 frames per second.
                line.open(format, 4096);
                line.start();
            } catch (Exception e) {
                e.printStackTrace();
                instance = null;
                return;
            }
            // One block holds 160 frames of 2 bytes, about 3.6 ms of audio per write.
            byte[] buffer = new byte[320];
            while (running) {
                // Holding the Vector's own monitor also makes Vector.add in newSource wait, so the
                // set of sources cannot change while a block is being mixed.
                synchronized (activeSources) {
                    for (int i = 0; i < 160 && running; i++) {
                        // Each frame is the plain sum of one sample from every active source, with
                        // no scaling. For example, two sources at 0.7 sum to 1.4 and are clipped
                        // below.
                        double x = 0;
                        for (int k = 0; k < activeSources.size(); k++) {
                            SoundSource in = activeSources.elementAt(k);
                            double y = in.nextSample();
                            x += y;
                        }
                        // Clipping to the range -1 to 1 keeps the product within short range: 1.4
                        // becomes 1.0, which maps to 32767.
                        if (x > 1.0)
                            x = 1.0;
                        if (x < -1.0)
                            x = -1.0;
                        short s16 = (short) Math.round(x * 32767.0);

                        // High byte first, matching the big-endian flag of the format. For
                        // example, 256 is written as 0x01 then 0x00.
                        buffer[2 * i + 0] = (byte) (s16 >> 8);
                        buffer[2 * i + 1] = (byte) s16;
                    }
                    // Finished sources are gathered first and removed afterwards, because removing
                    // from activeSources inside its for-each loop would throw
                    // ConcurrentModificationException.
                    finishedSources.clear();
                    for (SoundSource source : activeSources) {
                        SoundSource src = source;
                        if (source.finished) {
                            finishedSources.add(src);
                        }
                    }
                    for (SoundSource source : finishedSources) {
                        activeSources.remove(source);
                        sourcesByKey.remove(source.key);
                    }
                }

                try {
                    // The write happens outside the lock, so a write that blocks on a full line
                    // does not keep callers from adding sources.
                    line.write(buffer, 0, 320);

                    // A failed write to the recording file is ignored so that playback goes on. A
                    // failed write to the line ends the loop.
                    if (AudioMixer.tempStream != null) {
                        try {
                            AudioMixer.tempStream.write(buffer, 0, 320);
                        } catch (IOException e) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                synchronized (activeSources) {
                    // The thread parks only when no source is left and it is still meant to run.
                    // startPlayback and stopPlayback both notify this monitor to wake it.
                    if (activeSources.isEmpty() && running) {
                        try {
                            activeSources.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt while waiting ends the loop in the same way
                            // stopPlayback does.
                            running = false;
                        }
                    }
                }
            }
            // On exit the line is released and all sources are dropped, so the next thread starts
            // with an empty mix.
            line.drain();
            line.close();
            sourcesByKey.clear();
            activeSources.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = null;
    }

    /**
     * Volatile, so a false value written by stopPlayback on another thread is seen by the mix
     * loop.
     */
    private volatile boolean running = true;

    /**
     * Clears the flag, wakes a thread parked on an empty list and waits until the thread has ended.
     */
    public static void stopPlayback() {
        // instance is read once into a local because the mix thread sets it to null as it exits.
        AudioMixer mixer = instance;
        if (mixer != null) {
            mixer.running = false;
            synchronized (activeSources) {
                activeSources.notify();
            }
            try {
                // join blocks the caller until run has drained and closed the line. An interrupt
                // during the wait is set again on the calling thread.
                mixer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * A new source joins the mix at once, but a stopped or parked thread needs startPlayback to
     * start or wake it.
     */
    public static SoundSource newSource() {
        SoundSource source = new SoundSource();
        activeSources.add(source);
        return source;
    }
    public static SoundSource newWaveSource() {
        WaveSource source = new WaveSource();
        activeSources.add(source);
        return source;
    }

    public static void startPlayback() {
        // A new thread is created only when none exists or the last one has ended; otherwise the
        // running thread is just woken.
        if (instance == null || !instance.isAlive()) {
            instance = new AudioMixer();
            instance.setPriority(Thread.MAX_PRIORITY);
            instance.start();
        }
        synchronized (activeSources) {
            activeSources.notify();
        }
    }

    public static void beginRecording() {
        try {
            // Each call makes a new temporary file marked for deletion when the JVM exits. An
            // already open recording stream is closed and replaced, so that earlier recording is
            // abandoned.
            AudioMixer.tempFile = File.createTempFile("cdywav", null);
            AudioMixer.tempFile.deleteOnExit();
        } catch (IOException e) {
            System.err.println("Cannot create temporary file");
            e.printStackTrace();
            return;
        }
        if (AudioMixer.tempStream != null) {
            FileOutputStream stream = AudioMixer.tempStream;
            AudioMixer.tempStream = null;
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            AudioMixer.tempStream = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
            System.err
                    .println("Cannot open tempfile for writing: " + tempFile);
            e.printStackTrace();
            // On failure tempFile is cleared and tempStream stays null, so nothing is recorded and
            // saveRecording returns null.
            AudioMixer.tempFile = null;
            return;
        }

    }

    /**
     * Closes the recording stream, rereads the raw bytes and writes them as a WAVE file at path in
     * the intermediate format. It returns the absolute path, or null if no recording was active or
     * the temp file could not be reopened. A failure while writing the WAVE file is only reported,
     * and the path is still returned.
     */
    public static String saveRecording(String path) {
        FileInputStream inputStream;
        if (AudioMixer.tempStream != null) {
            FileOutputStream stream = AudioMixer.tempStream;
            AudioMixer.tempStream = null;
            try {
                stream.close();
            } catch (IOException e) {
                System.err.println("Cannot close raw output");
                e.printStackTrace();
            }
            try {
                inputStream = new FileInputStream(tempFile);
            } catch (FileNotFoundException e) {
                System.err.println("Cannot re-read data from tempfile");
                e.printStackTrace();
                return null;

            }
            
            AudioMixer.wavFile = new File(path);
            BufferedInputStream in = new BufferedInputStream(inputStream);
            // The frame count is the byte length divided by 2 bytes per mono 16-bit frame. For
            // example, 88200 bytes give 44100 frames, one second.
            AudioInputStream inputData = new AudioInputStream(in, AudioMixer.format, tempFile.length() / 2 );
            try {
                AudioSystem.write(inputData, AudioFileFormat.Type.WAVE, wavFile);
            } catch (IOException e) {
                System.err.println("Could not write audio file " +
                                   AudioMixer.wavFile);
                e.printStackTrace();
            } finally {
                try {
                    inputData.close();
                } catch (IOException e) {
                }
            }
            return AudioMixer.wavFile.getAbsolutePath();
        }
        return null;

    }

    /**
     * Drops every source and its key entry under the list lock. It reuses finishedSources, which
     * the mix thread touches only while holding the same lock.
     */
    public static void clearSources() {
        synchronized (activeSources) {
            finishedSources.clear();
            for (SoundSource source : activeSources) {
                finishedSources.add(source);
            }
            for (SoundSource source : finishedSources) {
                activeSources.remove(source);
                sourcesByKey.remove(source.key);
            }
        }
    }

}
