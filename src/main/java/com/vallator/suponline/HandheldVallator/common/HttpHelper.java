/*
 * Sends HTTP requests to one server and returns each response body as a string. The base URL is
 * built once in the constructor from two DataManager fields, and every GET, POST, PUT, DELETE and
 * PATCH method appends its path to it. All methods share one HttpClient that has 10-second
 * timeouts. Every method handles the response the same way: on status 200 it decodes the body, and
 * on any other status or an exception it returns a fixed failure prefix followed by the status
 * line or the exception message. Callers therefore get a string in every case and must inspect it
 * to tell success from failure.
 */
package com.vallator.suponline.HandheldVallator.common;

import darks.log.Logger;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpHelper {
	private static Logger log = Logger.getLogger(HttpHelper.class);

	/**
	 * Created once in the constructor and reused by every request method, so all requests share
	 * its timeout, redirect and user-agent settings.
	 */
	private HttpClient mHttpClient = null;
	private BasicHttpParams mHttpParams;
	/**
	 * Prefix for every request URL; each method builds its target as url_part + path.
	 */
	private String url_part = "";


	/**
	 * Builds the client before the base URL, using a timeout of 10 seconds (see getHttpClient).
	 */
	public HttpHelper() {
		mHttpClient = this.getHttpClient(10);
		url_part = DataManager.server_address+DataManager.server_net_path;
		log.info("initial url="+url_part);
	}

	/**
	 * Copies each map entry into a name/value pair; the list follows the map's iteration order,
	 * which a HashMap does not fix.
	 */
	private List<NameValuePair> consturctPostData(HashMap<String, String> paramsMap) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Iterator<Entry<String, String>> it = paramsMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = (Entry<String, String>) it.next();
			params.add(new SimpleNameValuePair(entry.getKey(), entry
					.getValue()));
		}
		return params;
	}


	/**
	 * The params map must not be null, because size() is called on it; an empty map sends the path
	 * unchanged.
	 */
	public String doGet(String path, HashMap<String, String> params) {
		log.info("in get function");

		// Each entry is appended as "&key=value" without encoding, so keys or values that contain
		// '&', '=' or '?' change the query's structure.
		String params2data = "";
		if (params.size() > 0) {
			try {
				Iterator<Entry<String, String>> it = params.entrySet()
						.iterator();
				while (it.hasNext()) {
					Entry<String, String> entry = (Entry<String, String>) it
							.next();
					Object key = entry.getKey();
					Object value = entry.getValue();
					params2data = params2data + "&" + key + "=" + value;
				}
				if (!"".equals(params2data)) {
					// Turns the leading '&' into '?'; for example {a=1, b=2} gives "&a=1&b=2" and
					// then path + "?a=1&b=2", with the entry order taken from the HashMap.
					path = path + params2data.replaceFirst("&", "?");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		HttpGet httpget = null;
		try {
			// Only spaces are escaped: URLEncoder turns " " into "+", so "/find?name=a b" is sent
			// as "/find?name=a+b".
			if(path.contains(" "))
			{
				path = path.replace(" ", URLEncoder.encode(" ","UTF-8"));
				log.debug("doGet, the url="+path);
			}

			httpget = new HttpGet(url_part + path);
			log.info("doGet, send url：" + url_part + path);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String strResult = "";
		try {
			// A 200 response is the only one whose body is returned as the result; every other
			// status becomes a failure string.
			HttpResponse response = mHttpClient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String charset = "UTF-8";
				// The body is decoded with the charset given in a response header literally named
				// "Charset", taking the first one, and falls back to UTF-8 when that header is
				// absent; Content-Type is not consulted.
				Header header[] = response.getHeaders("Charset");
				if (header.length > 0) {
					charset = header[0].getValue();
				}
				strResult = EntityUtils.toString(response.getEntity(), charset);
			} else {
				strResult = "网络请求失败，" + response.getStatusLine().toString();
				// Consuming the entity of an unread response releases its connection so the shared
				// client can reuse it.
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			strResult = "网络请求失败，" + e.getMessage();
		}
		return strResult;
	}

	/**
	 * Sends a multipart POST in which each map entry becomes a UTF-8 text part and, optionally,
	 * one file is added as a part named "uploadname".
	 */
	public String doPost(String path, HashMap<String, String> mapParams,String uploadName) {
		log.info("in post function");
		String strResult = "";
		try {
			HttpPost httpost = new HttpPost(url_part + path);
			
			MultipartEntity entity_str = new MultipartEntity();
        	for(String key : mapParams.keySet()){
        		entity_str.addPart(key, new StringBody(mapParams.get(key), Charset.forName(HTTP.UTF_8)));
        	}
        	
    		// uploadName must not be null; passing an empty string means no file part is added.
    		if(!uploadName.equals(""))
    		{
    			File format_file = new File(uploadName);      			
    			FileBody file_bd = new FileBody(format_file);
        		entity_str.addPart("uploadname", file_bd);
    		}
    		
    		httpost.setEntity(entity_str);	
    		System.out.println("http-post url:" + url_part + path);
		
    		HttpResponse response;
    		response = mHttpClient.execute(httpost);
    		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
    			String charset = "UTF-8";
    			Header[] header = response.getHeaders("Charset");
	    		if (header.length > 0) {
	    			charset = header[0].getValue();
	    		}	    			
	    		strResult = EntityUtils.toString(response.getEntity(), charset);
	    		log.info("post function's result=" + strResult);
    			} else {
    				strResult = "网络请求失败，" + response.getStatusLine().toString();
    				EntityUtils.consume(response.getEntity());
    				}
    			} catch (Exception e) {
    				strResult = "网络请求失败，" + e.getMessage();
    					}
    					
		 return strResult;
		}

	/**
	 * Same as doPost, but it attaches any number of files from listfile; an empty list sends only
	 * the text parts.
	 */
	public String doPostWhole(String path, HashMap<String, String> mapParams,ArrayList<String> listfile) {
		log.info("in postWhole function");
		
		String strResult = "";
		try {
			HttpPost httpost = new HttpPost(url_part + path);
			MultipartEntity entity_str = new MultipartEntity();
	       	for(String key : mapParams.keySet()){
	       		entity_str.addPart(key, new StringBody(mapParams.get(key), Charset.forName(HTTP.UTF_8)));
	       	}
	    	for(int j=0; j<listfile.size(); j++)
		   	{
	       		File format_file = new File(listfile.get(j));      			
	       		FileBody file_bd = new FileBody(format_file);
	       		// Parts are named by their 1-based position in the list, so two paths give the
	       		// parts "file1" and "file2".
	       		entity_str.addPart("file"+(j+1), file_bd);
		   	}
	        httpost.setEntity(entity_str);	
	        System.out.println("http-post-whole url:" + url_part + path);
	  		HttpResponse response;
	  		response = mHttpClient.execute(httpost);
	  		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	  			String charset = "UTF-8";
	  			Header[] header = response.getHeaders("Charset");
	    		if (header.length > 0) {
	    			charset = header[0].getValue();
	    		}
	    		strResult = EntityUtils.toString(response.getEntity(), charset);
	    		log.info("post-whole function's result=" + strResult);
	  			} else {
	  				strResult = "网络请求失败，" + response.getStatusLine().toString();
	  				EntityUtils.consume(response.getEntity());
	  				}
			} catch (Exception e) {
					strResult = "网络请求失败，" + e.getMessage();
						}
	   return strResult;
	}
	
	/**
	 * Sends the map as multipart text fields in a PUT request, building the entity with
	 * MultipartEntityBuilder in browser-compatible mode.
	 */
	public String doPut(String path, HashMap<String, String> mapParams) {
		String strResult = "";
		HttpResponse response;
		try {
			log.info("in put function");

			List< NameValuePair > nvps = consturctPostData(mapParams);
		
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
	        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
	        // Indexing nvps by mapParams.size() works because consturctPostData builds exactly one
	        // pair per map entry.
	        for (int i=0;i<(mapParams.size());i++)
	        {
	        	builder.addTextBody(nvps.get(i).getName(), nvps.get(i).getValue());
	        }
	        
        	log.info("doPut, the whole put url:" + url_part + path);
	        HttpPut httput = new HttpPut(url_part + path);
	        httput.setEntity(builder.build());

	        response = mHttpClient.execute(httput);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String charset = "UTF-8";
				Header[] header = response.getHeaders("Charset");
					if (header.length > 0) {
						charset = header[0].getValue();
					}
					strResult = EntityUtils.toString(response.getEntity(), charset);
					log.info("put function response="+ strResult);
					} else {
						strResult = "网络请求失败，" + response.getStatusLine().toString();
						EntityUtils.consume(response.getEntity());
					}
			} catch (Exception e) {
				strResult = "网络请求失败，" + e.getMessage();
				}
		return strResult;
	}

	/**
	 * Builds the query string the same way as doGet, but without the size check; an empty map
	 * leaves params2data empty, so the path stays unchanged.
	 */
	public String doDelete(String path, HashMap<String, String> params) {
		log.info("in delete function");

		String params2data = "";
		try {
			Iterator<Entry<String, String>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = (Entry<String, String>) it.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				params2data = params2data + "&" + key + "=" + value;

			}
			if (!params2data.equals("")) {
				path = path + params2data.replaceFirst("&", "?");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpDelete httpget = null;
		try {
			if(path.contains(" ")) {
				path = path.replace(" ", URLEncoder.encode(" ","UTF-8"));
			}

			httpget = new HttpDelete(url_part + path);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		log.info("doDelete, the whole delete url：" + url_part + path);

		String strResult = "";
		try {
			HttpResponse response = mHttpClient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String charset = "UTF-8";
				Header header[] = response.getHeaders("Charset");
				if (header.length > 0) {
					charset = header[0].getValue();
				}
				strResult = EntityUtils.toString(response.getEntity(), charset);
			} else {
				strResult = "网络请求失败，" + response.getStatusLine().toString();
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			strResult = "网络请求失败，" + e.getMessage();
		}
		return strResult;

	}

	/**
	 * Each map key names both the multipart field and the member read from that key's JSONObject;
	 * the member's string form is the field's value.
	 */
	public String doPatch(String path, HashMap<String,JSONObject> mapParams)
	{
		log.info("in patch function");

		String strResult = "";
		HttpResponse response;
		try {
			
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
	        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
	        try {
		        for(String key : mapParams.keySet())
		        {

					// For example, key "data" paired with {"data":{"x":1}} sends the field
					// data={"x":1}. If the object has no "data" member, opt returns null, toString
					// throws, and the inner catch returns a failure string before any request is
					// sent.
					String jsonString = mapParams.get(key).opt(key).toString();
		        	builder.addPart(key, new StringBody(jsonString, Charset.forName(HTTP.UTF_8)));
		        }
			 }catch (Exception e) {
		        	e.printStackTrace();
		        	return "网络请求失败，" + e.getMessage();
		     }
			
        	log.info("doPatch, the whole patch url:" + url_part + path);
	        HttpPatch httpatch = new HttpPatch(url_part + path);
	        httpatch.setEntity(builder.build());

	        response = mHttpClient.execute(httpatch);	    	
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String charset = "UTF-8";
				Header[] header = response.getHeaders("Charset");
					if (header.length > 0) {
						charset = header[0].getValue();
					}
					strResult = EntityUtils.toString(response.getEntity(), charset);
					log.info("patch function's response="+ strResult);
					} else {
						strResult = "网络请求失败，" + response.getStatusLine().toString();
						EntityUtils.consume(response.getEntity());
					}
			} catch (Exception e) {
				strResult = "网络请求失败，" + e.getMessage();
				}
		return strResult;
	}

	/**
	 * The same PATCH request as doPatch, but each map value is sent directly as a UTF-8 text
	 * field, with no JSONObject lookup.
	 */
	public String doPatch2(String path, HashMap<String,String> mapParams)
	{
		String strResult = "";
		HttpResponse response;
		try {
			log.info("in patch2 function");

			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
	        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			for (String key : mapParams.keySet())
			{
				String jsonString = mapParams.get(key);
				builder.addPart(key, new StringBody(jsonString, Charset.forName(HTTP.UTF_8)));
			}

			log.info("doPatch2, the whole patch2 url:" + url_part + path);
			HttpPatch httpatch = new HttpPatch(url_part + path);
			httpatch.setEntity(builder.build());

	        response = mHttpClient.execute(httpatch);	    	
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String charset = "UTF-8";
				Header[] header = response.getHeaders("Charset");
					if (header.length > 0) {
						charset = header[0].getValue();
					}
					strResult = EntityUtils.toString(response.getEntity(), charset);
					log.info("patch2 function's response="+ strResult);
					} else {
						strResult = "网络请求失败，" + response.getStatusLine().toString();
						EntityUtils.consume(response.getEntity());
					}
			} catch (Exception e) {
				strResult = "网络请求失败，" + e.getMessage();
				}
		return strResult;
	}


	/**
	 * actionStatus is a timeout in seconds, and it is used for both the connect timeout and the
	 * socket read timeout; the params are also kept in mHttpParams.
	 */
	private HttpClient getHttpClient(int actionStatus) {
		mHttpParams = new BasicHttpParams();	
		int timeoutCon;
		// Converts seconds to milliseconds, so the constructor's value of 10 gives 10000 ms.
		timeoutCon = actionStatus*1000;
		HttpConnectionParams.setConnectionTimeout(mHttpParams, timeoutCon);
		HttpConnectionParams.setSoTimeout(mHttpParams, timeoutCon);
		HttpConnectionParams.setSocketBufferSize(mHttpParams, 8192);
		HttpClientParams.setRedirecting(mHttpParams, true);
		// Every request identifies itself with this fixed desktop-browser user agent.
		String user_agent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(mHttpParams, user_agent);
		HttpClient httpClient =  new DefaultHttpClient(mHttpParams);			
		return httpClient;
		}

	/**
	 * Minimal name/value holder used by consturctPostData; both values are set in the constructor
	 * and never changed afterwards.
	 */
	private class SimpleNameValuePair implements NameValuePair {
		private String mName = "";
		private String mValue = "";		

		SimpleNameValuePair(String name, String value) {
			mName = name;
			mValue = value;
			}
		
		public String getName() {
			return mName;
			}
		
		public String getValue() {
			return mValue;
			}
		}
}
