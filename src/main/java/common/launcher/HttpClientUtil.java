/*
 * Sends a form-encoded POST and returns either the response body or one of the status constants.
 * postRequest builds a new client for each call with 30 s connect and read timeouts, and encodes
 * the map entries as UTF-8 form fields. A 200 returns the body, a 500 returns SERVER_ERROR, and
 * any other status returns null. Exceptions are mapped to constants from most to least specific;
 * the timeout and protocol exceptions are IOException subclasses, so they must be caught first.
 * The finally block shuts the client down, so no connection outlives the call.
 */
package common.launcher;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {

	/** 服务器响应超时 */
	public final static String TIME_OUT = "time_out";
	/** socket连接超时 */
	public final static String SOCKET_ERROR = "socket_error";
	/** 服务器响应错误 */
	public final static String HTTP_ERROR = "http_error";
	/** 服务器内部代码执行错误 */
	public final static String SERVER_ERROR = "server_error";
	/** 请求协议错误 */
	public final static String CLIENT_ERROR = "client_error";	
	public final static String IO_ERROR = "io_error";
	
	public static HttpClient httpClient;


	public static String postRequest(String url,Map<String,String> rawParams){
		String result=null;
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try{
			HttpPost post = new HttpPost(url);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A null map sends an empty form body rather than failing.
			if(rawParams != null){
				for(String key : rawParams.keySet()){
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
			}
			
			post.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			
			HttpResponse httpResponse = httpClient.execute(post);
			// Statuses other than 200 and 500 leave result at null, which is what the method then
			// returns.
			int num = httpResponse.getStatusLine().getStatusCode();
			if(num == 200){
				HttpEntity entiry = httpResponse.getEntity();
				result = EntityUtils.toString(entiry);
			}else if(num == 500){
				result = SERVER_ERROR;
			}
			
		}catch(ConnectTimeoutException e){
			return TIME_OUT;
		}catch(SocketTimeoutException e){
			return SOCKET_ERROR;
		}catch(ClientProtocolException e){
			return CLIENT_ERROR;
		}catch(IOException e){
			return IO_ERROR;
		}catch(Exception e){	
			return HTTP_ERROR;
		}finally{
			// Runs on every path, including the early returns from the catch blocks.
			httpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}
}
