/*
 * Module named KooExchange that exposes two asynchronous operations, "showinputalert" and
 * "exchange", and answers each through ChannelExport using the caller's callBackId. Execute does
 * not run a method itself: it wraps the found method, its arguments and the callback id in an
 * AyncTask queued on AyncTaskManager, and returns an empty string at once. Exchange posts a
 * redemption code to the game server, together with the device, game, channel and version values
 * stored by Start. It then forwards the response body, or a fixed failure JSON, to the callback.
 */
package talravia.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import talravia.export.ChannelExport;
import talravia.export.Method;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class KooExchangeAdapter extends talravia.export.Module {
	/**
	 * Path appended to the game.server system property, or to its fixed default, to form the
	 * redemption POST URL.
	 */
	public static final String EXCHANGE_URL = "/KooRedemptionCodeCheck/Redemption";

	

	/**
	 * Timeouts in milliseconds: 5000 for reading the response and 3000 for opening the connection.
	 */
	private final static int mRequestTimeOut = 5000;
	private final static int mConnectTimeOut = 3000;
	private static final String TAG = KooExchangeAdapter.class.getSimpleName();
	/**
	 * These four values are set only by Start and stay null until it runs.
	 */
	private String mImei = null;
	private String mGameId = null;
	private String mChannelid = null;
	private String mVersion = null;

	public KooExchangeAdapter() {
		super(null, "KooExchange");
		this.Register("showinputalert", new ShowInputAlert());
		this.Register("exchange", new Exchange());
		Log.i(TAG, "Init");
	}

	public void Start(String imei, String gameId, String channelId,
			String version) {
		this.mImei = imei;
		this.mGameId = gameId;
		this.mChannelid = channelId;
		this.mVersion = version;
	}

	@Override
	public String Execute(String funAddr, String args, String callBackId) {
		// An unknown name only logs an error; no callback is made, so the caller's callBackId is
		// never answered.
		Method method = FindMethod(funAddr);
		if (method != null) {
			AyncTask task = new AyncTask(method, args, callBackId);
			AyncTaskManager.SharedAyncTaskManager().addTask(task);
		} else {
			Log.e(TAG, "method:" + funAddr + " is not find.");
		}
		return "";
	}

	class ShowInputAlert implements Method {

		@Override
		public String Execute(String args, String callBackId) {
			// Returns the input unchanged to the callback.
			ChannelExport.SharedChannelExport().executeAyncMethod(callBackId,
					args);
			return "";
		}
	}

	class Exchange implements Method {

		@Override
		public String Execute(String args, String callBackId) {
			StringBuilder builder = null;
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					mConnectTimeOut);
			HttpConnectionParams.setSoTimeout(httpParameters, mRequestTimeOut);
			// A fresh client is made for each call, and the finally block shuts its connection
			// manager down, so nothing is reused between exchanges.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);

			// 创建HttpPost对象。
			try {
				HttpPost httpPost = new HttpPost(System.getProperty(
						"game.server", "http://game-server.example:9003") + EXCHANGE_URL);
				List<NameValuePair> lstParam = new ArrayList<NameValuePair>();
				lstParam.add(new BasicNameValuePair("code", args));
				lstParam.add(new BasicNameValuePair("imei", mImei));
				lstParam.add(new BasicNameValuePair("gameId", mGameId));
				lstParam.add(new BasicNameValuePair("channelId", mChannelid));
				lstParam.add(new BasicNameValuePair("version", mVersion));
				// Form fields are encoded as UTF-8: code carries args, and the rest come from
				// Start.
				HttpEntity entity = new UrlEncodedFormEntity(lstParam, "utf-8");
				httpPost.setEntity(entity);

				HttpResponse httpResponse = httpclient.execute(httpPost);

				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 获取返回的JSON字符串。
					InputStream content = httpResponse.getEntity().getContent();

					InputStreamReader reader = new InputStreamReader(content);
					BufferedReader breader = new BufferedReader(reader);

					builder = new StringBuilder();
					String lineStr = breader.readLine();

					// readLine drops line terminators, so a multi-line body reaches the callback
					// joined into one line.
					while (lineStr != null) {
						builder.append(lineStr);
						lineStr = breader.readLine();
					}
					breader.close();
				}

			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "error : " + e.getMessage());
			} catch (ClientProtocolException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (IOException e) {
				if (e.getClass() == HttpHostConnectException.class) {
					Log.e(TAG, "error : " + e.getMessage());
				} else if (e.getClass() == ConnectTimeoutException.class) {
					Log.e(TAG, "error : " + e.getMessage());
				} else if (e.getClass() == SocketTimeoutException.class) {
					Log.e(TAG, "error : " + e.getMessage());
				}

			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			// builder stays null on any non-200 status or caught exception, so the callback always
			// receives something: either the whole body or the status 0 failure object.
			if (builder == null) {
				builder = new StringBuilder();
				builder.append("{\"status\":0,\"type\":0,\"message\":\"联网失败\"}");
				Log.i(TAG, "callback--->" + builder.toString());
			}
			ChannelExport.SharedChannelExport().executeAyncMethod(callBackId,
					builder.toString());
			return "";
		}
	}
}
