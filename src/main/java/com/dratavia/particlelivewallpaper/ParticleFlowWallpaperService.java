/*
 * Runs the particle flow as a live wallpaper. The engine keeps the surface holder and size it gets
 * from the surface callbacks. It builds a new ParticleFlow each time the wallpaper becomes
 * visible, and again when the surface changes size while visible. A runnable draws one frame and
 * posts itself again on the main looper for as long as the wallpaper stays visible, and touches go
 * to whichever flow is current.
 */
package com.dratavia.particlelivewallpaper;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper: its engine draws the particle flow on the system's surface while visible.
 */
public class ParticleFlowWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new FlowEngine();
    }

    private class FlowEngine extends Engine {
        /**
         * Frames are posted to the main looper through this handler, so removeCallbacks on it
         * cancels any frame that is still queued.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawFrame = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        private SurfaceHolder holder;
        private ParticleFlow flow;
        private int width;
        private int height;
        private boolean visible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.holder = holder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            this.width = width;
            this.height = height;
            // Before the wallpaper first shows, onVisibilityChanged makes the flow.
            if (visible) flow = new ParticleFlow(ParticleFlowWallpaperService.this, width, height);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Dropping any queued frame first means that becoming visible twice never runs two
            // frame chains side by side.
            handler.removeCallbacks(drawFrame);
            if (visible && holder != null) {
                // Read the settings again, so what SettingsActivity stored shows.
                flow = new ParticleFlow(ParticleFlowWallpaperService.this, width, height);
                drawFrame();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clearing visible stops a frame that is already running from posting the next one.
            visible = false;
            handler.removeCallbacks(drawFrame);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (flow != null) flow.touch(event);
        }

        private void drawFrame() {
            // lockCanvas can return null when the surface is not valid; that frame is then
            // skipped, but the chain still goes on while visible.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                flow.step();
                flow.draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            // There are 16 ms between frames, about 60 frames a second, on top of the time the
            // frame itself takes.
            if (visible) handler.postDelayed(drawFrame, 16);
        }
    }
}
