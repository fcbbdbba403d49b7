package com.almero.opengles.glup;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Buffers that GL reads vertex data from: direct, in the platform's byte order, positioned at 0.
 */
public class GLUtility {

	public static FloatBuffer makeFloatBuffer(float[] values) {
		// Four bytes per float, so 6 values take 24 bytes. Direct, native-order memory is what GL
		// can read without conversion.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		// put leaves the position at the end. Rewinding to 0 lets the reader start at the first
		// value.
		buffer.position(0);
		return buffer;
	}

	public static ShortBuffer makeShortBuffer(short[] values) {
		// Two bytes per short, so 6 indices take 12 bytes.
		ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}
}
