/*
 * Reads a whole input stream as text, line by line, and returns it as one string.
 */
package com.evvaro.peerprc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

//***Stream to String ***
public class convertToStreamToString {
    public static String convert(InputStream inStream) {
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
        String line = null;
        StringBuilder sBuilder = new StringBuilder();

        try {
            while ((line = bReader.readLine()) != null) {
                // readLine strips each line ending, so '\n' is re-added: "a\r\nb" becomes
                // "a\nb\n", and an empty stream gives "".
                sBuilder.append(line).append('\n');
            }
        } catch (IOException e) {
            // On a read error the text read so far is still returned, and the finally block closes
            // the stream either way.
            e.printStackTrace();
        } finally {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
            return sBuilder.toString();
    }
}
