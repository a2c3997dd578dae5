/*
 * Exposes the preference name constant through one public static field.
 */
package com.google.tool.image;

import com.google.tool.StringConstants;

public class Defaults {
	
	public static String name = StringConstants.PREFERENCE_NAME;
	
}
