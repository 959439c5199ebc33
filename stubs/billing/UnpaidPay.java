package billing;

import talravia.core.pay.PayBase;

/**
 * Stand-in for a channel's billing SDK pay class (named by the manifest's PAY_CLASS):
 * it starts, and every payment ends unpaid (status 0).
 */
public class UnpaidPay extends PayBase {

	@Override
	protected Boolean Init() {
		return true;
	}

	@Override
	public Boolean Pay(String payId) {
		mPayCallBack.onPayResult(payId, 0);
		return false;
	}
}
