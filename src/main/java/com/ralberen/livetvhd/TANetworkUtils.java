/*
 * Fetches text over HTTP and keeps a file cache of text keyed by URL. getDataFromServer sends a
 * GET, or a POST when form parameters are given, with a 2500 ms connect and read timeout, unwraps
 * gzip bodies, and returns the body only on status 200. cacheData writes a string into a cache
 * subfolder under a file named by the URL's hashCode, and getCacheData reads that same file back
 * together with its modification time. Both cache methods resolve the folder through
 * getCacheDirectory, which creates it on first use.
 */
package com.ralberen.livetvhd;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TANetworkUtils
{
    /**
     * Milliseconds, used in getDataFromServer as both the connection timeout and the socket read
     * timeout.
     */
    public static final int TIME_OUT = 2500;
    public static final String PREF = "pref";
    
    public static final String MODIFIED_DATE = "modified_date";
    /**
     * Subfolder of the app cache directory that holds one file per cached URL.
     */
    public static final String CACHE_FOLDER_NAME = "LiveTVCSFocus";

    public static void cacheData(Context inContext, String inFileData, String inURL) throws IOException
    {
        // The file name is the URL's String.hashCode, which can be negative, so two URLs with
        // equal hashes share and overwrite one file.
        File curFile = new File(getCacheDirectory(inContext, CACHE_FOLDER_NAME) + "/" + inURL.hashCode());
        if (!curFile.exists())
        {
            curFile.createNewFile();
        }

        // FileOutputStream truncates the file, so it holds only the latest data; getBytes uses the
        // platform default charset, which getCacheData's reader also uses.
        FileOutputStream outputStram = new FileOutputStream(curFile);
        outputStram.write(inFileData.getBytes());
        outputStram.flush();
        outputStram.close();
    }

    public static FileData getCacheData(Context inContext, String inURL) throws IOException
    {
        // Same path derivation as cacheData, so a lookup hits only with the exact URL string used
        // when caching; a missing file yields null.
        File curFile = new File(getCacheDirectory(inContext, CACHE_FOLDER_NAME) + "/" + inURL.hashCode());
        FileData fileData = null;
        if (curFile.exists())
        {
            InputStream input = new FileInputStream(curFile);
            // Milliseconds since the epoch, handed to FileData alongside the text.
            long lastModified = curFile.lastModified();

            char[] cBuffer = new char[1024];
            int iRead;
            Reader InReader = new InputStreamReader(input);
            StringBuilder StrResp = new StringBuilder();

            // read returns -1 only at end of stream; a 0-length read appends nothing and the loop
            // continues.
            do
            {
                iRead = InReader.read(cBuffer, 0, cBuffer.length);
                if (iRead > 0)
                    StrResp.append(cBuffer, 0, iRead);
            }
            while (iRead >= 0);
            input.close();
            InReader.close();
            fileData = new FileData(StrResp.toString(), lastModified);
        }

        return fileData;
    }



    private static String getCacheDirectory(Context inContext, String inDirectory)
    { /* Finds (and creates if needed) the given directory inside the app's cache directory */
            File cacheDirectory = inContext.getCacheDir();
            // The folder path is built by string concatenation on the cache directory's absolute
            // path.
            File file = new File(cacheDirectory.getAbsoluteFile() + "/" + inDirectory);
            if (!file.exists())
            {
                file.mkdirs();
            }
            return file.getAbsolutePath();
    }
    /**
     * Returns the response body as a string, or null when the status is anything but 200; network
     * and protocol exceptions propagate to the caller.
     */
    public static String getDataFromServer(Context inContext, String inURL, List<NameValuePair> inPostParameters, HashMap<String, String> inHeader, String inLastModified) throws ClientProtocolException, IOException
    {
        String strResponse = null;

        HttpUriRequest request;
        /* checking if the request is post or get and creating the required object for that */
        if (inPostParameters != null)
        {
            // A non-null but empty parameter list still sends a POST, with an empty form body.
            HttpPost httppost = new HttpPost(inURL);
            httppost.setEntity(new UrlEncodedFormEntity(inPostParameters));
            request = httppost;
        }
        else
            request = new HttpGet(inURL);

        /* adding request headers */
        if (inHeader != null)
        {
            Set<String> keys = inHeader.keySet();
            // Keys come from a HashMap, so each header name is added once, in no fixed order.
            for (String key : keys)
                request.addHeader(key, inHeader.get(key));
        }

        // A fresh client per call, so these timeouts and the connection apply to this request
        // only.
        HttpParams HttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(HttpParams, TIME_OUT);
        HttpConnectionParams.setSoTimeout(HttpParams, TIME_OUT);

        /* Creating an instance of Defaulthttpclient */
        HttpClient HTTPClient = new DefaultHttpClient(HttpParams);

        try
        {
            /* executing a post or get request */
            HttpResponse HTTPResponse = HTTPClient.execute(request);

            /* checking if response code is 200 */
            if (HTTPResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                /* getting in stream from the response object */
                InputStream InpStream = HTTPResponse.getEntity().getContent();
                // Only the first Content-Encoding header is checked, case-insensitively; any value
                // other than gzip is read as is.
                Header Encoding = HTTPResponse.getFirstHeader("Content-Encoding");
                if (Encoding != null && Encoding.getValue().equalsIgnoreCase("gzip"))
                    InpStream = new GZIPInputStream(InpStream);

                char[] cBuffer = new char[1024];
                int iRead;
                // Bytes are decoded with the platform default charset.
                Reader InReader = new InputStreamReader(InpStream);
                StringBuilder StrResp = new StringBuilder();

                do
                {
                    iRead = InReader.read(cBuffer, 0, cBuffer.length);
                    if (iRead > 0)
                        StrResp.append(cBuffer, 0, iRead);
                }
                while (iRead >= 0);
                InpStream.close();
                InReader.close();
                strResponse = StrResp.toString();
            }
        }
        finally
        {
            // Closes the connection, read or not, whatever the status or error.
            HTTPClient.getConnectionManager().shutdown();
        }

        // Stays null when the status was not 200.
        return strResponse;
    }

}
