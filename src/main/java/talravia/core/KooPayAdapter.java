/*
 * Exposes the module "KooPay" with one function, pay, and bridges it to the channel's pay class.
 * That class is loaded by reflection from the PAY_CLASS meta-data and started with this adapter as
 * its listener. A pay call records payId → callBackId before handing the payId on, and onPayResult
 * later takes that id out to send the result JSON through ChannelExport.
 */
package talravia.core;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kooframework.core.KooSysInfo;
import talravia.core.pay.PayBase;
import talravia.core.pay.PayCallBackListener;
import talravia.export.ChannelExport;
import talravia.export.Method;

public class KooPayAdapter extends talravia.export.Module implements
		PayCallBackListener {
	private static final String TAG = KooPayAdapter.class.getSimpleName();
	private PayBase mPay = null;
	/** payId -> callBackId */
	private final Map<String, String> mCallBackIds = new ConcurrentHashMap<String, String>();

	public KooPayAdapter(Context context) {
		super(context, "KooPay");
		this.Register("pay", new Pay());
		String payClass = KooSysInfo.GetMetaData(context, "PAY_CLASS");
		try {
			mPay = (PayBase) Class.forName(payClass).getDeclaredConstructor()
					.newInstance();
			mPay.Start(context, null, this);
		} catch (Exception e) {
			// A failure to load, build or start the pay class is only logged, so construction
			// never throws.
			Log.e(TAG, "pay class:" + payClass + " error : " + e);
		}
		Log.i(TAG, "Init");
	}

	@Override
	public void onPayResult(String payId, int status) {
		// remove lets each payId's callback id be used once. For example, status 1 for "p1" sends
		// {"status":1,"payId":"p1"} to the id stored for "p1".
		ChannelExport.SharedChannelExport().executeAyncMethod(
				mCallBackIds.remove(payId),
				"{\"status\":" + status + ",\"payId\":\"" + payId + "\"}");
	}

	class Pay implements Method {

		@Override
		public String Execute(String args, String callBackId) {
			// The id is stored before mPay.Pay runs because a pay class may answer synchronously
			// inside Pay, and onPayResult would then find no entry.
			mCallBackIds.put(args, callBackId);
			mPay.Pay(args);
			return "";
		}
	}
}
