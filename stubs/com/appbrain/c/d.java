package com.appbrain.c;

/**
 * Stand-in for the ad SDK's shrunk protocol-buffer runtime (as com/appbrain/f/v.java and y.java use it): reads tags, varints and nested messages from a byte array.
 */
public final class d {
	private final byte[] buf;
	private int pos;
	private final int limit;

	public d(byte[] buf) {
		this(buf, 0, buf.length);
	}

	private d(byte[] buf, int pos, int limit) {
		this.buf = buf;
		this.pos = pos;
		this.limit = limit;
	}

	/** The next field tag, 0 at the end of the input. */
	public int a() {
		return pos < limit ? c() : 0;
	}

	/** A varint as int. */
	public int c() {
		long value = 0;
		for (int shift = 0; ; shift += 7) {
			byte b = buf[pos++];
			value |= (long) (b & 0x7f) << shift;
			if (b >= 0) {
				return (int) value;
			}
		}
	}

	/** A varint as boolean. */
	public boolean d() {
		return c() != 0;
	}

	/** Skips the field of tag; false when it can't (end of a group). */
	public boolean b(int tag) {
		switch (tag & 7) {
			case 0:
				c();
				return true;
			case 1:
				pos += 8;
				return true;
			case 2:
				int length = c();
				pos += length;
				return true;
			case 5:
				pos += 4;
				return true;
			default:
				return false;
		}
	}

	/** Skips every field to the end of the input. */
	public void e() {
		for (int tag = a(); tag != 0 && b(tag); tag = a()) {
		}
	}

	/** Reads a length-delimited message into builder. */
	public void a(p builder, g registry) {
		int length = c();
		builder.b(new d(buf, pos, pos + length), registry);
		pos += length;
	}
}
