/*
 * Fetches a switch configuration from the game server on a background thread and hands the raw
 * response body to the callback registered under callBackId through ChannelExport. The request URL
 * is built on the calling thread from the game.server system property, falling back to a fixed
 * default, plus version, game and channel query values from KooSysInfo.
 */
package briralix.service;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kooframework.core.KooSysInfo;

import talravia.export.ChannelExport;

public class KooOCService {
	
	public static void getBriraLix(Context context,final String callBackId)
	{
		String strUrl=System.getProperty("game.server", "http://game-server.example:9003") + "/KooSwitchConfigCheck/SwitchConfig";
		// For version 1.2, game 7 and channel 3, the query becomes
		// ?version=1.2&gameId=7&channelId=3.
		final String path = strUrl + "?version="
				+ KooSysInfo.GetVersion(context) + "&gameId="
				+ KooSysInfo.GetGameID(context, "GAME_ID") + "&channelId="
				+ KooSysInfo.GetChannelID(context, "TD_CHANNEL_ID");

		Log.i("KooOCService1", path);

		new Thread() {

			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(path);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setReadTimeout(6000);
					conn.setRequestMethod("GET");

					// Only an HTTP 200 reaches the callback; any other status or an exception
					// leaves it uncalled.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						String msg = "";
						byte[] b = new byte[1024];
						int len;
						while ((len = in.read(b)) > 0) {
							msg += new String(b, 0, len);
						}
						in.close();
						ChannelExport.SharedChannelExport().executeAyncMethod(callBackId, msg);

						Log.i("KooOCService2", msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) conn.disconnect();
				}
			};
		}.start();
	}
}
