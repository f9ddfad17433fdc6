/*
 * Holds platform separator constants and stream-copy helpers. copy and copyLarge both delegate to
 * copyWithBuffer, which reads until end of stream.
 */
package app.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import output.StringBuilderWriter;

/**
 * This class contains static utility methods for IO operations.
 */
public class IOUtils {
	/**
	 * The system file separator character.
	 */
	public static final char FILE_SEPARATOR = File.separatorChar;

	/**
	 * The system line separator string.
	 */
	public static final String LINE_SEPARATOR;

	static {
		// Printing an empty line captures the separator the platform's PrintWriter emits, such as
		// "\r\n" on Windows.
		final StringBuilderWriter buf = new StringBuilderWriter(4);
		final PrintWriter out = new PrintWriter(buf);
		out.println();
		LINE_SEPARATOR = buf.toString();
		out.close();
	}

	public static int copy(final InputStream input, final OutputStream output) throws IOException {
		final long count = copyLarge(input, output);
		// The whole stream is still copied; -1 only signals that the byte count does not fit in an
		// int.
		if (count > Integer.MAX_VALUE) {
			return -1;
		}
		return (int) count;
	}

	public static long copyLarge(final InputStream input, final OutputStream output) throws IOException {
		return copyWithBuffer(input, output, new byte[1024*4]);
	}

	/**
	 * Neither stream is closed or flushed here, so the caller owns both.
	 */
	public static long copyWithBuffer(final InputStream input, final OutputStream output, byte[] buffer) throws IOException {
		long count = 0;
		int n;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}
}
