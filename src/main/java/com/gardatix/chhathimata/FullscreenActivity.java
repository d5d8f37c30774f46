/*
 * Shows a home screen that, on creation, opens the system live wallpaper chooser preselected to
 * DiwaliWallpaperService. It then loads an interstitial ad that is shown as soon as it loads,
 * starts a particle burst at the screen centre, and fills the text view with HTML-formatted story
 * text. onSetWall repeats the chooser launch on a view click, and the options menu offers a
 * share-text intent and a store page opened through onMoreApps.
 */
package com.gardatix.chhathimata;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.jalnetec.animation.lib.ParticleSystem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class FullscreenActivity extends Activity {

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a live wallpaper chooser the setup goes on; any other exception here skips all
        // remaining setup steps without notice.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_fullscreen);

            // EXTRA_LIVE_WALLPAPER_COMPONENT makes the chooser open directly on this service
            // rather than on the full list.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,new ComponentName(this, DiwaliWallpaperService.class));
            try {
                // If no chooser exists, the error is ignored, so the ad and content setup still
                // run.
                startActivityForResult(intent, 200);
            } catch (ActivityNotFoundException ex) {
            }

            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
            mInterstitialAd = new InterstitialAd (this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest1 = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest1);
            // show() runs from onAdLoaded, so the ad appears as soon as it is ready, without
            // waiting for any user action.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitialAd.show();
                }

                @Override
                public void onAdClosed() {

                }
            });
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            // Half of each display dimension gives the centre point for the particle burst.
            emitDiya(width / 2, height / 2);


            setTitle(getResources().getString(R.string.home_title));
            TextView textView = findViewById(R.id.fullscreen_content);
            // The string resource holds HTML, which Html.fromHtml turns into styled text.
            textView.setText(Html.fromHtml(getResources().getString(R.string.story_about_chhathi_mata)));


        } catch (Exception ex) {
        }
    }

    /**
     * Sets up a ParticleSystem on start3, the same star image the wallpaper uses, with a random
     * scale of 0.7–1.3, a speed of 0.05–0.1 and a 200 ms accelerating fade, then emits from (x,
     * y).
     */
    private void emitDiya(int x, int y) {
        ParticleSystem ps = new ParticleSystem(this, 5, R.drawable.start3, 3000L);
        ps.setScaleRange(0.7f, 1.3f);
        ps.setSpeedRange(0.05f, 0.1f);
        ps.setFadeOut(200L, new AccelerateInterpolator());

        ps.emit(x, y, 40);

    }

    /**
     * v is never read, so the menu handler can pass null.
     */
    public void onMoreApps(View v) {
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(myAppLinkToMarket);
        } catch (Exception ex) {

        }
    }

    /**
     * The same chooser launch as in onCreate, triggered by a view click; if no chooser exists, the
     * click does nothing.
     */
    public void onSetWall(View v) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,new ComponentName(this, DiwaliWallpaperService.class));
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting, menu);
        return true;
    }

    /**
     * Handled items return true to consume the selection, and any other item goes to Activity's
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.shareapp:
                // A failure to start the share intent is dropped, and the item still counts as
                // handled.
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Download Chhathi Mata Live WallPaper https://app.example/wallpaper");
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } catch (Exception ex) {

                }
                return true;
            case R.id.diwali_app:
                onMoreApps(null);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
