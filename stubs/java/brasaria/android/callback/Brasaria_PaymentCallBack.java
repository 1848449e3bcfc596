// Stand-in for the Brasaria login / pay SDK (not on any package registry): the billing callback
// with the methods AoB implements.
package brasaria.android.callback;

public interface Brasaria_PaymentCallBack {

	void Brasaria_OrderSuccess(int code, String ssid, String pbid);

	void Brasaria_PaymentSuccess(int code, String ssid, String pbid);

	void Brasaria_PaymentFail(int code, String ssid, String pbid);
}
