/*
 * Sends JSON requests over HttpURLConnection and returns the response text: fastjson parses it for
 * GET and POST, and DELETE discards it. All three public calls go through send. send sets Accept,
 * adds a Basic Authorization header when the sender has a credential, writes an optional UTF-8
 * body, and reads the body from whichever stream the status selects. A status of 400 or more
 * becomes an IOException.
 */
package com.renbedex.copytool.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbedex.copytool.vo.SenderVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RestService {
	private static RestService restService = null;
	private RestService() {
		
	}
	public static RestService getInstance(){
		return (restService == null) ? new RestService() : restService;
	}

	public JSONObject doGet(String url, SenderVo credential) throws IOException {
		return JSON.parseObject(send("GET", url, credential, null));
	}

	public JSONObject doPost(String url, SenderVo credential, String payload) throws IOException {
		return JSON.parseObject(send("POST", url, credential, payload));
	}

	public void doDelete(String url, SenderVo credential) throws IOException {
		send("DELETE", url, credential, null);
	}

	private String send(String method, String url, SenderVo credential, String payload) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("Accept", "application/json");
		// The credential object itself must not be null. A null credential string only skips the
		// header, and the string is sent after "Basic " exactly as stored.
		if (credential.getCredential() != null)
			connection.setRequestProperty("Authorization", "Basic " + credential.getCredential());
		// With a null payload, no output stream is opened, which is how GET and DELETE send no
		// body.
		if (payload != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(payload.getBytes("UTF-8"));
			out.close();
		}
		int status = connection.getResponseCode();
		// HttpURLConnection's getInputStream throws for error statuses, so the error body is taken
		// from getErrorStream instead. That stream can be null when there is no body, hence the
		// check below.
		InputStream in = (status >= 400) ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
		}
		String response = body.toString("UTF-8");
		// The status and the service's answer make the message shown for a failed call.
		if (status >= 400)
			throw new IOException(method + " " + url + " failed: " + status + " " + response);
		return response;
	}
}
