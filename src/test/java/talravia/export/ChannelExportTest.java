/*
 * Robolectric tests that drive the bridge the way the engine does and check what comes back. Each
 * test starts a loopback GameServer and then the shared ChannelExport, whose listener queues
 * "callBackId: result" strings. next() takes those strings in arrival order, and log() reads the
 * recorded Android Log messages for a tag. Because ChannelExport is a singleton, every start()
 * re-registers the modules and replaces the listener.
 */
package talravia.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import briralix.service.KooOCService;
import gameserver.GameServer;
import midalio.core.MidaLio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelExportTest {
	private final BlockingQueue<String> mCallbacks = new LinkedBlockingQueue<String>();
	private final ChannelExport mExport = ChannelExport.SharedChannelExport();
	private Context mContext;
	private GameServer mServer;

	@Before
	public void start() throws Exception {
		mServer = GameServer.start();
		mContext = RuntimeEnvironment.getApplication();
		// The server starts first, so the game.server property that GameServer.start sets already
		// holds this server's port when Start runs.
		mExport.Start(mContext, (callBackId, result) -> mCallbacks.add(callBackId + ": " + result));
	}

	@After
	public void stop() {
		mServer.stop();
	}

	private String next() throws InterruptedException {
		// The wait lasts up to 15 seconds and gives "no callback" instead of null, so a missing
		// answer shows as a readable assertEquals mismatch.
		String callback = mCallbacks.poll(15, TimeUnit.SECONDS);
		return callback == null ? "no callback" : callback;
	}

	private static List<String> log(String tag, int type) {
		// Keeps only entries of the given priority, such as Log.ERROR, and returns their messages
		// in the order they were logged.
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.type == type)
				.map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void exchangeRedeemsACodeOnce() throws Exception {
		mExport.Execute("KooExchange", "exchange", "GIFT1", "cb1");
		mExport.Execute("KooExchange", "exchange", "GIFT1", "cb2");
		// Order matters here: the first call redeems GIFT1 and the second finds it used, so the
		// assertions expect the callbacks in call order.
		assertEquals("cb1: {\"status\":1,\"type\":1,\"message\":\"redeemed\",\"code\":\"GIFT1\"}", next());
		assertEquals("cb2: {\"status\":0,\"type\":0,\"message\":\"code used before\",\"code\":\"GIFT1\"}", next());
	}

	@Test
	public void unknownFunctionOrModuleIsLoggedWithoutCallback() throws Exception {
		mExport.Execute("KooExchange", "nothing", "GIFT2", "lost1");
		mExport.Execute("KooNothing", "exchange", "GIFT2", "lost2");
		mExport.Execute("KooExchange", "showInputAlert", "hello", "cb");
		// cb's answer is the first one queued, which shows that lost1 and lost2 produced no
		// callback before it.
		assertEquals("cb: hello", next());
		// Each bad call logs exactly one error, under the tag of the layer that rejected it.
		assertEquals(List.of("method:nothing is not find."), log("KooExchangeAdapter", Log.ERROR));
		assertEquals(List.of("module:KooNothing is not find."), log("ChannelExport", Log.ERROR));
	}

	@Test
	public void exchangeWithoutServerHandsTheFailureJson() throws Exception {
		// With the server down, the exchange call still answers, carrying status 0 and the
		// network-failure message.
		mServer.stop();
		mExport.Execute("KooExchange", "exchange", "GIFT3", "cb");
		assertEquals("cb: {\"status\":0,\"type\":0,\"message\":\"联网失败\"}", next());
	}

	@Test
	public void eachSwitchConfigCheckHandsItsOwnAnswer() throws Exception {
		String answer = "{\"version\":\"1.0.0\",\"gameId\":\"1001\",\"channelId\":\"8\",\"exchange\":1,\"pay\":1}";
		// Each answer reaches the listener under that call's own id. GameServer echoes version,
		// gameId and channelId from the query and fixes exchange and pay at 1.
		KooOCService.getBriraLix(mContext, "s1");
		assertEquals("s1: " + answer, next());
		KooOCService.getBriraLix(mContext, "s2");
		assertEquals("s2: " + answer, next());
	}

	@Test
	public void payEndsUnpaidThroughTheChannelPayClass() throws Exception {
		// The path runs through Module, Pay.Execute, the PAY_CLASS class and onPayResult to the
		// listener; status 0 means the payment failed.
		mExport.Execute("KooPay", "pay", "p1", "cb");
		assertEquals("cb: {\"status\":0,\"payId\":\"p1\"}", next());
	}

	@Test
	public void midaLioLogsEachEventItParses() {
		MidaLio midaLio = MidaLio.SharedMidaLio();
		midaLio.onEvent("onBegin", "{\"missionId\":\"m1\"}");
		midaLio.onEvent("onPurchase", "{\"item\":\"sword\",\"itemNumber\":2,\"priceInVirtualCurrency\":9.5}");
		midaLio.onEvent("onEvent", "{\"eventId\":\"e1\",\"Map\":[{\"key\":\"k\",\"value\":\"v\"}]}");
		// The first three entries come from the MidaLio Start made in start(). The "Map" array of
		// key/value pairs is logged as paramMap={k=v}.
		assertEquals(List.of("appId=TDAPP1001", "channelID=8", "setGameServer/gameServer=1.0.0",
				"onBegin/missionId=m1", "onPurchase/item=sword/itemNumber=2/priceInVirtualCurrency=9.5",
				"onEvent/eventId=e1/paramMap={k=v}"), log("MidaLio", Log.INFO));
	}

	@Test
	public void midaLioLogsMistakesAndRunsNoEvent() {
		MidaLio midaLio = MidaLio.SharedMidaLio();
		midaLio.onEvent("", "{\"missionId\":\"m1\"}");
		midaLio.onEvent("onBegin", "");
		midaLio.onEvent("onNothing", "{\"missionId\":\"m1\"}");
		// An empty event name, empty JSON and an unknown event each log one error.
		assertEquals(3, log("MidaLio", Log.ERROR).size());
		assertFalse(log("MidaLio", Log.INFO).stream().anyMatch(msg -> msg.contains("missionId")));
	}
}
