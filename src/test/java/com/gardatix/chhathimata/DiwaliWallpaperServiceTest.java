package com.gardatix.chhathimata;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiwaliWallpaperServiceTest {
    // The placeholder art's colours: res/drawable-nodpi
    private static final int BACKGROUND = 0xFFFFCCBC, MATA = 0xFFC62828, WATER = 0xFF1E88E5;
    private static final int STAR1 = 0xFFE040FB, STAR2 = 0xFF00E5FF;
    private static final List<Integer> SUN = Arrays.asList(0xFFFFEB3B, 0xFFFFD54F, 0xFFFFC107, 0xFFFF9800, 0xFFF57C00);

    @Test
    public void drawsSceneWhileVisibleWithWaterScrolling() {
        WallpaperHost host = new WallpaperHost();
        Bitmap frame = host.frame;
        // 320 x 470 screen: five passes of the frame counter, over a hundred water moves
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(host.framesLocked > 2000);

        assertEquals(BACKGROUND, frame.getPixel(5, 5));
        assertEquals(MATA, frame.getPixel(80 + 50, 136 + 80));
        assertTrue(SUN.contains(frame.getPixel(121 + 30, 126 + 4)));
        int stars = 0;
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                int pixel = frame.getPixel(x, y);
                stars += pixel == STAR1 || pixel == STAR2 ? 1 : 0;
            }
        }
        assertTrue(stars > 100);
        // The water is a wedge one pixel taller every ten pixels to its right, drawn at y 350: its
        // height in column 300 tells its x. It starts at -20 and is drawn up to 90 px left of its
        // place, so beyond -110 it has scrolled.
        int waterHeight = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            waterHeight += frame.getPixel(300, y) == WATER ? 1 : 0;
        }
        int waterX = 300 - 10 * (waterHeight - 1);
        assertTrue("water at " + waterX, waterX < -120);

        host.engine.onVisibilityChanged(false);
        int framesLocked = host.framesLocked;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(framesLocked, host.framesLocked);
    }
}
