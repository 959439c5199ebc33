/*
 * Answers with fixed values: the switch-config reply echoes version, gameId and channelId and
 * always sets exchange and pay to 1, while redeemed codes live only in this instance's memory, so
 * a new start() accepts them again.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server, on loopback: the switch-config check (GET) and the
 * redemption-code check (POST, each code redeemed once). start() points the setting
 * game.server at it.
 */
public class GameServer {
	private final HttpServer mServer;
	private final Set<String> mUsedCodes = ConcurrentHashMap.newKeySet();

	private GameServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/KooSwitchConfigCheck/SwitchConfig", exchange -> {
			Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
			answer(exchange, "version", query.get("version"), "gameId", query.get("gameId"),
					"channelId", query.get("channelId"), "exchange", 1, "pay", 1);
		});
		mServer.createContext("/KooRedemptionCodeCheck/Redemption", exchange -> {
			String code = params(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8)).getOrDefault("code", "");
			int status = code.isEmpty() || !mUsedCodes.add(code) ? 0 : 1;
			String message = code.isEmpty() ? "empty code" : status == 0 ? "code used before" : "redeemed";
			answer(exchange, "status", status, "type", status, "message", message, "code", code);
		});
		mServer.start();
	}

	public static GameServer start() throws IOException {
		GameServer server = new GameServer();
		System.setProperty("game.server", "http://127.0.0.1:" + server.mServer.getAddress().getPort());
		return server;
	}

	public void stop() {
		mServer.stop(0);
	}

	private static Map<String, String> params(String form) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form == null ? new String[0] : form.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return params;
	}

	private static void answer(HttpExchange exchange, Object... keyValues) throws IOException {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				json.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
