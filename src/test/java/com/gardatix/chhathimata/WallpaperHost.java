/*
 * Builds DiwaliWallpaperService with Robolectric, takes its engine and gives it a surface whose
 * lockCanvas counts frames and returns a canvas on one display-sized bitmap. Each frame therefore
 * paints over the last, and frame keeps the latest. The engine then gets surface-created,
 * surface-changed and visible in turn.
 */
package com.gardatix.chhathimata;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the wallpaper host's part for DiwaliWallpaperService under Robolectric, whose own attach
 * path fails at sdk 35: the engine draws on a surface of the display's size, backed by a bitmap.
 */
class WallpaperHost {
    final WallpaperService.Engine engine;
    final Bitmap frame;
    int framesLocked;

    WallpaperHost() {
        WallpaperService service = Robolectric.setupService(DiwaliWallpaperService.class);
        engine = service.onCreateEngine();
        DisplayMetrics display = service.getResources().getDisplayMetrics();
        frame = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        holder.setSurfaceFrameSize(frame.getWidth(), frame.getHeight());
        // Set by reflection because attach, the usual route to allowing drawing, is not run here.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        holder.mSurface = new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                // framesLocked lets tests check that drawing stops once the engine is hidden.
                framesLocked++;
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        };
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, frame.getWidth(), frame.getHeight());
        engine.onVisibilityChanged(true);
    }
}
