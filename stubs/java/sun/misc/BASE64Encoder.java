/*
 * Stand-in for sun.misc.BASE64Encoder, a JDK-internal class that Android lacks (the app shipped
 * its own): real Base64 (java.util.Base64) in the old JDK's layout, a line break after every full
 * line of 76 characters and none after a shorter last line.
 */
package sun.misc;

import java.util.Arrays;
import java.util.Base64;

public class BASE64Encoder {

	/** Bytes that make one 76-character line. */
	private static final int LINE_BYTES = 57;

	public String encode(byte[] bytes) {
		Base64.Encoder encoder = Base64.getEncoder();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i += LINE_BYTES) {
			int end = Math.min(bytes.length, i + LINE_BYTES);
			sb.append(encoder.encodeToString(Arrays.copyOfRange(bytes, i, end)));
			if (end - i == LINE_BYTES) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}
}
