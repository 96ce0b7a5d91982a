package net.peldadex.geo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Contains static methods for common input stream operations
 * 
 */
public final class StreamUtils {

    /**
     * Reads all of the bytes from an InputStream and returns them.
     * 
     * @param input the InputStream to read from
     * @return byte[] the read bytes, or null when reading fails
     */
	 
    public static byte[] readAll(InputStream input) {
        try {
        
        	ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n = 0;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            return output.toByteArray();
        } catch (IOException ex) {
            return null;
        }
    }
}
