package com.google.tool.image;

public class StringDecoder {

	// placeholder for the decoding key
	private static int[] table = new int[] {0};
	
	// strips the leading "k" and trailing "j", then shifts each char back by the table value
	public static String decode (String value) {
		// A null value, or one without the leading "k" and trailing "j", returns an empty string.
		String result = "";
		if (value == null)
			return result;
		if (!value.startsWith("k") || !value.endsWith("j"))
			return result;
		StringBuilder s = new StringBuilder(value);
		s.deleteCharAt(0);
		s.deleteCharAt(s.length() - 1);
		char[] cs = s.toString().toCharArray();
		s = new StringBuilder();
		try {
			for (int i = 0; i < cs.length; ++ i) {
				// The key index is (length + i) mod the table size, so each shift also depends on
				// the length of the stripped string.
				s.append((char) (cs[i] - table[(cs.length + i) % table.length]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s.toString();
	}
}
