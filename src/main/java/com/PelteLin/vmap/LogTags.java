/*
 * The log tag of the map screens and their commons-logging loggers.
 */
package com.PelteLin.vmap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class LogTags {
	public static final String TAG = "PelteLin";

	private LogTags() {
	}

	public static Log getLog(Class<?> type) {
		return LogFactory.getLog(type);
	}
}
