/*
 * Draws a latitude/longitude path as a polyline fitted into the view, with optional start and
 * finish dots. setPath and setMarkersVisible store state and invalidate, and onDraw recomputes the
 * bounds and scale on every draw.
 */
package com.velvadex.android.activity.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the map view (a tile map service's SDK, which can't be had here): a plain view
 * that draws the path it is handed, scaled to fit, on a blank background, with start and finish
 * markers when they are shown. Points are {latitude, longitude}.
 */
public class RouteMapView extends View
{
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint finishPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the caller's arrays themselves, not copies; getPath returns a new list of those same
     * arrays.
     */
    private final List<double[]> path = new ArrayList<>();
    private boolean markersVisible;

    public RouteMapView(Context context)
    {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(3 * density);
        pathPaint.setColor(Color.rgb(0x1E, 0x5A, 0xC8));
        startPaint.setColor(Color.rgb(0x2E, 0x9E, 0x3A));
        finishPaint.setColor(Color.rgb(0xC8, 0x2E, 0x2E));
    }

    public void setPath(List<double[]> points)
    {
        path.clear();
        if (points != null)
        {
            path.addAll(points);
        }
        invalidate();
    }

    public List<double[]> getPath()
    {
        return new ArrayList<>(path);
    }

    public void setMarkersVisible(boolean visible)
    {
        markersVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // With fewer than two points, or before layout, only the background is drawn.
        if (path.size() < 2 || getWidth() == 0 || getHeight() == 0)
        {
            return;
        }
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (double[] p : path)
        {
            minLat = Math.min(minLat, p[0]);
            maxLat = Math.max(maxLat, p[0]);
            minLng = Math.min(minLng, p[1]);
            maxLng = Math.max(maxLng, p[1]);
        }
        float margin = 0.1f * Math.min(getWidth(), getHeight());
        // One scale for both axes keeps the track's shape; the 1e-9 floor avoids dividing by zero
        // when all points coincide.
        double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-9);
        // Example: a 1000x600 view has margin 60 and fits into min(880, 480) = 480 pixels, so a
        // span of 0.01 degrees gives a scale of 48000 pixels per degree.
        double scale = Math.min(getWidth() - 2 * margin, getHeight() - 2 * margin) / span;
        Path line = new Path();
        float[] first = null;
        float[] last = null;
        for (double[] p : path)
        {
            float x = (float) (margin + (p[1] - minLng) * scale);
            // Latitude grows upward on screen, so y is measured up from the bottom margin.
            float y = (float) (getHeight() - margin - (p[0] - minLat) * scale);
            if (first == null)
            {
                first = new float[]{x, y};
                line.moveTo(x, y);
            }
            else
            {
                line.lineTo(x, y);
            }
            last = new float[]{x, y};
        }
        canvas.drawPath(line, pathPaint);
        if (markersVisible)
        {
            // first and last are always set here, since at least two points passed the check
            // above.
            float radius = pathPaint.getStrokeWidth() * 2;
            canvas.drawCircle(first[0], first[1], radius, startPaint);
            canvas.drawCircle(last[0], last[1], radius, finishPaint);
        }
    }
}
