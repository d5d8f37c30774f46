/*
 * Runs a live wallpaper whose engine redraws on a handler loop about every 10 ms while visible: a
 * background stretched to the screen, a five-frame sun animation, a sliding water strip, two fixed
 * images and twenty falling stars. The engine constructor decodes and scales every bitmap, places
 * things as percentages of the display size, and seeds the star and water state. draw() then
 * advances a frame counter, cy, which picks the sun frame and gates the water step, and calls
 * updateMatrix() to move the stars on each frame. Positions live partly in static fields and in
 * the service's points list, so every engine reads the values set by the engine built most
 * recently.
 */
package com.gardatix.chhathimata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class DiwaliWallpaperService extends WallpaperService {
    /**
     * Star state for the engines. The constructor fills it with exactly twenty entries, which
     * matches the fixed bound of 20 in updateMatrix() and draw().
     */
    List<StarPoint> points;

    /**
     * Math.sin takes radians, so this is the sine of 15 radians, about 0.6503, a positive divisor
     * for the star curve.
     */
    private static final double SIN = Math.sin(15);
    /**
     * These are start values only; the engine constructor overwrites them with 25% of the width
     * and 29% of the height.
     */
    private static int bmdY=348, bmdX=180 ;
    /**
     * The engine constructor overwrites these with 38% of the width and 27% of the height.
     */
    private static int sunY=285, sunX=245 ;
    /**
     * Set by the engine constructor to 13% of the display width and 56% of its height. They are
     * static, so a later engine's values replace an earlier one's.
     */
    static int  chhatpuja_x=0, chhatpuja_y=0;


    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new MyWallpaperEngine();
    }

    /**
     * Holds the water strip state. x1 is the scroll position that updateMatrix1 moves, y1 is the
     * fixed top edge, and index is the x at which draw() paints the strip, derived from x1 plus a
     * jitter offset.
     */
    class Point {
        int x1, y1, index;

        public int getY1() {
            return y1;
        }

        public void setY1(int y1) {
            this.y1 = y1;
        }

        public int getX1() {
            return x1;
        }

        public int getIndex() {
            return index;
        }

        public void setndex(int index) {
            this.index = index;
        }

        public void setX1(int x1) {
            this.x1 = x1;
        }

        public Point(int x1, int y1, int index) {
            this.x1 = x1;
            this.y1 = y1;
            this.index = index;
        }
    }

    /**
     * A star's offset from (coin_x, coin_y). y falls by 3 on each frame, and x follows from y
     * through angle and the side sign sighn (+1 right, -1 left), so an angle of 0 keeps the star
     * on the vertical line.
     */
    class StarPoint {
        int x, y;

        int sighn, angle;

        public int getSighn() {
            return sighn;
        }

        public void setSighn(int sighn) {
            this.sighn = sighn;
        }

        public int getAngle() {
            return angle;
        }

        public void setAngle(int angle) {
            this.angle = angle;
        }

        public StarPoint(int x, int y, int angle, int sighn) {
            this.x = x;
            this.y = y;
            this.sighn = sighn;
            this.angle = angle;

        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * Owns all the bitmaps and drives frames by posting drawRunner to a Handler, so drawing runs
     * on the thread whose looper the handler was created on.
     */
    private class MyWallpaperEngine extends Engine {

        private final Handler handler = new Handler();
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        /**
         * Frame counter. It runs from 1 up to height2 + 1 and then wraps to 2. Its remainders pick
         * the sun frame (mod 5), gate the water step (mod 19) and choose the water offset (mod 4).
         */
        int cy = 0;
        Bitmap chhatpuja = BitmapFactory.decodeResource(getResources(), R.drawable.chha1);
        Bitmap star1 = BitmapFactory.decodeResource(getResources(), R.drawable.start3);
        Bitmap star2 = BitmapFactory.decodeResource(getResources(), R.drawable.start4);
        Bitmap waters = BitmapFactory.decodeResource(getResources(), R.drawable.water2y);
        Bitmap bmd, back1;
        List<Bitmap> imageList = new ArrayList<Bitmap>();
        public double height2;
        public double width2;
        private boolean visible;
        private int coin_x;
        private int coin_y;
        int widthTemp;
        Point viewPoint;


        public MyWallpaperEngine() {

            // The water's width, which updateMatrix1 uses to decide when the strip has scrolled
            // far enough to jump back.
            widthTemp = waters.getWidth();
            // These are the sun frames. draw() indexes them with cy % 5, which only ever reaches
            // the first five entries.
            imageList.add(BitmapFactory.decodeResource(getResources(), R.drawable.sun1));
            imageList.add(BitmapFactory.decodeResource(getResources(), R.drawable.sun2));
            imageList.add(BitmapFactory.decodeResource(getResources(), R.drawable.sun3));
            imageList.add(BitmapFactory.decodeResource(getResources(), R.drawable.sun4));
            imageList.add(BitmapFactory.decodeResource(getResources(), R.drawable.sun5));

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The full display size in pixels; every later position, scale and star origin is a
            // percentage of these two values.
            height2 = display.getHeight();  // deprecated
            width2 = display.getWidth();

            // Star origin, 41% across and 54% down. For example, a 1080 x 1920 display gives (442,
            // 1036).
            coin_x = (int) ((width2 / 100) * 41);
            coin_y = (int) ((height2 / 100) * 54);

            chhatpuja_x = (int) ((width2 / 100) * 13);
            chhatpuja_y = (int) ((height2 / 100) * 56);

            Bitmap back = BitmapFactory.decodeResource(getResources(), R.drawable.wallchhathimata);

            int width = back.getWidth();
            int height = back.getHeight();
            // Separate x and y factors stretch the background to fill the display exactly, without
            // keeping its aspect ratio.
            float scaleWidth = (float) width2 / width;
            float scaleHeight = (float) height2 / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

// Recreate the bitmap with the new image size
            back1 = Bitmap.createBitmap(back, 0, 0, width, height, matrix, true);

            // Assigns the service-level list, replacing any list that an earlier engine built.
            points = new ArrayList<>();

            // Each star starts at x 0 with its own y, so the stars are spread along the fall and
            // reach the reset on different frames.
            points.add(new StarPoint(0, 0, 5, -1));
            points.add(new StarPoint(0, 10, 0, 1));
            points.add(new StarPoint(0, 30, 5, -1));
            points.add(new StarPoint(0, 50, 5, 1));
            points.add(new StarPoint(0, 70, 5, -1));
            points.add(new StarPoint(0, 100, 5, 1));
            points.add(new StarPoint(0, 110, 0, -1));
            points.add(new StarPoint(0, 130, 5, 1));
            points.add(new StarPoint(0, 150, 5, -1));
            points.add(new StarPoint(0, 160, 5, 1));
            points.add(new StarPoint(0, 180, 5, -1));
            points.add(new StarPoint(0, 210, 0, 1));
            points.add(new StarPoint(0, 210, 5, -1));
            points.add(new StarPoint(0, 230, 5, 1));
            points.add(new StarPoint(0, 250, 5, -1));
            points.add(new StarPoint(0, 270, 5, 1));
            points.add(new StarPoint(0, 290, 0, -1));
            points.add(new StarPoint(0, 300, 5, 1));
            points.add(new StarPoint(0, 320, 5, -1));
            points.add(new StarPoint(0, 320, 5, 1));

            Bitmap mata = BitmapFactory.decodeResource(getResources(), R.drawable.mata);

            // The cast binds to height2 alone, so the rest is integer math. A 1920-pixel height
            // gives 1920 * 29 / 100 = 556.
            bmdY = (int) height2 * 29 / 100;
            bmdX = (int) width2 * 25 / 100;

            sunY = (int) height2 * 27 / 100;
            sunX = (int) width2 * 38 / 100;


            int mataWidth = mata.getWidth();
            int mataHeight = mata.getHeight();

            int mataTargetWidth = (int) width2 * 56 / 100;
            int mataTargetHeight = (int) height2 * 43 / 100;

            // Both divisions are done in integers before widening to float, so each factor is a
            // whole number. With a width of 1080 the target is 604, so a 300-pixel-wide image gets
            // a factor of 2 and a 400-pixel-wide one gets 1.
            float mataScaleX = mataTargetWidth / mataWidth;
            float mataScaleY = mataTargetHeight / mataHeight;
            // Scaling happens only when both factors are at least 2. Otherwise the image is drawn
            // at its decoded size, so it is never shrunk.
            if (mataScaleX > 1 && mataScaleY > 1) {
                Matrix mataMatrix = new Matrix();
                mataMatrix.postScale(mataScaleX, mataScaleY);
                // Recreate the bitmap with the new image size
                bmd = Bitmap.createBitmap(mata, 0, 0, mataWidth, mataHeight, mataMatrix, true);
            } else {
                bmd = mata;
            }

            // The water starts with x1 at -200 and y1 at about 70% of the height; a 1920-pixel
            // height gives 1920 - 19 * 30 = 1350. It is painted at index -20 until the first water
            // step at cy 19.
            viewPoint = new Point(-200, (int) height2 - ((int) (height2 / 100) * 30), -20);


            // Eight points at the corners and edge midpoints, inset 30 or 100 pixels from the
            // sides and 150 pixels from the top and bottom, with index alternating 1 and 2.
            ponts = new ArrayList<Point>();
                    ponts.add(new Point(30, (int)height2-150, 1));

        ponts.add(new Point((int)width2/2, (int)height2-150, 2));

        ponts.add(new Point((int)width2-100, (int)height2-150, 1));

        ponts.add(new Point((int)width2-100, (int)height2/2, 2));
        ponts.add(new Point((int)width2-100, 150, 1));

        ponts.add(new Point((int)width2/2, 150, 2));

        ponts.add(new Point(30, 150, 1));

        ponts.add(new Point(30, (int)height2/2, 2));

            // Posts the first frame before any visibility callback. visible is still false then,
            // so that frame does not reschedule itself, and if no surface exists yet, lockCanvas
            // returns null and nothing is drawn.
            handler.post(drawRunner);
        }

        List<Point> ponts;

        /**
         * Moves the water one pixel left per call, and resets x to -20 once its right edge (x +
         * widthTemp, the water's width) would pass the screen's right edge, width2.
         */
        private void updateMatrix1(Canvas canvas) {
            int down = viewPoint.getX1(); //right to left
            down--;
            // The strip resets once its right edge, x1 + widthTemp, would fall left of width2. For
            // example, a 1500-pixel strip on a 1080-pixel screen gives a threshold of -420, so x1
            // steps down to -420 and then -421 triggers the jump to -20.
            if (down < -widthTemp + width2) {
                viewPoint.setX1(-20);
            } else
                viewPoint.setX1(down);
        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            // Becoming shown re-posts drawRunner, and draw() removes all pending copies before
            // rescheduling, so duplicates collapse to one after the next frame. Becoming hidden
            // clears the queue, and draw() then stops rescheduling.
            this.visible = visible;
            if (visible) {
                handler.post(drawRunner);
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible as well as the queue means that no further frame is scheduled after
            // the surface is gone.
            this.visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
        }

        private void updateMatrix() {
            for (int i = 0; i < 20; i++) {
                StarPoint point = points.get(i);
                int y = point.getY();

                // Each call moves a star 3 pixels down. From 297 the next step gives 300, which
                // fails y < 300, so the star resets to (0, 0) and starts again at 3 on the
                // following frame.
                y = y + 3;
                if (y < 300) {
                    // angle * y is integer math, which is then divided by SIN as a double and
                    // truncated after the square root. For example, angle 5 at y 13 gives 65 /
                    // 0.6503 ≈ 99.95, and sqrt ≈ 9.998, so x is 9 times the sign.
                    int x = point.getSighn() * (int) Math.sqrt(point.angle * y / SIN);
                    point.setX(x);
                    point.setY(y);
                } else {
                    point.setX(0);
                    point.setY(0);
                }
            }
        }


        private void draw() {


            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    if (cy > height2) {
                        cy = 1;
                    }
                    cy++;

                    canvas.drawBitmap(back1, 0, 0, null);
                    // The sun frame changes on every call, cycling through the five frames.
                    canvas.drawBitmap(imageList.get(cy % 5), sunX, sunY, null);


                    // Only every nineteenth frame moves the water, so it scrolls one pixel per 19
                    // frames.
                    if (cy % 19 == 0) {

                        updateMatrix1(canvas);

                        int offset = 0;
                        // The painted x jitters by 0, -30, -60 or -90 according to cy % 4. For
                        // example, cy 19 gives 3 and so -90, cy 38 gives 2 and so -60, and cy 76
                        // gives 0 and so no offset.
                        if (cy % 4 == 1) {
                            offset = -30;
                        } else if (cy % 4 == 2) {
                            offset = -60;
                        } else if (cy % 4 == 3) {
                            offset = -90;
                        }


                        viewPoint.setndex(viewPoint.getX1() + offset);

                    }
                    // The drawing order sets the layering: background, sun, water, then the two
                    // fixed images, with the stars last on top.
                    canvas.drawBitmap(waters, viewPoint.getIndex(), viewPoint.getY1(), null);
                    canvas.drawBitmap(bmd, bmdX, bmdY, null);
                    canvas.drawBitmap(chhatpuja, chhatpuja_x, chhatpuja_y, null);


                    updateMatrix();
                    for (int i = 0; i < 20; i++) {
                        StarPoint point = points.get(i);
                        // The y parity picks star1 or star2. Because each step adds an odd 3, a
                        // falling star alternates between the two images on every frame.
                        canvas.drawBitmap(point.getY() % 2 == 0 ? star1 : star2, point.getX() + coin_x, point.getY() + coin_y, null);
                    }
                }
            } finally {
                // Unlocking in finally releases the canvas even if a draw call throws, and errors
                // from the post itself are dropped.
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception ex) {

                    }

                }
            }
            // Removing first leaves only this one frame pending, and the 10 ms delay sets the
            // frame pace.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 10);
            }
        }

    }


}
