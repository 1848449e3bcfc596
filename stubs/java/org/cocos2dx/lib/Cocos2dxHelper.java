// Stand-in for the Java side of the Cocos2d-x engine: its helper that ends the game's process.
package org.cocos2dx.lib;

import android.os.Process;

public class Cocos2dxHelper {

	public static void terminateProcess() {
		Process.killProcess(Process.myPid());
	}
}
