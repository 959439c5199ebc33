/*
 * Routes named analytics events, each carrying a JSON argument string, to small handler objects
 * that parse the fields and write them to the log. SharedMidaLio returns the single instance, and
 * Start stores the context and calls Init, which fills the handler table keyed by lowercase names.
 * Start must therefore run before onEvent. onEvent lowercases the event name, looks up its handler
 * and runs it, dropping the handler's return value. The lifecycle and account setters only log
 * their input.
 */
package midalio.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import kooframework.core.KooSysInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TGA 分析的统计器
 * 
 */
public class MidaLio {
	/**
	 * Contract for one event handler: Execute gets the raw JSON argument string, and every handler
	 * here returns an empty string.
	 */
	public interface Method {
		/**
		 * Module实现的方法
		 * 
		 * @param args
		 */
		public String Execute(String args);
	}

	private static final String TAG = MidaLio.class.getSimpleName();
	/**
	 * Created lazily by SharedMidaLio and shared by all callers.
	 */
	private static MidaLio msMidaLio = null;
	private Context mContext = null;

	/**
	 * 修饰Module 方法的方法
	 */
	private Map<String, Method> mMethod = null;

	/**
	 * Private so that SharedMidaLio is the only way to obtain an instance.
	 */
	private MidaLio() {
	}

	/**
	 * 获取单例
	 * 
	 * @return MidaLio
	 */
	public static MidaLio SharedMidaLio() {
		// The null check is repeated inside the lock so that two threads that both saw null still
		// create only one instance.
		if (msMidaLio == null) {
			synchronized (MidaLio.class) {
				if (msMidaLio == null) {
					msMidaLio = new MidaLio();
				}
			}
		}
		return msMidaLio;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * 
	 * @return 始终为 true
	 */
	public boolean Start(Context context, String appId, String channelId) {
		mContext = context;
		Init(mContext, appId, channelId);
		// Returns true whatever Init does; calling Start again rebuilds the handler table.
		return true;
	}

	/**
	 * 参数
	 * @param functor
	 * @param args
	 * 
	 * Module交互的入口
	 */
	public void onEvent(String functor, String args) {
		// Null or empty names and arguments are rejected with a log line before the table lookup,
		// so handlers never receive a null string.
		if (functor == null || functor.equals("")) {
			Log.e(TAG, "Operator function addess is null or value is null");
			return;
		}
		if (args == null || args.equals("")) {
			Log.e(TAG, "args is null");
			return;
		}
		// Lowercasing makes the name case-insensitive: "onPurchase" and "ONPURCHASE" both find the
		// "onpurchase" handler. mMethod is null until Start has run, so this lookup needs Start
		// first.
		Method method = mMethod.get(functor.toLowerCase());
		if (method == null) {
			Log.e(TAG, "Operator method is null ----->" + functor);
			return;
		}
		method.Execute(args);

	}

	/**
	 * 初始化mMethod
	 * 
	 * 加入Module需要实现的方法
	 */
	private void Init(Context context, String appId, String channelID) {
		// The table is created once and cleared on every call, so repeated Init calls replace
		// handlers rather than adding duplicates.
		if (mMethod == null) {
			mMethod = new HashMap<String, Method>();
		}
		mMethod.clear();
		mMethod.put("onchargerequest", new onChargeRequest());
		mMethod.put("onchargesuccess", new onChargeSuccess());
		mMethod.put("onreward", new onReward());
		mMethod.put("onpurchase", new onPurchase());
		mMethod.put("onuse", new onUse());
		mMethod.put("onbegin", new onBegin());
		mMethod.put("oncompleted", new onCompleted());
		mMethod.put("onfailed", new onFailed());
		mMethod.put("setlevel", new setLevel());
		mMethod.put("setage", new setAge());
		
		// "onevent" maps to the generic handler that takes an eventId plus a key/value list.
		mMethod.put("onevent", new onEvent());
	
		Log.i(TAG, "appId=" + appId);
		Log.i(TAG, "channelID=" + channelID);

		// The app version read from KooSysInfo is passed to setGameServer, which only logs it.
		setGameServer(KooSysInfo.GetVersion(context));
	}

	/**
	 *  Activity生命周期 进入前台
	 * @param page
	 */
	public void onResume(Activity page) {
		Log.i(TAG, "onResume/page=" + page);
	}

	/**
	 *  Activity生命周期 进入后台
	 * @param page
	 */
	public void onPause(Activity page) {
		Log.i(TAG, "onPause/page=" + page);
	}

	/**
	 * 设置账号ID
	 * @param accountId
	 */
	public void setAccount(String accountId) {
		Log.i(TAG, "setAccount/accountId=" + accountId);
	}

	/**
	 * 设置账号名字
	 * @param accountName
	 */
	public void setAccountName(String accountName) {
		Log.i(TAG, "setAccountName/accountName=" + accountName);
	}

	public void setLevel(int level) {
		Log.i(TAG, "setLevel/level=" + level);
	}

	public void setGameServer(String gameServer) {
		Log.i(TAG, "setGameServer/gameServer=" + gameServer);
	}

	/**
	 * Handler for "setlevel": reads the integer level from input such as {"level":5} and logs it.
	 * A missing or non-numeric level raises JSONException, which is printed, and the call still
	 * returns an empty string.
	 */
	public class setLevel implements Method {
		@Override
		public String Execute(String args) {
			try {
				JSONObject object = new JSONObject(args);
				int level = object.getInt("level");
				Log.i(TAG, "setLevel/level=" + level);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return "";
		}
	}

	public class setAge implements Method {
		@Override
		public String Execute(String args) {
			try {
				JSONObject object = new JSONObject(args);
				int age = object.getInt("age");
				Log.i(TAG, "setAge/age=" + age);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return "";
		}
	}

	/**
	 * Handler for "onchargerequest": all six fields are required, and the first missing one aborts
	 * parsing before anything is logged.
	 */
	public class onChargeRequest implements Method {
		@Override
		public String Execute(String args) {
			try {
				JSONObject object = new JSONObject(args);
				String orderId = object.getString("orderId");
				String iapId = object.getString("iapId");
				double currencyAmount = object.getDouble("currencyAmount");
				String currencyType = object.getString("currencyType");
				double virtualCurrencyAmount = object
						.getDouble("virtualCurrencyAmount");
				String paymentType = object.getString("paymentType");
				Log.i(TAG, "onChargeRequest/orderId=" + orderId + "/iapId="
						+ iapId + "/currencyAmount=" + currencyAmount
						+ "/currencyType=" + currencyType
						+ "/virtualCurrencyAmount=" + virtualCurrencyAmount
						+ "/paymentType=" + paymentType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}

	public class onChargeSuccess implements Method {
		@Override
		public String Execute(String args) {
			try {
				JSONObject object = new JSONObject(args);
				String orderId = object.getString("orderId");
				Log.i(TAG, "onChargeSuccess/orderId=" + orderId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}

	public class onReward implements Method {
		@Override
		public String Execute(String args) {
			try {
				JSONObject object = new JSONObject(args);
				double virtualCurrencyAmount = object
						.getDouble("virtualCurrencyAmount");
				String reason = object.getString("reason");
				Log.i(TAG, "onReward/virtualCurrencyAmount="
						+ virtualCurrencyAmount + "/reason=" + reason);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}

	/**
	 * Handler for "onpurchase": item, itemNumber and priceInVirtualCurrency are all required. For
	 * {"item":"gem","itemNumber":3,"priceInVirtualCurrency":9.5} it logs item=gem, itemNumber=3
	 * and the price 9.5.
	 */
	public class onPurchase implements Method {
		@Override
		public String Execute(String args) {
			try {
				JSONObject object = new JSONObject(args);
				String item = object.getString("item");
				int itemNumber = object.getInt("itemNumber");
				double priceInVirtualCurrency = object
						.getDouble("priceInVirtualCurrency");
				Log.i(TAG, "onPurchase/item=" + item + "/itemNumber="
						+ itemNumber + "/priceInVirtualCurrency="
						+ priceInVirtualCurrency);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}

	public class onUse implements Method {
		@Override
		public String Execute(String args) {
			try {
				JSONObject object = new JSONObject(args);
				String item = object.getString("item");
				int itemNumber = object.getInt("itemNumber");
				Log.i(TAG, "onUse/item=" + item + "/itemNumber=" + itemNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}

	public class onBegin implements Method {
		@Override
		public String Execute(String args) {
			try {
				JSONObject object = new JSONObject(args);
				String missionId = object.getString("missionId");
				Log.i(TAG, "onBegin/missionId=" + missionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}

	public class onCompleted implements Method {
		@Override
		public String Execute(String args) {
			try {
				JSONObject object = new JSONObject(args);
				String missionId = object.getString("missionId");
				Log.i(TAG, "onCompleted/missionId=" + missionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}

	/**
	 * Handler for "onfailed": needs both missionId and cause, unlike onBegin and onCompleted,
	 * which read only missionId.
	 */
	public class onFailed implements Method {
		@Override
		public String Execute(String args) {
			try {
				JSONObject object = new JSONObject(args);
				String missionId = object.getString("missionId");
				String cause = object.getString("cause");
				Log.i(TAG, "onFailed/missionId=" + missionId + "/cause=" + cause);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	/**
	 * Handler for "onevent": expects an eventId and a "Map" array of key/value objects, which it
	 * folds into a HashMap before logging.
	 */
	public class onEvent implements Method {
		@Override
		public String Execute(String args) {
			try {
				JSONObject object = new JSONObject(args);
				String eventId = object.getString("eventId");
				JSONArray array=object.getJSONArray("Map");
				Map<String,Object> map = new HashMap<String,Object>();
				// For [{"key":"a","value":"1"},{"key":"a","value":"2"}] the map ends as {a=2},
				// since a repeated key overwrites the earlier entry. An empty array logs an empty
				// map.
				for(int i =0;i<array.length();i++)
				{
					JSONObject obj =array.getJSONObject(i);
					map.put(obj.getString("key"), obj.getString("value"));
				}
				Log.i(TAG, "onEvent/eventId=" + eventId + "/paramMap=" + map);
				return "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
}
