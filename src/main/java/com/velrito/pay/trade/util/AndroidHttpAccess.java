/*
 * Sends blocking HTTP requests through Apache HttpClient and returns the response body as a
 * string. Each request method builds its own DefaultHttpClient with one timeout for connecting and
 * reading. It returns the body only on status 200, and returns null, after logging, on any other
 * status or on an exception it catches. eregi_replace is a separate string helper with no network
 * use.
 */
package com.velrito.pay.trade.util;

import com.velrito.efunfunplatformbasesdk.util.VelritoLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AndroidHttpAccess {

    private final static String tag = "HttpAccess";

    /**
     * Milliseconds, applied both to opening the connection and to each wait for data on the
     * socket, so a whole response can take longer than 15 s while data keeps arriving.
     */
    private static final int TimeOut = 15000;

    /**
     * Sends a POST with headers but no body. The header map must not be null: keySet on null
     * throws inside the try, so the call logs it and returns null. On status 200 the body is both
     * logged and returned.
     */
    public static String httpPost(String addr, Map<String, String> headers) {
        String strResult = null;
        try {
            // Built inside the try, so an address that is not a valid URI is caught and gives
            // null, unlike in httpGet.
            HttpPost httpRequest = new HttpPost(addr);

            Set<String> set = headers.keySet();

            for (Iterator<String> it = set.iterator(); it.hasNext();) {
                String key = it.next();
                httpRequest.addHeader(key, headers.get(key));
            }

            DefaultHttpClient client = new DefaultHttpClient();
            HttpParams params = client.getParams();
            HttpConnectionParams.setConnectionTimeout(params, TimeOut);
            HttpConnectionParams.setSoTimeout(params, TimeOut);
            HttpResponse httpResponse = client.execute(httpRequest);

            int responseCode = httpResponse.getStatusLine().getStatusCode();

            // Only exactly 200 counts; any other code, such as 201 or 204, logs the status line
            // and leaves the result null.
            if (responseCode == HttpStatus.SC_OK) {

                // EntityUtils.toString decodes with the charset from the response Content-Type and
                // falls back to ISO-8859-1 when none is given.
                strResult = EntityUtils.toString(httpResponse.getEntity());

                VelritoLog.e(tag, " strResult: " + strResult);
            } else {
                VelritoLog.e(tag, "Error Response: " + httpResponse.getStatusLine().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            VelritoLog.e(tag, "Exception: " + e.getLocalizedMessage());
        }
        return strResult;

    }
    
    /**
     * The header map may be null. The body map must not be null, or the method returns null. Body
     * pairs are form-encoded as UTF-8 in the map's iteration order. The client is shut down when
     * the call ends.
     */
    public static String httpPost(String addr, Map<String, String> headers ,Map<String, String> bodyParams) {
        String strResult = null;
        // Declared before the try so the finally block can reach it and shut down its connection
        // manager whether the request succeeds, fails or throws.
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost httpRequest = new HttpPost(addr);

            if(headers != null){
            	Set<String> set = headers.keySet();
            	for (Iterator<String> it = set.iterator(); it.hasNext();) {
                    String key = it.next();
                    httpRequest.addHeader(key, headers.get(key));
                }
            }
            
            // Keys come from a Map, so no name repeats; an empty map still sends an empty form
            // body.
            List<NameValuePair> params=new ArrayList<NameValuePair>();
            
            Set<String> bodyset = bodyParams.keySet();
        	for (Iterator<String> it = bodyset.iterator(); it.hasNext();) {
                String key = it.next();
                params.add(new BasicNameValuePair(key, bodyParams.get(key)));
            }
        	
        	httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));


            HttpParams httparams = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httparams, TimeOut);
            HttpConnectionParams.setSoTimeout(httparams, TimeOut);
            HttpResponse httpResponse = client.execute(httpRequest);

            int responseCode = httpResponse.getStatusLine().getStatusCode();

            if (responseCode == HttpStatus.SC_OK) {

                strResult = EntityUtils.toString(httpResponse.getEntity());
            } else {
                VelritoLog.e(tag, "Error Response: " + httpResponse.getStatusLine().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            VelritoLog.e(tag, "Exception: " + e.getLocalizedMessage());
        } finally {
            client.getConnectionManager().shutdown();
        }
        return strResult;

    }
    
    public static String httpGet(String addr) {
    	VelritoLog.i(tag, addr);
        // Built before the try, so an address that is not a valid URI throws
        // IllegalArgumentException to the caller instead of returning null.
        HttpGet httpRequest = new HttpGet(addr);
        String strResult = null;
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpParams params = client.getParams();
            HttpConnectionParams.setConnectionTimeout(params, TimeOut);
            HttpConnectionParams.setSoTimeout(params, TimeOut);
            HttpResponse httpResponse = client.execute(httpRequest);

            int responseCode = httpResponse.getStatusLine().getStatusCode();

            if (responseCode == HttpStatus.SC_OK) {

                strResult = EntityUtils.toString(httpResponse.getEntity());
            } else {
                VelritoLog.e(tag, "Error Response: " + httpResponse.getStatusLine().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            VelritoLog.e(tag, "Exception: " + e.getLocalizedMessage());
        }
        return strResult;

    }

    // Case-insensitive regex replace, in the manner of PHP's eregi_replace.
    public static String eregi_replace(String strFrom, String strTo, String strTarget) {
        // The inline (?i) flag makes the whole pattern case-insensitive, and strFrom is a regex,
        // not literal text: with strFrom "a.c", strTo "x" and strTarget "ABCabc", the result is
        // "xx".
        String strPattern = "(?i)" + strFrom;
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strTarget);
        // find only decides whether any match exists; replaceAll then compiles the pattern again,
        // replaces every match and expands $n group references in strTo.
        if (m.find()) {
            return strTarget.replaceAll(strPattern, strTo);
        } else {
            return strTarget;
        }
    }
}
