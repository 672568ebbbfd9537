/*
 * Wraps another stream and either Base64-encodes the bytes written to it or decodes Base64 text
 * written to it, depending on bit 1 of the options. Written bytes collect in a block buffer: 3 raw
 * bytes when encoding, 4 characters when decoding. Each full block is converted by Base64Support
 * and passed on to the wrapped stream. A partly filled encode block reaches the output only
 * through flushBuffer, which close calls, so callers must close or flush to get the final padded
 * group.
 */
package de.telnetec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {
    private boolean encode;
    private int position;
    private byte[] buffer;
    private int bufferSize;
    private int lineMax;
    private boolean breakLines;
    private byte[] outBuffer;
    private boolean suspendEncoding;

    public Base64OutputStream(OutputStream out, int options) {
	super(out);
	// Option bit 8 turns line breaking off, so breakLines is true unless that bit is set.
	this.breakLines = (options & 8) != 8;
	this.encode = (options & 1) == 1;
	this.bufferSize = this.encode ? 3 : 4;
	this.buffer = new byte[this.bufferSize];
	this.position = 0;
	this.lineMax = 0;
	this.suspendEncoding = false;
	this.outBuffer = new byte[4];
    }

    @Override
    public void write(int theByte) throws IOException {
	if (this.suspendEncoding) {
	    this.out.write(theByte);
	} else if (this.encode) {
	    this.buffer[this.position++] = (byte) theByte;
	    if (this.position >= this.bufferSize) {
		this.out.write(Base64Support.encodeBlock(this.outBuffer, this.buffer, this.bufferSize));
		// lineMax counts characters on the current output line, so 19 full blocks (57 input bytes,
		// 76 characters) are followed by a newline.
		this.lineMax += 4;
		if (this.breakLines && this.lineMax >= 76) {
		    this.out.write(10);
		    this.lineMax = 0;
		}
		this.position = 0;
	    }
	} else if (Base64Support.DECODE_TABLE[theByte & 0x7f] > -5) {
	    this.buffer[this.position++] = (byte) theByte;
	    if (this.position >= this.bufferSize) {
		int length = Base64Support.decodeBlock(this.buffer, 0, this.outBuffer, 0);
		this.out.write(this.outBuffer, 0, length);
		this.position = 0;
	    }
	} else if (Base64Support.DECODE_TABLE[theByte & 0x7f] != -5) {
	    // table entries of -5 are skipped silently, lower ones are rejected
	    throw new IOException("Invalid character in Base64 data.");
	}
    }

    @Override
    public void write(byte[] theBytes, int offset, int length) throws IOException {
	if (this.suspendEncoding) {
	    this.out.write(theBytes, offset, length);
	} else {
	    for (int i = 0; i < length; i++)
		this.write(theBytes[offset + i]);
	}
    }

    public void flushBuffer() throws IOException {
	// A partial encode block is padded by encodeBlock, but leftover decode characters (1 to 3)
	// cannot form bytes, so they are rejected.
	if (this.position > 0) {
	    if (this.encode)
		this.out.write(Base64Support.encodeBlock(this.outBuffer, this.buffer, this.position));
	    else
		throw new IOException("Base64 input not properly padded.");
	    this.position = 0;
	}
    }

    @Override
    public void close() throws IOException {
	try {
	    this.flushBuffer();
	} finally {
	    super.close();
	}
	// Both references are dropped after closing, so any later write fails with a
	// NullPointerException.
	this.buffer = null;
	this.out = null;
    }
}
