/*
 * Sends blocking HTTP requests with Apache HttpClient and returns each response body as a UTF-8
 * string. Every method first passes its URL through at(), so one system property can send all
 * traffic to another server while keeping the path. The authenticated variants copy the account id
 * and token from a UserBean into request headers. Most methods handle status 401 the same way:
 * they show a toast, overwrite the stored user info with an empty UserBean, start LoginActivity in
 * a new task and return an empty string. Each call builds its own DefaultHttpClient, so no
 * connection state is shared between calls.
 */
package tour.util;

import android.content.Intent;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import tour.activity.LoginActivity;
import tour.app.Configs;
import tour.bean.Parameter;
import tour.bean.UserBean;

public class SyncHttp {
	/** 设置 tour.server（如 http://127.0.0.1:8080）时，请求改发到该地址 */
	public static String at(String url) {
		String server = System.getProperty("tour.server");
		if (server == null || server.equals("") || !url.matches("https?://[^/]+(/.*)?")) {
			return url;
		}
		return server + url.replaceFirst("https?://[^/]+", "");
	}

	public static String postData(String http, String data) {
		System.out.println("\ufffd\ufffd\u05b7\ufffd\ufffd\ufffd\ufffd\u03aa===   " + http+data);
		// getBytes() encodes the request with the platform default charset, while the response
		// below is decoded as UTF-8.
		ByteArrayEntity entity = new ByteArrayEntity(data.getBytes());

		HttpPost httpPost = new HttpPost(at(http));
		httpPost.setEntity(entity);
		// xmlrpc模式
		httpPost.addHeader("Content-Type", "text/xml");

		org.apache.http.client.HttpClient client = new DefaultHttpClient();

		// Any failure while executing the request or reading the response is printed and
		// swallowed, and the method then returns an empty string, the same value an empty body
		// would give.
		try {
			HttpResponse response = client.execute(httpPost);

			int result = response.getStatusLine().getStatusCode();
			InputStream is = response.getEntity().getContent();
			// 以字节数组方式存储到内存中
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] bytedata = new byte[1024];

			// 读取节点流中的内容
			while (true) {
				// Copies the body in chunks of up to 1024 bytes and stops when read returns -1 at
				// the end of the stream.
				int count = is.read(bytedata, 0, bytedata.length);

				if (count == -1) {
					break;
				}

				outStream.write(bytedata, 0, count);
			}
			// The bytes are decoded once, from the whole array, so a multi-byte UTF-8 character
			// split across two 1024-byte chunks still decodes correctly.
			return new String(outStream.toByteArray(), "utf-8");
		} catch (Exception e) {
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3==" + e.toString());
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Sends data as a JSON body with no auth headers. Every status except 401 returns the body
	 * text, and that includes 4xx and 5xx error pages.
	 */
	public static String post(String http, String data) {
		ByteArrayEntity entity = new ByteArrayEntity(data.getBytes());

		HttpPost httpPost = new HttpPost(at(http));
		httpPost.setEntity(entity);
		httpPost.addHeader("Content-Type", "application/json");

		org.apache.http.client.HttpClient client = new DefaultHttpClient();

		try {
			HttpResponse response = client.execute(httpPost);

			int result = response.getStatusLine().getStatusCode();

			SysPrintUtil.pt("结果码为",result+"");

			// On a 401 the stored user info is replaced with the fields of a new UserBean and the
			// login screen is started. FLAG_ACTIVITY_NEW_TASK is set because the launch goes
			// through Configs.getApp() rather than through an activity.
			if(result!=401){
				InputStream is = response.getEntity().getContent();
				// 以字节数组方式存储到内存中
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] bytedata = new byte[1024];

				// 读取节点流中的内容
				while (true) {
					int count = is.read(bytedata, 0, bytedata.length);

					if (count == -1) {
						break;
					}

					outStream.write(bytedata, 0, count);
				}
				return new String(outStream.toByteArray(), "utf-8");
			}else{
				ToastUtil.showToast(Configs.getApp(), "登录异常", Toast.LENGTH_SHORT);
				UserInfoUtil.rememberUserInfo(Configs.getApp(), new UserBean());
				Configs.getApp().startActivity(new Intent(Configs.getApp(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}


	/**
	 * Same flow as post(String, String), but it adds the account id and token from userBean as
	 * headers. userBean must not be null, because its fields are read before the request is built.
	 */
	public static String post(String http, String data,tour.bean.UserBean userBean) {
		ByteArrayEntity entity = new ByteArrayEntity(data.getBytes());

		HttpPost httpPost = new HttpPost(at(http));
		httpPost.setEntity(entity);
		httpPost.addHeader("x-navidog-accountId",userBean.accountId);
		httpPost.addHeader("x-navidog-token",userBean.token);

		httpPost.addHeader("Content-Type", "application/json");

		org.apache.http.client.HttpClient client = new DefaultHttpClient();

		try {
			HttpResponse response = client.execute(httpPost);

			int result = response.getStatusLine().getStatusCode();

			SysPrintUtil.pt("结果码为",result+"");

			if(result!=401){
				InputStream is = response.getEntity().getContent();
				// 以字节数组方式存储到内存中
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] bytedata = new byte[1024];

				// 读取节点流中的内容
				while (true) {
					int count = is.read(bytedata, 0, bytedata.length);

					if (count == -1) {
						break;
					}

					outStream.write(bytedata, 0, count);
				}
				return new String(outStream.toByteArray(), "utf-8");
			}else{
				ToastUtil.showToast(Configs.getApp(), "登录异常", Toast.LENGTH_SHORT);
				UserInfoUtil.rememberUserInfo(Configs.getApp(), new tour.bean.UserBean());
				Configs.getApp().startActivity(new Intent(Configs.getApp(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}




	/**
	 * Form-encodes params as UTF-8 name/value pairs, with 60-second connect and read timeouts.
	 * Unlike the JSON methods, exceptions reach the caller, and a 401 is not intercepted: its body
	 * is returned like any other.
	 */
	public static String httpPost(String url, List<Parameter> params,tour.bean.UserBean userBean)
			throws Exception {
		int timeoutConnection = 60000;
		int timeoutSocket = 60000;

		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(at(url));

		httpPost.addHeader("x-navidog-accountId",userBean.accountId);
		httpPost.addHeader("x-navidog-token",userBean.token);

		// size() is never negative, so the form entity is always set, and an empty list sends an
		// empty form body.
		if (params.size() >= 0) {
			httpPost.setEntity(new UrlEncodedFormEntity(buildNameValuePair(params), "UTF-8"));
		}

		HttpResponse httpResponse = httpClient.execute(httpPost);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		System.out.println("POST状态码" + statusCode);
		// EntityUtils already decodes the body as UTF-8. The next line encodes it with the default
		// charset and decodes it as UTF-8 again, which gives back the same text on Android, where
		// the default charset is UTF-8.
		String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		return new String(result.getBytes(), "utf-8");
	}


	/**
	 * PUT counterpart of the authenticated post: it uses the same JSON content type, headers and
	 * 401 handling, and returns an empty string on failure.
	 */
	public static String put(String http, String data,tour.bean.UserBean userBean) {
		ByteArrayEntity entity = new ByteArrayEntity(data.getBytes());

		HttpPut httpPut = new HttpPut(at(http));
		httpPut.setEntity(entity);
		httpPut.addHeader("x-navidog-accountId",userBean.accountId);
		httpPut.addHeader("x-navidog-token",userBean.token);


		httpPut.addHeader("Content-Type", "application/json");

		org.apache.http.client.HttpClient client = new DefaultHttpClient();

		try {
			HttpResponse response = client.execute(httpPut);

			int result = response.getStatusLine().getStatusCode();

			SysPrintUtil.pt("结果码为",result+"");

			if(result!=401){
				InputStream is = response.getEntity().getContent();
				// 以字节数组方式存储到内存中
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] bytedata = new byte[1024];

				// 读取节点流中的内容
				while (true) {
					int count = is.read(bytedata, 0, bytedata.length);

					if (count == -1) {
						break;
					}

					outStream.write(bytedata, 0, count);
				}
				return new String(outStream.toByteArray(), "utf-8");
			}else{
				ToastUtil.showToast(Configs.getApp(), "登录异常", Toast.LENGTH_SHORT);
				UserInfoUtil.rememberUserInfo(Configs.getApp(), new tour.bean.UserBean());
				Configs.getApp().startActivity(new Intent(Configs.getApp(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}




	/**
	 * Sends a DELETE with no body and with the auth headers. The response is read, and a 401 is
	 * handled, exactly as in put.
	 */
	public static String delete(String http,String data,tour.bean.UserBean userBean) {
		HttpDelete httpRequest = new HttpDelete(at(http));
		httpRequest.addHeader("x-navidog-accountId",userBean.accountId);
		httpRequest.addHeader("x-navidog-token",userBean.token);
		httpRequest.addHeader("Content-Type", "text/xml");
		org.apache.http.client.HttpClient client = new DefaultHttpClient();

		try {
			HttpResponse response = client.execute(httpRequest);

			int result = response.getStatusLine().getStatusCode();

			SysPrintUtil.pt("结果码为",result+"");

			if(result!=401){
				InputStream is = response.getEntity().getContent();
				// 以字节数组方式存储到内存中
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] bytedata = new byte[1024];

				// 读取节点流中的内容
				while (true) {
					int count = is.read(bytedata, 0, bytedata.length);

					if (count == -1) {
						break;
					}

					outStream.write(bytedata, 0, count);
				}
				return new String(outStream.toByteArray(), "utf-8");
			}else{
				ToastUtil.showToast(Configs.getApp(), "登录异常", Toast.LENGTH_SHORT);
				UserInfoUtil.rememberUserInfo(Configs.getApp(), new tour.bean.UserBean());
				Configs.getApp().startActivity(new Intent(Configs.getApp(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}


	/**
	 * Appends params to url as they are, so the caller must supply the leading ? or & and any
	 * encoding. For example, a url ending in /list with params ?page=2 requests /list?page=2.
	 * Timeouts are 30 seconds, and failures are rethrown wrapped in a new Exception rather than
	 * swallowed.
	 */
	public static String httpGet(String url, String params) throws Exception {
		// 参数直接拼接在URL之后
		if (params != null && !params.equals("")) {
			url += params;
		}
		System.out.println("URL\ufffd\ufffd\u05b7\u03aa:  " + url);
		int timeoutConnection = 30000;
		int timeoutSocket = 30000;

		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		HttpGet httpGet = new HttpGet(at(url));

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// A 401 triggers the same logout-and-login redirect as the JSON methods and returns an
			// empty string instead of the body.
			if(statusCode==401){
				ToastUtil.showToast(Configs.getApp(), "登录异常", Toast.LENGTH_SHORT);
				UserInfoUtil.rememberUserInfo(Configs.getApp(), new UserBean());
				Configs.getApp().startActivity(new Intent(Configs.getApp(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return "";
			}else{
				System.out.println("\ufffd\ufffd\ufffd\u0635\ufffd\u05f4\u032c\ufffd\ufffd\u03aa:" + statusCode);
				// 拿到信息
				return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			}
		} catch (Exception e) {
			System.out.println("\ufffd\ufffd\ufffd\u0635\ufffd\u05f4\u032c\ufffd\ufffd\u03aa:\ufffd\ufffd\ufffd\ufffd" + e.toString());
			throw new Exception(e);
		}

	}

	/**
	 * Authenticated GET with the same URL building and timeouts. It returns the body for every
	 * status, including 401, without the logout redirect, and wraps and rethrows any failure.
	 */
	public static String httpGet(String url, String params,tour.bean.UserBean userBean) throws Exception {
		// 参数直接拼接在URL之后
		if (params != null && !params.equals("")) {
			url += params;
		}
		System.out.println("URL\ufffd\ufffd\u05b7\u03aa:  " + url);
		int timeoutConnection = 30000;
		int timeoutSocket = 30000;

		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		HttpGet httpGet = new HttpGet(at(url));

		httpGet.addHeader("x-navidog-accountId",userBean.accountId);
		httpGet.addHeader("x-navidog-token",userBean.token);

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			System.out.println("\ufffd\ufffd\ufffd\u0635\ufffd\u05f4\u032c\ufffd\ufffd\u03aa:" + statusCode);
			// 拿到信息
			return EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		} catch (Exception e) {
			System.out.println("\ufffd\ufffd\ufffd\u0635\ufffd\u05f4\u032c\ufffd\ufffd\u03aa:\ufffd\ufffd\ufffd\ufffd" + e.toString());
			throw new Exception(e);
		}

	}



	/**
	 * Unauthenticated form POST. It behaves like the overload above except that it sends no
	 * account id or token headers.
	 */
	public static String httpPost(String url, List<Parameter> params)
			throws Exception {
		int timeoutConnection = 60000;
		int timeoutSocket = 60000;

		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(at(url));

		if (params.size() >= 0) {
			httpPost.setEntity(new UrlEncodedFormEntity(buildNameValuePair(params), "UTF-8"));
		}

		HttpResponse httpResponse = httpClient.execute(httpPost);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		System.out.println("POST状态码" + statusCode);

		String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		return new String(result.getBytes(), "utf-8");
	}


	/**
	 * Builds a multipart request. Each parameter becomes a UTF-8 text part, and a non-empty
	 * filepath adds that file under the part name avatarFile. Both timeouts are 1,200,000 ms,
	 * which is 20 minutes for connecting and for each read.
	 */
	public static String postfile(String http, String filepath,
			List<Parameter> params) throws Exception {
		int timeoutConnection = 1200000;
		int timeoutSocket = 1200000;

		HttpPost httpPost = new HttpPost(at(http));
		// 设置连接超时和 Socket 超时
		HttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient client = new DefaultHttpClient(httpParameters);

		MultipartEntity mpEntity = new MultipartEntity();

		for (int i = 0; i < params.size(); i++) {
			// Concatenating with an empty string turns a null value into the text null instead of
			// throwing.
			mpEntity.addPart(params.get(i).getName(), new StringBody(""
					+ params.get(i).getValue(), Charset.forName("UTF-8")));
		}

		if (filepath != null && !"".equals(filepath)) {
			File imageFile = new File(filepath);
			ContentBody cbFile = new FileBody(imageFile);
			mpEntity.addPart("avatarFile", cbFile);
		}

		httpPost.setEntity(mpEntity);
		HttpResponse httpResponse = client.execute(httpPost);

		int statusCode = httpResponse.getStatusLine().getStatusCode();

		// 401 表示登录失效，退出登录
		String sresponse;
		// Only a 200 returns the body. A 401 logs out through Configs.getApp().loginout(), not
		// through the toast-and-redirect path, and returns an empty string. Any other code returns
		// the prefix text followed by the code, so a 500 gives the prefix plus 500.
		if (statusCode == 401) {
			Configs.getApp().loginout();
			sresponse = "";
		} else if (statusCode == 200) {
			sresponse = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		} else {
			sresponse = "返回码：" + statusCode;
		}

		return sresponse;
	}



	/**
	 * Converts Parameter objects into HttpClient pairs in list order and prints each pair. An
	 * empty input gives an empty list.
	 */
	private static List<BasicNameValuePair> buildNameValuePair(List<Parameter> params) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Parameter p : params) {
			BasicNameValuePair pair = new BasicNameValuePair(p.getName(), p.getValue());
			System.out.println("POST--pair" + pair);
			list.add(pair);
		}
		return list;
	}
}
