/*
 * Builds, on first request, a shared list of two template tile sources that use the same numeric
 * settings and differ in name and URL layer.
 */
package net.peldadex.source;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * Maintains the list of built-in map sources.
 */
public class MapSources {
    private static List sources;

    private static final Log log = net.peldadex.Logging
            .getLog(MapSources.class);
    
    private static char[] digits = {'0','1','2','3'};
    
    /**
     * The list is created once and the same instance is returned afterwards, so changes made by
     * any caller are seen by later callers.
     */
    public static List getSources() {
        if (sources == null) {
        	
            sources = new ArrayList();
            sources.add(createGoogleMap());
           
            sources.add(new TemplateTileSource("\u8c37\u54e5\u536b\u661f\u5730\u56fe",
            		"http://mt1.google.com/vt/s=Gali&lyrs=s@88&hl=zh-CN&&gl=cn&x={1}&y={2}&z={0}", ".png", 19, 0, 18000));
        }
        
        return sources;
    }

	/**
	 * Returns a new instance on each call; the first list entry is one such instance.
	 */
	public static TemplateTileSource createGoogleMap() {
		return new TemplateTileSource("\u8c37\u54e5\u5730\u56fe",
				"http://mt3.google.com/vt/s=Gali&lyrs=m@156000000&hl=zh-CN&&gl=cn&x={1}&y={2}&z={0}", ".png", 19, 0, 18000);
	}
}
