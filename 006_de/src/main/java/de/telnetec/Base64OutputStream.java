package de.telnetec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that Base64-encodes or -decodes the data written to it.
 */
public final class Base64OutputStream extends FilterOutputStream {
    /**
     * Current line length.
     */
    private int lineLength;
    /**
     * Flag for breaking or not breaking lines.
     */
    private boolean breakLines;

    /**
     * Buffer for the current input block.
     */
    private byte[] buffer;
  
    /**
     * Position index in buffer.
     */
    private int bufferPos;
  
    /**
     * Length of an input block.
     */
    private int bufferLength;
  
    /**
     * Buffer for the converted output block.
     */
    private byte[] encodeBuffer;
  
    /**
     * Flag for whether the stream is in decoding- or encoding mode.
     */
    private boolean encoding;
  
    /**
     * Suspended flag.
     */
    private boolean suspended;
  
    /**
     * Creates a stream that writes the converted data to the given stream.
     *
     * @param out the underlying output stream
     * @param options option bits: 1 encodes instead of decoding, 8 disables line breaks
     */
    public Base64OutputStream(OutputStream out, int options) {
        super(out);
        // Options are bit flags. For example, 9 encodes without line breaks, and 0 decodes; line
        // breaks affect only encoding.
        this.breakLines = ((options & 8) != 8);
        this.encoding = ((options & 1) == 1);
        // Encoding collects 3 bytes into 4 characters; decoding collects 4 characters into up to 3
        // bytes.
        this.bufferLength = (encoding ? 3 : 4);
        this.buffer = new byte[bufferLength];
        this.bufferPos = 0;
        this.lineLength = 0;
        this.suspended = false;
        this.encodeBuffer = new byte[4];
    }

    @Override
    public final void write(int theByte)
    throws IOException {
        // Encode?
        if (encoding) {
            buffer[bufferPos++] = (byte) theByte;
            if (bufferPos >= bufferLength) {
                out.write(Base64Codec.encodeChunk(encodeBuffer, buffer, bufferLength));
                lineLength += 4;
                // Each chunk adds 4 characters, so a line breaks after 19 chunks: 76 characters
                // from 57 input bytes.
                if (breakLines && lineLength >= 76) {
                    out.write('\n');
                    lineLength = 0;
                }
                bufferPos = 0;
            }
        } else if (Base64Codec.decodeTable[theByte & 0x7f] > -5) {
            buffer[bufferPos++] = (byte) theByte;
            if (bufferPos >= bufferLength) {
                int len = Base64Codec.decodeChunk(buffer, 0, encodeBuffer, 0);
                // Only the byte count returned by decodeChunk is written, so a padded final chunk
                // yields fewer than 3 bytes.
                out.write(encodeBuffer, 0, len);
                bufferPos = 0;
            }
        } else if (Base64Codec.decodeTable[theByte & 0x7f] != -5){
            throw new IOException("Invalid character in Base64 data.");
        }
    }

    @Override
    public final void write(byte[] b, int startPos, int len)
    throws IOException {
        for (int i = 0; i < len; i++) {
            write(b[startPos + i]);
        }
    }

    @Override
    public final void close()
    throws IOException {
        // Flush a remaining partial block
        if (bufferPos > 0) {
          if (encoding) {
              out.write(Base64Codec.encodeChunk(
                  encodeBuffer, buffer, bufferPos));
              bufferPos = 0;
          } else {
              throw new IOException("Base64 input not properly padded.");
          }
        }

        super.close();

        // Buffers and the target stream are released, so a closed stream must not be written
        // again.
        buffer = null;
        out = null;
    }
}
