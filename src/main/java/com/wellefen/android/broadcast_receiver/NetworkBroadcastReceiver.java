/*
 * Broadcast receiver whose onReceive body is empty, so every delivered intent is ignored.
 */
package com.wellefen.android.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkBroadcastReceiver extends BroadcastReceiver
{

  @Override
  public void onReceive(Context in_context, Intent in_Intent)
  {
  }

}
