/*
 * Stand-in for net.common.text.NameFormatter (an outside library): makes a display name of a raw
 * resource name, "hang_zhou.map" -> "Hang zhou".
 */
package net.common.text;

public final class NameFormatter {
	private NameFormatter() {
	}

	public static String format(String raw) {
		if (raw == null)
			return "";
		String name = raw.trim();
		int dot = name.lastIndexOf('.');
		if (dot > 0)
			name = name.substring(0, dot);
		name = name.replace('_', ' ').trim();
		return name.length() == 0 ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
