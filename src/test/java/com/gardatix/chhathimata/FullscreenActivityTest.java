/*
 * Robolectric tests of the home activity, each launched through @Before as a launcher start. They
 * cover its title and story text, the live wallpaper chooser it starts for result on launch and
 * from the first button, and its behaviour when Robolectric checks that started activities
 * resolve. They also cover the interstitial log after the main looper runs, and the share and
 * store intents from the menu and the second button. tapButton, assertChooser and assertStorePage
 * hold the checks the tests share.
 */
package com.gardatix.chhathimata;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
    private FullscreenActivity home;
    private ShadowActivity shadow;

    @Before
    public void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        home = Robolectric.buildActivity(FullscreenActivity.class, launcher).setup().get();
        shadow = shadowOf(home);
    }

    @Test
    public void showsTitleAndStory() {
        assertEquals(home.getString(R.string.home_title), home.getTitle().toString());
        String story = Html.fromHtml(home.getString(R.string.story_about_chhathi_mata)).toString();
        // The story is compared after Html.fromHtml, so markup in the string resource does not
        // count.
        assertEquals(story, ((TextView) home.findViewById(R.id.fullscreen_content)).getText().toString());
        assertTrue(story.contains("Chhath Puja"));
    }

    @Test
    public void opensLiveWallpaperChooserOnStartAndSetWallpaperButton() {
        // Each read consumes the oldest start, so the first is the launch's and the second the
        // button's.
        assertChooser(shadow.getNextStartedActivityForResult());
        tapButton(0);
        assertChooser(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void showsStoryWhereNoLiveWallpaperChooserIsInstalled() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for a start that
        // no activity resolves; the test passes only if the activity copes with that on launch and
        // on the button.
        shadowOf(home.getApplication()).checkActivities(true);
        // Built again after the flag is set, so that its own launch start goes through the check.
        home = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        String story = Html.fromHtml(home.getString(R.string.story_about_chhathi_mata)).toString();
        assertEquals(story, ((TextView) home.findViewById(R.id.fullscreen_content)).getText().toString());
        tapButton(0);
    }

    /** Taps a button of the layout: 0 Set Wallpaper, 1 More Apps. */
    private void tapButton(int index) {
        ((ViewGroup) home.findViewById(R.id.fullscreen_content).getParent()).getChildAt(index).performClick();
    }

    /**
     * Request code 200, the chooser action and the extra naming DiwaliWallpaperService as the
     * component are what this start must carry.
     */
    private void assertChooser(ShadowActivity.IntentForResult started) {
        assertEquals(200, started.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        assertEquals(new ComponentName(home, DiwaliWallpaperService.class),
                started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void showsInterstitialOnceLoaded() {
        // Running the queued main-thread work delivers the ad load, after which a log line under
        // tag Ads must contain shown.
        shadowOf(getMainLooper()).idle();
        boolean shown = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            shown |= item.msg.contains("shown");
        }
        assertTrue(shown);
    }

    @Test
    public void sharesAppAndOpensMoreApps() {
        // Drains the start made on launch, so the next read is the share intent.
        shadow.getNextStartedActivity();
        RoboMenu menu = new RoboMenu(home);
        assertTrue(home.onCreateOptionsMenu(menu));

        assertTrue(home.onOptionsItemSelected(menu.findItem(R.id.shareapp)));
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://app.example/wallpaper"));

        assertTrue(home.onOptionsItemSelected(menu.findItem(R.id.diwali_app)));
        assertStorePage(shadow.getNextStartedActivity());
        tapButton(1);
        assertStorePage(shadow.getNextStartedActivity());
    }

    private static void assertStorePage(Intent started) {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", started.getDataString());
    }
}
