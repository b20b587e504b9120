/*
 * Performs one blocking HTTP request per execute call and keeps the body for getStringResponse.
 * encodeParams form-encodes the parameters; they are appended to the URL for any method other than
 * POST, or written as the request body for POST. The connection is closed in finally on every
 * path. response is reset at the start of each call, so a failed call never leaves a previous body
 * readable.
 */
package com.dalvimex.annuaire.utils;

import com.dalvimex.annuaire.constants_functions.Constants;
import com.dalvimex.annuaire.constants_functions.Functions;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Requête HTTP synchrone (à appeler hors du thread UI).
 */
public class WebClient {

	private String url;
	private ArrayList<NameValuePair> params;
	private String response;

	public WebClient(String url, ArrayList<NameValuePair> params) {
		this.url = url;
		this.params = params;
	}

	/**
	 * Constants.HTTP_METHOD_GET : paramètres dans l'URL ; Constants.HTTP_METHOD_POST : paramètres
	 * dans le corps (application/x-www-form-urlencoded). La réponse reste null en cas d'exception
	 * ou de statut HTTP >= 400.
	 */
	public void execute(int method) {
		response = null;
		HttpURLConnection conn = null;
		try {
			String query = encodeParams();
			String target = url;
			if (method != Constants.HTTP_METHOD_POST && query.length() > 0)
				target = url + (url.contains("?") ? "&" : "?") + query;

			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(Constants.CONNECTION_TIME_OUT);
			conn.setReadTimeout(Constants.SOCKET_TIME_OUT);
			if (method == Constants.HTTP_METHOD_POST) {
				byte[] body = query.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed-length mode sends the encoded byte count as Content-Length and streams the
				// body without buffering it; the bytes written must match that count.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}

			// getResponseCode sends the request if it is not sent yet; for 4xx and 5xx,
			// getInputStream would throw, so returning here leaves response null without going
			// through the catch.
			if (conn.getResponseCode() >= 400)
				return;

			response = Functions.readText(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public String getStringResponse() {
		return response;
	}

	// name1=value1&name2=value2, encodés en UTF-8
	private String encodeParams() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(p.getName(), "UTF-8"));
				// A null value writes the bare name: [("q","a b"),("flag",null)] gives
				// "q=a+b&flag", since URLEncoder turns spaces into '+'.
				if (p.getValue() != null)
					sb.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
