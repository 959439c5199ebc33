/*
 * Callback through which a pay class reports a payment's outcome by payId.
 */
package talravia.core.pay;

public interface PayCallBackListener {
	/**
	 * @param status 1 支付成功, 0 失败
	 */
	public void onPayResult(String payId, int status);
}
