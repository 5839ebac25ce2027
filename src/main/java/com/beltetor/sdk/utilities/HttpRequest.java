/*
 * Static helpers for plain HTTP calls and for fetching bitmaps through a file cache under the
 * app's files directory. The two request methods set up an HttpURLConnection the same way: user
 * agent, an "Authentication" header, 10-second connect and read timeouts, and a content type that
 * defaults to form encoding. They differ only in what they return, the body or the status code.
 * ImageDownloadRequest, hasBitmap and getBitmap build the same cache path from getImageName, so a
 * bitmap saved by the first is found by the other two.
 */
package com.beltetor.sdk.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpRequest  {

	/**
	 * Define constants
	 */
	
	private static final int BUF_SIZE = 8192;// (8*1024);
	private static final String USER_AGENT = "User-Agent";
	private static final String AUTH = "Authentication";
	private static final String CONTENT_TYPE = "Content-type";
	
	private static final String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
	
	
	
	public static final String GET = "GET";
	public static final String POST = "POST";
	
	// UTF_8 
	public static final String UTF_8 = "UTF-8";

	
	//-- standard http 
 	public static StringBuffer sendRequestForResult(String urlString, String userAgent, String authenticationToken, String contentType) throws IOException {
		 
		//-- initialiaze response         
		StringBuffer response = new StringBuffer();

		URL request = new URL(urlString);
		HttpURLConnection con = (HttpURLConnection)request.openConnection();
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setAllowUserInteraction(false);
		con.setRequestProperty(USER_AGENT, userAgent);
		con.setRequestProperty(AUTH, authenticationToken);
		
		con.setConnectTimeout(10 * 1000);   /* milliseconds */
		con.setReadTimeout(10 * 1000);   /* milliseconds */
		// A null or empty contentType falls back to the form-encoded type, so a Content-type
		// header is always set.
		if (contentType != null && contentType.length() > 0) {
			con.setRequestProperty(CONTENT_TYPE, contentType);
		} else { 
			con.setRequestProperty(CONTENT_TYPE, APPLICATION_X_WWW_FORM_URLENCODED);
		}
		
		// getResponseCode sends the request and waits for the status. Only 200 produces a body;
		// any other status returns null, so callers must test for null before using the result.
		if(con != null && con.getResponseCode()==HttpURLConnection.HTTP_OK) {
	  
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()),BUF_SIZE);
			String strLine;
			try {
				
				// readLine strips line terminators, so a multi-line body comes back joined with no
				// separators; for example "a\nb" arrives as "ab".
				while ((strLine = in.readLine()) != null) {
					response.append(strLine);   
				}
				
			} finally { 
				in.close();
				con.disconnect();
			}
		}else{ 
			response = null;
		}
		     
		return response; 
	}
	
	
	public static StringBuffer sendRequest(String urlString, String userAgent, String authenticationToken, String contentType) throws IOException {
		 
		StringBuffer response = new StringBuffer();
		URL request = new URL(urlString);
		HttpURLConnection con = (HttpURLConnection)request.openConnection();
		
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setAllowUserInteraction(false);
		con.setRequestProperty(USER_AGENT, userAgent);
		con.setRequestProperty(AUTH, authenticationToken);
		con.setConnectTimeout(10 * 1000);   /* milliseconds */
		con.setReadTimeout(10 * 1000);   /* milliseconds */
		
		if (contentType != null && contentType.length() > 0) {
			con.setRequestProperty(CONTENT_TYPE, contentType);
		} else { 
			con.setRequestProperty(CONTENT_TYPE, APPLICATION_X_WWW_FORM_URLENCODED);
		}
		
		// The buffer holds only the status code as decimal text, for example "404", and no body is
		// read.
		response.append(con.getResponseCode());   	
		return response; 
	}

	public static Bitmap ImageDownloadRequest(String s,Context context) throws IOException
	{
		Bitmap bm;
		try{
			
			/*
			 * Downloads the image and caches it as a PNG file, unless a
			 * cached copy already exists, in which case that copy is loaded.
			 */
		if(!hasBitmap(s,context))
		{
			URL aURL = new URL(s);
			/* Open a connection to that URL. */
			URLConnection conn = aURL.openConnection();

			/*
			* Define InputStreams to read from the URLConnection.
			*/
			conn.connect( );           
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			// Data that does not decode is not cached, so a later call downloads it again.
			if (bm == null) {
				return null;
			}
			
			String imageName=getImageName(s);

				File dir = new File(context.getFilesDir() + "/getjar/picons/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				File file = new File(context.getFilesDir() + "/getjar/picons/" + imageName + ".png");

				// Any earlier file with this name is deleted first, so the freshly compressed PNG
				// fully replaces it.
				if(file.exists())
				{
					file.delete();
				}
				

			//Open a stream to that file.
			OutputStream outStream = new FileOutputStream(file);
			try {
				/* Write bitmap to file as PNG. */
				bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
			} finally {
				outStream.close();
			}
			
		}
		else{
			// A cached copy exists, so it is decoded from disk and the network is not touched.
			bm=getBitmap(s,context);
		}
		}
		catch (Exception e) {
			// Every failure, whether network, decoding or file I/O, is reported as a null bitmap
			// instead of being thrown, despite the throws clause.
			bm = null;
		}
		return bm;
	}

	public static Bitmap getBitmap(String picon,Context context){
		Bitmap bm;
		String imageName=getImageName(picon);
		String filename = context.getFilesDir() + "/getjar/picons/" +  imageName + ".png";
		File file = new File(filename);

		// An image name equal to the literal text "null" is treated as not cached, even when such
		// a file exists.
		if(!imageName.equals("null")&&file.exists())
		{		
			bm = BitmapFactory.decodeFile(filename);	
			
		}
		else
		{
			bm = null;			
		}
		return bm;
	}

	public static boolean hasBitmap(String picon, Context context)
	{
		String imageName=getImageName(picon);

		File file = new File(context.getFilesDir() + "/getjar/picons/" + imageName + ".png");

		return file.exists();

	}

	private static String getImageName(String url)
	{
		String imageName = url;
		imageName = imageName.replace("/", "");
		imageName = imageName.replace(".", "");
		imageName = imageName.replace(":", "");
		return imageName;
	}
	
}
