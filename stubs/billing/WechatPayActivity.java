/*
 * Plain stand-in for WeChat pay (a billing service, can't be had), opened by the `wechatPay` key:
 * it pays nothing; it answers unpaid with the app's own message and goes back to the order.
 */
package billing;

public class WechatPayActivity extends AlipayActivity {
}
