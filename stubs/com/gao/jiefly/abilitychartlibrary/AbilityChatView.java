// Stand-in for AbilityChartLibrary's radar chart (com.gao.jiefly.abilitychartlibrary.AbilityChatView): draws one
// axis per value with its title, a grid polygon per level and the data polygon, values on a 0..100 scale.
package com.gao.jiefly.abilitychartlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AbilityChatView extends View {

    private static final double MAX_VALUE = 100;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> titles = new ArrayList<>();
    private final List<Double> data = new ArrayList<>();
    private int count = 6;
    private int levels = 1;
    private int coverColor = Color.BLUE;
    private int coverAlpha = 100;
    private int polygonAlpha = 50;

    public AbilityChatView(Context context) {
        this(context, null);
    }

    public AbilityChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.GRAY);
        coverPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** The number of axes. */
    public void setCount(int count) {
        this.count = Math.max(3, count);
        invalidate();
    }

    /** The number of grid polygons drawn between the centre and the edge. */
    public void setProertyLevel(int level) {
        this.levels = Math.max(1, level);
        invalidate();
    }

    public void setData(List<Double> values) {
        data.clear();
        if (values != null) {
            data.addAll(values);
        }
        invalidate();
    }

    /** The axis titles, live: change the list and call invalidate(). */
    public List<String> getTitles() {
        return titles;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setCoverColor(int color) {
        coverColor = color;
        invalidate();
    }

    public void setCoverAlpha(int alpha) {
        coverAlpha = alpha;
        invalidate();
    }

    public void setPolygonAlpha(int alpha) {
        polygonAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - textPaint.getTextSize() * 2;
        if (radius <= 0) {
            return;
        }
        linePaint.setAlpha(Math.min(255, polygonAlpha * 255 / 100 + 80));
        for (int level = 1; level <= levels; level++) {
            canvas.drawPath(polygon(cx, cy, radius * level / levels, null), linePaint);
        }
        for (int i = 0; i < count; i++) {
            double angle = angle(i);
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            canvas.drawLine(cx, cy, x, y, linePaint);
            if (i < titles.size()) {
                float tx = cx + (float) ((radius + textPaint.getTextSize()) * Math.cos(angle));
                float ty = cy + (float) ((radius + textPaint.getTextSize()) * Math.sin(angle)) + textPaint.getTextSize() / 3;
                canvas.drawText(titles.get(i), tx, ty, textPaint);
            }
        }
        if (!data.isEmpty()) {
            coverPaint.setColor(coverColor);
            coverPaint.setAlpha(coverAlpha * 255 / 100);
            canvas.drawPath(polygon(cx, cy, radius, data), coverPaint);
        }
    }

    private double angle(int i) {
        return -Math.PI / 2 + 2 * Math.PI * i / count;
    }

    private Path polygon(float cx, float cy, float radius, List<Double> values) {
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            double scale = 1;
            if (values != null) {
                double value = i < values.size() && values.get(i) != null ? values.get(i) : 0;
                scale = Math.max(0, Math.min(MAX_VALUE, value)) / MAX_VALUE;
            }
            float x = cx + (float) (radius * scale * Math.cos(angle(i)));
            float y = cy + (float) (radius * scale * Math.sin(angle(i)));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
