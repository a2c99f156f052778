/*
 * Shows the flow in a plain view that builds a ParticleFlow at its own size. On each draw the view
 * steps and draws the flow, then calls invalidate to ask for the next draw, so the flow keeps
 * running while the view is shown.
 */
package com.dratavia.particlelivewallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the particle flow full screen; touches move its attraction points.
 */
public class PlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FlowView(this));
    }

    /** Steps and draws the flow every frame. */
    private static class FlowView extends View {
        private ParticleFlow flow;

        FlowView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            // Each size change builds a new flow, which rereads the settings and scatters the
            // particles again.
            flow = new ParticleFlow(getContext(), width, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            flow.step();
            flow.draw(canvas);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            flow.touch(event);
            // Returning true claims the gesture, so the move events that follow the down event
            // also arrive here.
            return true;
        }
    }
}
