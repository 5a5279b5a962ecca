/*
 * Runs the game in a Capacitor web view in immersive full screen and silences its audio while the
 * activity is in the background. onCreate builds the system UI flags once and stores them so that
 * onWindowFocusChanged can reapply them when focus returns. onPause and onResume work as a pair.
 * Each injects a script into the page, toggles the music stream's mute, and flips a shared flag.
 */
package com.belvora.coloredbricks;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
  private AudioManager audioManager;
  /**
   * onResume runs its restoring script only when this is true, so on the first resume after launch
   * the script is skipped.
   */
  private boolean isAudioMuted = false;
  /**
   * Built once in onCreate and reapplied on focus gain so the window returns to full screen.
   */
  private int uiOptions;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  
    // Initialize the AudioManager
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
  
    // Enable full screen
    View decorView = getWindow().getDecorView();
    // IMMERSIVE_STICKY lets the bars come back briefly on a swipe and then hide again.
    uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    decorView.setSystemUiVisibility(uiOptions);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Lifecycle callbacks run on the main thread, so this block runs at once and reads
    // isAudioMuted before it is set below.
    runOnUiThread(() -> {
      WebView webView = this.getBridge().getWebView();
      if (webView != null && !isAudioMuted) {
        // Each "//" comment in the script ends with "\n", because without it the JavaScript line
        // comment would swallow every statement concatenated after it. Only contexts the page
        // stores in window.__audioContexts get suspended.
        webView.evaluateJavascript(
          "(function() {" +
          "try {" +
          "// Mute Howler.js audio\n" +
          "if (typeof Howler !== 'undefined') { Howler.mute(true); }" +
          "// Pause all <audio> and <video> elements\n" +
          "document.querySelectorAll('audio, video').forEach(el => el.pause());" +
          "// Suspend Web Audio API contexts\n" +
          "if (typeof AudioContext !== 'undefined' || typeof webkitAudioContext !== 'undefined') {" +
          "const contexts = window.__audioContexts || [];" +
          "contexts.forEach(ctx => { if (ctx && ctx.suspend) ctx.suspend(); });" +
          "}" +
          "// Pause Tone.js transport if present\n" +
          "if (typeof Tone !== 'undefined' && Tone.Transport) { Tone.Transport.pause(); }" +
          "} catch (e) { console.error('Error muting audio:', e); }" +
          "})()"
        , null);
      }
    });
    // The music stream is muted even when the script was skipped.
    if (audioManager != null) {
      audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }
    isAudioMuted = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    runOnUiThread(() -> {
      WebView webView = this.getBridge().getWebView();
      if (webView != null && isAudioMuted) {
        // Tone's transport restarts only if its state is 'paused', so a transport that was never
        // started stays stopped.
        webView.evaluateJavascript(
          "(function() {" +
          "try {" +
          "// Unmute Howler.js audio\n" +
          "if (typeof Howler !== 'undefined') { Howler.mute(false); }" +
          "// Resume Web Audio API contexts\n" +
          "if (typeof AudioContext !== 'undefined' || typeof webkitAudioContext !== 'undefined') {" +
          "const contexts = window.__audioContexts || [];" +
          "contexts.forEach(ctx => { if (ctx && ctx.resume) ctx.resume(); });" +
          "}" +
          "// Resume Tone.js transport if present\n" +
          "if (typeof Tone !== 'undefined' && Tone.Transport && Tone.Transport.state === 'paused') { Tone.Transport.start(); }" +
          "} catch (e) { console.error('Error resuming audio:', e); }" +
          "})()"
        , null);
      }
    });
    // The stream is unmuted on every resume, including the first one after launch.
    if (audioManager != null) {
      audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }
    isAudioMuted = false;
  }

}
