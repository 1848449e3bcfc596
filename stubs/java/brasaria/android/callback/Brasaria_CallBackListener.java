// Stand-in for the Brasaria login / pay SDK (not on any package registry): the listener that
// Brasaria_Entry answers through, with the methods AoB implements.
package brasaria.android.callback;

public interface Brasaria_CallBackListener {

	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_LoginSuccess(String tokenId, String data);

	void Brasaria_LoginFail(int code);

	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);

	void Brasaria_ExitGame();

	void Brasaria_SwitchingAccount(boolean success, String tokenId, String data);
}
