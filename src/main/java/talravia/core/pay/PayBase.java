/*
 * Base for payment channels. Start records the context and listener, indexes the given PayInfoArgs
 * by pointid, then calls the subclass's Init, and subclasses perform a charge in Pay using a
 * payment id. The lifecycle hooks are empty, and musicOpen returns false unless overridden.
 */
package talravia.core.pay;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class PayBase {
	
	protected Map<String, PayInfoArgs> mPayArgsMap = null;

	protected PayCallBackListener mPayCallBack = null;

	protected Context mContext =null;

	public PayBase() {
		if (mPayArgsMap == null) {
			mPayArgsMap = new HashMap<String, PayInfoArgs>();
		}
	}

	public Boolean Start(Context context, PayInfoArgs[] infoArgs,
			PayCallBackListener registerListener) {
		mContext =context;
		mPayCallBack = registerListener;
		if (infoArgs != null) {
			for (int i = 0; i < infoArgs.length; i++) {
				// A repeated pointid keeps the last entry; a null array leaves the map as it was.
				mPayArgsMap.put(infoArgs[i].pointid, infoArgs[i]);
			}
		}
		Init();
		return true;
	}

	public void onDestroy() {

	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onKeyDown() {

	}

	public boolean musicOpen() {
		return false;
	}

	public void MoreGame() {

	}

	public void onActivityResult() {

	}

	protected abstract Boolean Init();

	public abstract Boolean Pay(String payId);
}
