/*
 * Singleton bridge through which the engine reaches native modules by name and receives their
 * asynchronous results. Start must run first: it stores the listener, registers the exchange and
 * pay modules built from manifest meta-data and the device id, and starts MidaLio. Execute then
 * routes each call to a module by name, and modules answer later through executeAyncMethod.
 */
package talravia.export;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import kooframework.core.KooSysInfo;
import midalio.core.MidaLio;
import talravia.core.KooExchangeAdapter;
import talravia.core.KooPayAdapter;

/**
 * 游戏引擎调用的桥
 */
public class ChannelExport {
	public interface Listener {
		/**
		 * 引擎一侧: 异步方法的结果
		 */
		public void onAyncMethod(String callBackId, String result);
	}

	private static final String TAG = ChannelExport.class.getSimpleName();
	private static ChannelExport msChannelExport = null;
	private final Map<String, Module> mModules = new HashMap<String, Module>();
	private Listener mListener = null;

	private ChannelExport() {
	}

	public static synchronized ChannelExport SharedChannelExport() {
		if (msChannelExport == null) {
			msChannelExport = new ChannelExport();
		}
		return msChannelExport;
	}

	public void Start(Context context, Listener listener) {
		mListener = listener;
		String channelId = KooSysInfo.GetChannelID(context, "TD_CHANNEL_ID");
		KooExchangeAdapter exchange = new KooExchangeAdapter();
		exchange.Start(KooSysInfo.GetIMEI(context),
				KooSysInfo.GetGameID(context, "GAME_ID"), channelId,
				KooSysInfo.GetVersion(context));
		Register(exchange);
		Register(new KooPayAdapter(context));
		MidaLio.SharedMidaLio().Start(context,
				KooSysInfo.GetMetaData(context, "TD_APP_ID"), channelId);
	}

	private void Register(Module module) {
		// The map is keyed by the module's own name, so calling Start again replaces the earlier
		// modules instead of adding copies.
		mModules.put(module.mName, module);
	}

	public String Execute(String module, String funAddr, String args,
			String callBackId) {
		Module target = mModules.get(module);
		if (target == null) {
			Log.e(TAG, "module:" + module + " is not find.");
			// For an unknown module the caller gets "" and the listener receives nothing for that
			// callBackId.
			return "";
		}
		return target.Execute(funAddr, args, callBackId);
	}

	public void executeAyncMethod(String callBackId, String result) {
		mListener.onAyncMethod(callBackId, result);
	}
}
