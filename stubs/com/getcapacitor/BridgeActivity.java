// Stands in for Capacitor's BridgeActivity: an Activity whose onCreate makes the Bridge.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

public class BridgeActivity extends Activity {
  private Bridge bridge;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This makes a bare Bridge, while Capacitor's BridgeActivity also registers plugins and reads
    // config.
    bridge = new Bridge(this);
  }

  public Bridge getBridge() {
    return bridge;
  }
}
