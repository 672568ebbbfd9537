package de.telnetec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>
 * A {@link FilterOutputStream} that encodes or decodes bytes in a Base64 stream.
 * </p>
 * 
 * @see FilterOutputStream
 */
public final class Base64OutputStream extends FilterOutputStream {
    private boolean encoding;
    private int bufferPos;
    private byte[] buffer;
    private int bufferSize;
    private int lineLength;
    private boolean breakLines;
    private byte[] encodeBuffer;

    public Base64OutputStream(OutputStream out) {
        super(out);
        bufferSize = 4;
        buffer = new byte[bufferSize];
        encodeBuffer = new byte[4];
    }

    /**
     * Writes the byte to the output stream after converting to/from Base64
     * notation. When encoding, bytes are buffered threes at a time before the
     * output stream actually gets a write() call. When decoding, bytes are
     * buffered fours at a time.
     * 
     * @param theByte
     *            the byte to write
     */
    @Override
    public void write(int theByte) throws java.io.IOException {

        // Encoding?
        if (encoding) {
            // Encoding collects bufferSize raw bytes, then writes one encoded group.
            buffer[bufferPos++] = (byte)theByte;
            if (bufferPos >= bufferSize) // Enough to encode.
            {

                out.write(Base64.encodeChunk(encodeBuffer, buffer, bufferSize));

                // Each group adds 4 characters. With breakLines, a newline follows once 76 are
                // reached, e.g. after the 19th group of 3 input bytes.
                lineLength += 4;
                if (breakLines && lineLength >= 76) {
                    out.write('\n');
                    lineLength = 0;
                }
                bufferPos = 0;
            } // end if: enough to output
        } // end if: encoding

        // Else, Decoding
        else {

            // Meaningful Base64 character?
            if (Base64.decodeTable[theByte & 0x7f] > -5) {
                // The byte is masked to 0..127 before the table lookup. Values above -5 count as
                // data, -5 is skipped silently, and any other value throws.
                buffer[bufferPos++] = (byte)theByte;
                if (bufferPos >= bufferSize) // Enough to output.
                {
                    // A full group is decoded into encodeBuffer, and only the returned length is
                    // written.
                    int len = Base64.decodeChunk(buffer, 0, encodeBuffer, 0);
                    out.write(encodeBuffer, 0, len);
                    bufferPos = 0;
                } // end if: enough to output
            } // end if: meaningful base64 character
            else if (Base64.decodeTable[theByte & 0x7f] != -5)
                throw new IOException("Invalid character in Base64 data.");

        } // end else: decoding
    }

    /**
     * Calls {@link #write(int) write(int)} repeatedly until <var>len</var>
     * bytes are written.
     * 
     * @param theBytes
     *            array from which to read bytes
     * @param off
     *            offset for array
     * @param len
     *            max number of bytes to read into array
     */
    @Override
    public void write(byte[] theBytes, int off, int len)
            throws java.io.IOException {
        // Every byte goes through write(int), so grouping and line breaks match single-byte
        // writes.
        for (int i = 0; i < len; i++) {
            write(theBytes[off + i]);
        } // end for: each byte written
    }

    @Override
    public void close() throws java.io.IOException {
        // Ensure that pending characters are written
        if (bufferPos > 0) {
            // A trailing partial group is still encoded from bufferPos bytes. When decoding, a
            // partial group means missing padding and fails.
            if (encoding) {
                out.write(
                                Base64.encodeChunk(
                                encodeBuffer, buffer, bufferPos));
                bufferPos = 0;
            } // end if: encoding
            else
                throw new java.io.IOException(
                        "Base64 input not properly padded.");

        } // end if: buffer partially full

        super.close();

        // Free streams, buffers.
        buffer = null;
        out = null;
    }

}
