/*
 * Drives one pass: it starts the loopback server, makes five Execute calls and a switch-config
 * request, takes MidaLio through resume, events and pause, then waits up to 30 seconds for six
 * callbacks and prints MidaLio's log.
 */
package engine;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import briralix.service.KooOCService;
import gameserver.GameServer;
import midalio.core.MidaLio;
import talravia.export.ChannelExport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Stand-in for the game engine, and the example: under Robolectric (the Android host) it
 * starts the game server stand-in, starts the bridge, makes the calls the game's scripts
 * make and prints every callback and MidaLio's log. Run: mvn -B test -Dtest=GameEngine
 */
@RunWith(RobolectricTestRunner.class)
public class GameEngine {

	@Test
	public void run() throws Exception {
		GameServer server = GameServer.start();
		Context context = RuntimeEnvironment.getApplication();
		CountDownLatch callbacks = new CountDownLatch(6);
		ChannelExport export = ChannelExport.SharedChannelExport();
		export.Start(context, (callBackId, result) -> {
			System.out.println(callBackId + ": " + result);
			callbacks.countDown();
		});

		export.Execute("KooExchange", "exchange", "WELCOME2026", "exchange1");
		export.Execute("KooExchange", "exchange", "WELCOME2026", "exchange2");
		export.Execute("KooExchange", "exchange", "", "exchange3");
		export.Execute("KooExchange", "showInputAlert", "Enter your code", "alert");
		export.Execute("KooPay", "pay", "gold100", "pay");
		KooOCService.getBriraLix(context, "switchConfig");

		MidaLio midaLio = MidaLio.SharedMidaLio();
		ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
		midaLio.onResume(activity.get());
		midaLio.setAccount("player-1");
		midaLio.onEvent("onBegin", "{\"missionId\":\"stage-1\"}");
		midaLio.onEvent("onCompleted", "{\"missionId\":\"stage-1\"}");
		midaLio.onEvent("onReward", "{\"virtualCurrencyAmount\":50,\"reason\":\"stage clear\"}");
		activity.pause();
		midaLio.onPause(activity.get());

		boolean all = callbacks.await(30, TimeUnit.SECONDS);
		server.stop();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MidaLio")) {
			System.out.println("MidaLio: " + item.msg);
		}
		if (!all) {
			throw new AssertionError(callbacks.getCount() + " callbacks did not come");
		}
	}
}
