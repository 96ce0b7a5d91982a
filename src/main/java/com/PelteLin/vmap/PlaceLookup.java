/*
 * Turns free-text place queries into map data over HTTP: geocode fetches a JSON response and
 * parses the first placemark into a Location, while suggest fetches completion strings near an
 * optional focus point. Both encode the query as UTF-8, share fetchUrl for the request, and signal
 * failure by returning null or an empty list instead of throwing.
 */
package com.PelteLin.vmap;

import android.location.Location;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaceLookup
{
    private Hashtable cache = new Hashtable();

    public static Location geocode(String query)
    {
        String encodedQuery = null;
        try 
        {
            encodedQuery = URLEncoder.encode(query,"utf-8");
        } 
        catch (UnsupportedEncodingException e) 
        {
            e.printStackTrace();
        }
        String url = "http://ditu.g.cn/maps/geo?output=json&" + "q=" + encodedQuery;
        // A null response means fetchUrl hit an exception, so parsing is skipped.
        String response = fetchUrl(url);
        if (response == null)
            return null;
        return parseGeocodeResponse(response);
    }

    /**
     * Walks a dot-separated path such as "Status.code" through nested objects and returns the
     * final key's value as a string. A missing intermediate key leaves the lookup at the current
     * level, and a missing final key yields an empty string rather than an exception.
     */
    private static String getNestedString(JSONObject object, String scope) throws JSONException
    {
        // Use a tokenizer to scope may be a chain of terms, with each object
        // except the last being the parent object of the next object in chain.
        StringTokenizer tokenizer = new StringTokenizer(scope, ".");
        JSONObject obj = object;
        String value = "";
        while (tokenizer.hasMoreTokens()) 
        {
            String key = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) 
            {
                // Not at the end of the chain, get the next sub object.
                if (obj.has(key)) 
                    obj = obj.getJSONObject(key);
            } 
            else 
            {
                // At the end of the chain, set the return value.
                if (obj.has(key)) 
                    value = obj.getString(key);
            }
        }
        return value;
    }

    public static ArrayList suggest(String query, Location focus)
    {
        int limit = 10;
        String encodedQuery = null;
        try 
        {
            encodedQuery = URLEncoder.encode(query,"utf-8");
        } 
        catch (UnsupportedEncodingException e) 
        {
            e.printStackTrace();
        }
        String sugQuery = encodedQuery + "&num=" + limit;
        if (focus != null) 
        {
            // With a focus, the request is centred on it using longitude then latitude, with a
            // fixed span.
            sugQuery += "&ll=" + focus.getLongitude() + ","
                    + focus.getLatitude();
            sugQuery += "&spn=" + "0.5" + "," + "1.0";
        }
        String url = "http://ditu.google.cn/maps/suggest?hl=zh-CN&gl=cn&cp=2&v=2&clid=1&json=b&icn=1&src=1&numps=5&q="
                + sugQuery;
        String response = fetchUrl(url);
        ArrayList placeList = new ArrayList();
        // A failed fetch gives an empty list; a JSON error midway keeps the suggestions read
        // before it.
        if (response == null)
            return placeList;
        try 
        {
            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.getJSONArray("suggestion");
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i)
            {
                JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                String place = jsonObj.getString("query");
                placeList.add(place);
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        return placeList;
    }

    private static String fetchUrl(String url)
    {
        // Lines are appended without separators, so the returned text loses its line breaks.
        StringBuffer buff = new StringBuffer();
        BufferedReader in = null;
        try 
        {
            URL urlConn = new URL(url);
            Object content = urlConn.getContent();
            in = new BufferedReader(new InputStreamReader((InputStream)content));
            for (;;) 
            {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                buff.append(line);
            }
            in.close();
        } 
        catch (Exception e) 
        {
           System.out.println("Exception:requestGeocode!!!");
           // Any failure closes the reader if it was opened and yields null, which callers treat
           // as no result.
           try { if (in != null) in.close(); } catch (Exception x) { }
           return null;
        }
        return buff.toString();
    }

    private static Location parseGeocodeResponse(String response)
    {
        Location loc = null;
        try 
        {
            JSONObject json = new JSONObject(response);
            String code = getNestedString(json, "Status.code");
            // A non-numeric or empty code throws, and the outer catch then returns null because
            // loc is still unset.
            if (Integer.parseInt(code) != 200)
                return null;
            JSONArray jsonArray = json.getJSONArray("Placemark");
            JSONObject jsonObj = jsonArray.getJSONObject(0);
            String name = getNestedString(json, "name");
            loc = new Location(name);
            String coordinates = getNestedString(jsonObj, "Point.coordinates");
            // The coordinate text is expected as longitude, latitude and a further value separated
            // by commas; without a comma the Location is returned carrying only its provider name.
            int pos = coordinates.indexOf(',');
            if (pos == -1)
                return loc;
            try 
            {
                // The first character is skipped as an opening bracket; for "[116.4,39.9,0]" pos
                // is 6, giving longitude 116.4, and the remainder "39.9,0]" gives latitude 39.9.
                double lon = Double.parseDouble(coordinates.substring(1, pos));
                coordinates = coordinates.substring(pos + 1);
                // A missing second comma makes substring throw, and the outer catch then returns
                // the Location without coordinates.
                double lat = Double.parseDouble(coordinates.substring(0,coordinates.indexOf(',')));
                loc.setLatitude(lat);
                loc.setLongitude(lon);
                return loc;
            } 
            catch (NumberFormatException e) 
            {
            }
            // Reached only when a coordinate fails to parse as a number.
            return null;
        } 
        catch (Exception e) 
        {
           System.out.println("Exception:parseGeocodeRequest!!!");
        }
        return loc;
    }
}
