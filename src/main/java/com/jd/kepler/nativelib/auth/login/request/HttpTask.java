/*
 * Runs one BaseRequest on an AsyncTask worker thread and gives the resulting Response back to that
 * request on the main thread. runRequest parses the url, picks a POST, HTTPS GET or plain GET
 * path, opens a connection and reads it into a Response with the body, MIME and encoding headers,
 * and a code. The codes are 1000 on success, 2000 for an unparsable url, 2002 for a non-200 plain
 * response, and 404 when reading throws.
 */
package com.jd.kepler.nativelib.auth.login.request;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/** 
 * @Title: HttpTask.java 
 * @Package com.jd.kepler.nativelib.auth.login.request 
 */
public class HttpTask extends AsyncTask<Void,Void,Response>{

	/**
	 * Supplies url, method and body and receives the result through onResponse; set once by the
	 * constructor.
	 */
	private BaseRequest request;
	
	@Override
	protected Response doInBackground(Void... params) {
		// The returned Response goes to onPostExecute, or to onCancelled if the task was
		// cancelled.
		return runRequest(params);
	}
	
	@Override
	protected void onCancelled(Response result) {
		handleCancelled(result);
	}
	
	@Override
	protected void onPostExecute(Response result) {
		deliverResponse(result);
	}
	
	public HttpTask(BaseRequest request) {
		super();
		this.request = request;
	}

	/**
	 * @return Response    返回类型
	 * @Description 运行request
	 */
	protected Response runRequest(Void... params) {
		// Stays null when there is no request, and null is then returned.
		Response response = null;
		if(request!=null){
			String urlString = request.getUrl();
			URL url;
			try {
				url = new URL(urlString);
			} catch (MalformedURLException e) {
				// An unparsable url ends here with an empty body, null headers and code 2000,
				// before any connection is opened.
				return new Response("", null, 2000);
			}
			
			// POST always uses the plain connection type, for http and https alike, and sends no
			// extra headers.
			if("post".equals(request.getMethod())){
				// The map is empty, so the header loop in openPostConnection sets nothing.
				Map<String, String> headers = new HashMap<String, String>();
				response = readResponse(openPostConnection(url, request.getBody(), headers));
			}else{
				if (!TextUtils.isEmpty(urlString) && urlString.startsWith("https://")) {
					response = readSecureResponse(openSecureConnection(url));
				}else{
					//使用http进行请求
					response = readResponse(openConnection(url));
				}
			}
		}
		return response;
	}
	/**
	 * @return HttpURLConnection    返回类型
	 * @Description 根据url,body和headers初始化http请求
	 */
	protected HttpURLConnection openPostConnection(URL url, byte[] body,
			Map<String, String> headers) {
		HttpURLConnection connection = null;
		try {
			// Opening does not connect yet; getOutputStream below sends the request line and body.
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			final DataOutputStream out = new DataOutputStream(
					connection.getOutputStream());
			try {
				out.write(body);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (connection != null)
				connection.disconnect();
			// On IOException the connection is dropped and null is returned; readResponse then
			// fails on the null and reports code 404.
			connection = null;
		}
		return connection;
	}
	/**
	 * @return HttpURLConnection    返回类型
	 * @Description 根据url初始化http请求
	 */
	protected HttpURLConnection openConnection(URL url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			// No network traffic happens here; the GET is sent when readResponse asks for the
			// status.
			return connection;
		} catch (IOException e) {
		}
		return connection;
	}
	/**
	 * @return Response    返回类型
	 * @Description 读取http返回的Response,如果是200请求成功返回以上的诸如mime,content,encode等头
	 * 如果不是200,说明请求失败,只返回错误码2002
	 */
	protected Response readResponse(HttpURLConnection connection) {
		Map<Response.HeaderType, String> headers = new HashMap<Response.HeaderType, String>();
		try {
			// Sends the request if needed and blocks until the status line arrives.
			int status = connection.getResponseCode();

			if (status != HttpURLConnection.HTTP_OK) {
				// Only exactly 200 counts as success; for example 204 or 500 returns code 2002
				// with empty headers, and the body is never read.
				return new Response("", headers, 2002);
			}
			InputStream in = connection.getInputStream();
			String mime = connection.getContentType();
			headers.put(Response.HeaderType.MIME, mime);
			String encode = connection.getContentEncoding();
			headers.put(Response.HeaderType.ENCODING, encode);
			byte[] body = readStream(in);
			String returnBody = decodeBody(body);
			// Either header value may be null when the server omits it.
			return new Response(returnBody, headers, 1000);
			
		} catch (Exception exception) {
			// Any exception, including one from a null connection or from decoding, yields code
			// 404 with whatever headers were gathered so far.
			return new Response("", headers, 404);
		} finally {
			// With a null connection the try fails first, so disconnect is skipped here.
			if (connection != null)
				connection.disconnect();
		}
	}
	
	/**
	 * @Description 在主线程handle请求结束,一般是看mListener是否为空,然后回调/或者直接在request的onResponse中判断
	 */
	protected void deliverResponse(Response result) {
		// Runs on the main thread via onPostExecute.
		request.onResponse(result);
	}
	
	/**
	 * A cancelled task delivers nothing, so the listener is never called.
	 */
	protected void handleCancelled(Response result) {
	}

	/**
	 * @return HttpsURLConnection    返回类型
	 * @Description 打开https连接,使用系统默认的证书和主机名校验
	 */
	protected HttpsURLConnection openSecureConnection(URL url) {
		HttpsURLConnection connection = null;
		try {
			connection = (HttpsURLConnection) url.openConnection();
		} catch (Exception e) {

		}
		return connection;
	}
	/**
	 * @return Response    返回类型
	 * @Description read https connection success
	 */
	@SuppressLint("TrulyRandom")
	protected Response readSecureResponse(HttpsURLConnection connection) {
		Map<Response.HeaderType, String> headers = new HashMap<Response.HeaderType, String>();
		try {
			connection.setDoOutput(false);
			connection.setDoInput(true);
			connection.connect();

			String mime = connection.getContentType();
			headers.put(Response.HeaderType.MIME, mime);
			String encode = connection.getContentEncoding();
			headers.put(Response.HeaderType.ENCODING, encode);

			// This method checks no status code; an error status makes getInputStream throw, which
			// ends in the 404 branch.
			InputStream in = connection.getInputStream();
			byte[] body = readStream(in);
			String returnBody = decodeBody(body);
			return new Response(returnBody, headers, 1000);
		} catch (Exception exception) {
			return new Response("", headers, 404);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * 从InputStream读取流
	 * @param input
	 * @return
	 * @throws Exception
	 */
	public byte[] readStream(InputStream input) throws Exception {
		byte[] b = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			// Copies in 1024-byte chunks until read returns -1; a 2500-byte body takes reads of
			// 1024, 1024 and 452 bytes.
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				bout.write(buffer, 0, len);
			}
			b = bout.toByteArray();
		} catch (IOException e) {

		} finally {
			if (bout != null) {
				try {
					bout.close();
				} catch (Exception ex) {

				}
			}
		}
		// An IOException mid-read leaves b null, and decodeBody then throws on it, so callers
		// report 404.
		return b;
	}

	/**
	 * 解析字节
	 * @param body
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String decodeBody(byte[] body) throws UnsupportedEncodingException {
		// The body is always decoded as GB2312, whatever Content-Encoding says.
		return new String(body, "GB2312");
	}
	
}
