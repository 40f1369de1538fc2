/*
 * Stand-in for the scratch-off cover of the maker's library com.galvivik.lib (not served).
 * Touches on the scratch view clear circles from a bitmap copy of its background, so the view
 * behind shows through, and the cleared fraction is counted on a grid of cells.
 */
package com.galvivik.lib.scratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches into erased circles and grid counts. On each down or move while enabled, the cover
 * bitmap is built if it is still missing, which needs a laid-out view with a background. Each
 * historical point, then the current one, is scratched toward from the last point. The listener
 * then receives cleared cells over 1600, even for events that scratch nothing. attach must come
 * before reset or any touch, since both read the attached view.
 */
public class ScratchoffController implements View.OnTouchListener {
    private static final int GRID = 40;

    private final Context context;
    private float touchRadius;
    private IPercentageScrached percentageListener;
    private View scratchView;
    private boolean enabled = true;
    private final boolean[][] cleared = new boolean[GRID][GRID];
    private int clearedCells;
    private Bitmap cover;
    private Canvas coverCanvas;
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public ScratchoffController(Context context) {
        this.context = context;
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public ScratchoffController setTouchRadiusDip(Context context, int dip) {
        touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
        return this;
    }

    /**
     * This app passes false: the cover is never cleared whole.
     */
    public ScratchoffController setClearOnThresholdReached(boolean clearOnThresholdReached) {
        return this;
    }

    public ScratchoffController setIPercentageScrached(IPercentageScrached percentageListener) {
        this.percentageListener = percentageListener;
        return this;
    }

    public ScratchoffController attach(View scratchView, View behindView) {
        this.scratchView = scratchView;
        scratchView.setOnTouchListener(this);
        return this;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Restores the whole cover from the scratch view's current background.
     */
    public void reset() {
        cover = null;
        for (boolean[] row : cleared) {
            java.util.Arrays.fill(row, false);
        }
        clearedCells = 0;
        enabled = true;
        makeCover();
    }

    private void makeCover() {
        int width = scratchView.getWidth();
        int height = scratchView.getHeight();
        Drawable background = scratchView.getBackground();
        if (width <= 0 || height <= 0 || background == null) {
            return;
        }
        cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        background.setBounds(0, 0, width, height);
        background.draw(coverCanvas);
        scratchView.setBackground(new BitmapDrawable(context.getResources(), cover));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (enabled && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            if (cover == null) {
                makeCover();
            }
            if (action == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
            }
            for (int i = 0; i < event.getHistorySize(); i++) {
                scratchTo(event.getHistoricalX(i), event.getHistoricalY(i));
            }
            scratchTo(event.getX(), event.getY());
            view.invalidate();
        }
        if (percentageListener != null) {
            percentageListener.OnPercentageUpdated(clearedCells / (double) (GRID * GRID));
        }
        return true;
    }

    // Clears circles along the line from the last point, so a fast stroke leaves no gaps
    private void scratchTo(float x, float y) {
        float step = Math.max(1f, touchRadius / 2);
        int steps = (int) Math.ceil(Math.hypot(x - lastX, y - lastY) / step);
        for (int i = 0; i <= steps; i++) {
            float f = steps == 0 ? 1f : i / (float) steps;
            clearCircle(lastX + (x - lastX) * f, lastY + (y - lastY) * f);
        }
        lastX = x;
        lastY = y;
    }

    private void clearCircle(float x, float y) {
        if (cover != null) {
            coverCanvas.drawCircle(x, y, touchRadius, eraser);
        }
        float cellWidth = scratchView.getWidth() / (float) GRID;
        float cellHeight = scratchView.getHeight() / (float) GRID;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                float dx = (col + 0.5f) * cellWidth - x;
                float dy = (row + 0.5f) * cellHeight - y;
                if (!cleared[row][col] && dx * dx + dy * dy <= touchRadius * touchRadius) {
                    cleared[row][col] = true;
                    clearedCells++;
                }
            }
        }
    }

    public interface IPercentageScrached {
        void OnPercentageUpdated(double percentageScrached);
    }
}
