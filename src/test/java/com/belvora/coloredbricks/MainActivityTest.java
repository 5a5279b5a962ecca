/*
 * Robolectric tests that launch the app through its launcher intent and check the start state, the
 * resource table, and how pause and resume mute and unmute the page and the music stream. JUnit
 * makes a new test instance for each test method, so the fields build one fresh activity per test.
 * The WebView shadow records the last URL loaded and the last JavaScript evaluated, and tests read
 * it after driving lifecycle calls through the controller.
 */
package com.belvora.coloredbricks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.View;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
  /**
   * setup() drives the activity through create, start and resume, so the start page is already
   * loaded when the tests look.
   */
  private final ActivityController<MainActivity> controller =
      Robolectric.buildActivity(MainActivity.class, launch).setup();
  private final MainActivity activity = controller.get();
  private final ShadowWebView page = shadowOf(activity.getBridge().getWebView());
  private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

  @Test
  public void launcherStartsFullScreenOnStartPageUnderLaunchTheme() throws Exception {
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    int fullScreen = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    assertEquals(fullScreen, activity.getWindow().getDecorView().getSystemUiVisibility());
    assertEquals("file:///android_asset/public/index.html", page.getLastLoadedUrl());
    // open throws IOException when the asset is absent, which fails the test if the page is not
    // packaged.
    activity.getAssets().open("public/index.html").close();
    ActivityInfo info = app.getPackageManager().getActivityInfo(launch.getComponent(), 0);
    assertEquals(R.style.AppTheme_NoActionBarLaunch, info.theme);
    assertEquals(R.string.title_activity_main, info.labelRes);
    assertEquals(R.mipmap.ic_launcher, info.applicationInfo.icon);
    TypedValue background = new TypedValue();
    activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
    assertEquals(R.drawable.splash, background.resourceId);
  }

  @Test
  public void everyIdInRNamesItsOwnResource() throws Exception {
    Resources resources = app.getResources();
    for (Class<?> type : R.class.getClasses()) {
      for (Field field : type.getFields()) {
        // The fields are static, so null is passed as the instance. Resource entry names may
        // contain dots while field names use underscores, so "AppTheme.NoActionBarLaunch" becomes
        // "AppTheme_NoActionBarLaunch" before the comparison.
        int id = field.getInt(null);
        assertEquals(type.getSimpleName() + "/" + field.getName(), resources.getResourceTypeName(id)
            + "/" + resources.getResourceEntryName(id).replace('.', '_'));
      }
    }
  }

  @Test
  public void pauseMutesPageAndMusicOnce() {
    controller.pause();
    assertTrue(page.getLastEvaluatedJavascript().contains("Howler.mute(true)"));
    assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    // A marker script is sent here, and a second pause that evaluated anything would overwrite it,
    // so the equality check shows that the repeated pause sent nothing.
    activity.getBridge().getWebView().evaluateJavascript("sentByTest", null);
    controller.pause();
    assertEquals("sentByTest", page.getLastEvaluatedJavascript());
  }

  @Test
  public void resumeUnmutesOnlyAfterPauseAndRearmsTheMute() {
    // The first resume inside setup evaluates nothing, so an unmute is sent only after a pause.
    assertNull(page.getLastEvaluatedJavascript());
    controller.pause().resume();
    assertTrue(page.getLastEvaluatedJavascript().contains("Howler.mute(false)"));
    assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    // After resume, a later pause must mute again.
    controller.pause();
    assertTrue(page.getLastEvaluatedJavascript().contains("Howler.mute(true)"));
  }
}
