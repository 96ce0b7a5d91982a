/*
 * The commons-logging loggers of the net.peldadex classes.
 */
package net.peldadex;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class Logging {
	private Logging() {
	}

	public static Log getLog(Class<?> type) {
		return LogFactory.getLog(type);
	}
}
