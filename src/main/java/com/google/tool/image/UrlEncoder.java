package com.google.tool.image;

import com.google.tool.StringConstants;

import java.util.regex.Pattern;

public class UrlEncoder {
	
	private static final String key = StringConstants.ENCODE_KEY;
	private static final Pattern pattern = Pattern.compile(StringConstants.PATTERN_PERCENTAGE);
	
	// each byte becomes "%" followed by the decimal sum of it and the matching key byte
	public static String encode (String s) {
		// Uses the platform default charset, and the key repeats cyclically. Signed byte sums
		// range from -256 to 254, so a part can look like "%-30". For example, 'a' (97) with a key
		// byte of 3 gives "%100".
		byte[] a = s.getBytes(), b = key.getBytes();
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < a.length; i++) {
			result.append("%" + ((a[i] + b[i % (b.length)])));
		}
		return result.toString();
	}

}
