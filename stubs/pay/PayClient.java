// Stand-in for the payment providers behind the pay screens (billing: the Alipay, WeChat Pay and
// UnionPay SDKs and their payment apps, not served here). By default it answers "not paid", as when
// the user leaves the provider's payment page without paying. Only a test's own call to
// setPaid(true) makes it pay: it then tells the server replacement, as the provider's notification
// would (POST to the fixed address's notify path, through tour.util.SyncHttp.at), and reports
// success once the server has accepted the notification.
package pay;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import tour.util.SyncHttp;

public class PayClient {
	/** 支付方式 */
	public static final String ALIPAY = "ALIPAY";
	public static final String WXPAY = "WXPAY";
	public static final String UNIONPAY = "UNIONPAY";

	private static final String NOTIFY_URL = "http://203.0.113.10:8080/api/v1/pay/notify";

	private static volatile boolean paid = false;

	/** Tests only: whether the next payments are paid (default false). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Pays with the payment data the server issued for an order: payType ALIPAY / WXPAY / UNIONPAY,
	 * tradeRef its out_trade_no (Alipay), prepayid (WeChat) or tn (UnionPay). Blocks (call it on a
	 * worker thread). Returns true when paid, false when not.
	 */
	public static boolean pay(String payType, String tradeRef) throws Exception {
		if (!paid) {
			return false;
		}
		String tradeNo = payType + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
		String form = "payType=" + URLEncoder.encode(payType, "UTF-8")
				+ "&tradeRef=" + URLEncoder.encode(tradeRef, "UTF-8")
				+ "&tradeNo=" + URLEncoder.encode(tradeNo, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(SyncHttp.at(NOTIFY_URL)).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} finally {
			conn.disconnect();
		}
	}
}
