/*
 * Draws one or more LineGraphData sets as filled line graphs with horizontal grid bands and value
 * labels, all placed from the view's current size. setData wraps each set in a PathData that holds
 * a stroke path and a fill path, and marks the view dirty; onMeasure does the same, since the
 * paths depend on width and height. onDraw rebuilds every path only while dirty. The first set
 * draws the grid and records label positions in textPoints. Every set draws its fill, the stroke
 * is drawn only when there is a single set, and the last set draws its labels at the recorded
 * positions.
 */
package com.velvadex.android.graphs.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.mapmyrideplus.android2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws a line graph given a list of {@link LineGraphData} model objects
 */
public class LineGraphView extends View
{
    /**
     * One entry per data set, in setData order; later entries are painted over earlier ones.
     */
    protected List<PathData> pathData = new ArrayList<>();
    protected Paint strokePaint;
    protected double strokeWidth;
    protected Paint fillPaint;
    protected float ySpacing;
    protected int lineHeight;
    protected Paint textPaint;
    protected Paint linePaint;
    protected float textPadding;
    /**
     * Baseline y of each label: drawLines fills it during the grid pass and the text pass reads it
     * by index.
     */
    protected List<Float> textPoints = new ArrayList<>();

    /**
     * True when onDraw must rebuild the paths before drawing.
     */
    protected boolean isDirty;

    public LineGraphView(Context context)
    {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);

        strokeWidth = getDimension(R.dimen.graphStrokeSize);
        lineHeight = getDimension(R.dimen.graphLineHeight);
        textPadding = getDimension(R.dimen.graphTextPadding);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        // getDimension already returns whole pixels, so the int cast loses nothing.
        strokePaint.setStrokeWidth((int) strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getColor(R.color.graphStrokeColor));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(getColor(R.color.graphTextColor));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(getDimension(R.dimen.graphTextSize));

        linePaint = new Paint();
        linePaint.setColor(getColor(R.color.graphGridColor));
    }

    protected float getTopInset(LineGraphData data)
    {
        // Leaves room at the top for the first label plus one line height; an empty display-value
        // list makes get(0) throw.
        return getTextHeight(data.getDisplayValues().get(0)) + lineHeight;
    }

    protected float getBottomInset()
    {
        // Keeps the bottom 15% of the height free; for example, a 400 px tall view reserves 60 px.
        return (float)(getHeight() * .15);
    }

    /**
     * Set the data for this graph.
     *
     * @param data List of line graph data
     */
    public void setData(List<LineGraphData> data)
    {
        // A null list is ignored and the current graph stays.
        if (data != null)
        {
            pathData.clear();
            for (LineGraphData d : data)
            {
                pathData.add(new PathData(d));
            }

            // Cleared so that old label positions are not reused; the next grid pass fills it
            // again.
            textPoints.clear();

            isDirty = true;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size may have changed, so the next draw rebuilds the paths.
        isDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (pathData.size() != 0)
        {
            // Only build paths if they aren't already built
            if (isDirty)
            {
                for (PathData path : pathData)
                {
                    path.strokePath.reset();
                    path.fillPath.reset();
                    float width = getWidth();
                    float height = getHeight();
                    List<Double> workingPoints = getWorkingPoints(path.graphData);
                    float prevX = 0;
                    float prevY = 0;
                    float workingWidth = width / workingPoints.size();
                    for (int i = 0; i < workingPoints.size(); i++)
                    {
                        double p = workingPoints.get(i);
                        if (i == 0)
                        {
                            path.moveTo(prevX, (float) p);
                        }
                        else
                        {
                            path.lineTo(prevX, (float) p);
                        }
                        prevX += workingWidth;
                        prevY = (float) p;
                    }
                    // Carries the last value straight across to the right edge before the fill is
                    // closed along the bottom.
                    path.lineTo(width, prevY);
                    path.close(width, height);
                }

                isDirty = false;
            }

            // Draw each data set
            for (int i = 0; i < pathData.size(); i++)
            {
                PathData path = pathData.get(i);
                LineGraphData data = path.graphData;

                // Running y at which the next grid label starts.
                float lineCounter = 0;
                fillPaint.setColor(getColor(data.getFillColor()));

                boolean drawStroke;
                boolean drawGrid;
                boolean drawText;

                drawStroke = pathData.size() == 1;          // Always draw stroke in the case of one path, never otherwise
                drawGrid = i == 0;                          // Only draw grid once for all paths
                drawText = i == (pathData.size() - 1);      // Only draw text once for all paths

                if (drawGrid)
                {
                    textPoints.clear();
                    for (String s : data.getDisplayValues())
                    {
                        // drawLines moves y down by the text height plus two line heights, and
                        // ySpacing is then added as the gap before the next label.
                        lineCounter = drawLines(canvas, s, lineCounter) + ySpacing;
                    }
                }

                if (drawStroke)
                {
                    canvas.drawPath(path.strokePath, strokePaint);
                }

                canvas.drawPath(path.fillPath, fillPaint);

                if (drawText)
                {
                    for (int j = 0; j < data.getDisplayValues().size(); j++)
                    {
                        String displayValue = data.getDisplayValues().get(j);
                        if (j == 0 && getContext() != null)
                        {
                            // Append display type to first value
                            String displayType = getContext().getString(data.getDisplayType());
                            displayValue = displayValue + " " + displayType;
                        }
                        // Reads the j-th position recorded by the first set's grid pass, so the
                        // last set must have no more display values than the first.
                        canvas.drawText(displayValue, textPadding, textPoints.get(j), textPaint);
                    }
                }
            }
        }
    }


    private int getColor(int res)
    {
        // Falls back to 0 when getResources returns null.
        return getResources() == null ? 0 : getResources().getColor(res);
    }

    private int getDimension(int res)
    {
        return getResources() == null ? 0 : getResources().getDimensionPixelSize(res);
    }

    /**
     * Get the data points in graph usable pixels.
     *
     * @param data line graph data
     */
    protected List<Double> getWorkingPoints(LineGraphData data)
    {
        double height = getHeight();
        double bottomInset = getBottomInset();
        double topInset = getTopInset(data);
        double workingHeight = height - (topInset + bottomInset);
        // Splits the plotting height into five parts; this spacing is the gap between grid bands.
        ySpacing = (float) (workingHeight / 5);


        List<Double> points = data.getPoints();
        double maxGraphHeight = data.maxGraphValue;
        double minGraphHeight = data.minGraphValue;
        // A zero range (max equal to min) makes every scaled value non-finite.
        double workingGraphHeight = maxGraphHeight - minGraphHeight;
        List<Double> working = new ArrayList<>(points.size());
        for (double p : points)
        {
            double top = p - minGraphHeight;
            // Example: min 0, max 100, p 25, workingHeight 200, topInset 30. value is 0.25,
            // becomes 0.75 when not inverted, and y = 200 × 0.75 + 30 = 180.
            double value = top / workingGraphHeight;
            if (!data.isInverted())
            {
                value = 1 - value; // invert since (0,0) is in the top left corner
            }
            value = (workingHeight * value) + topInset;
            working.add(value);
        }

        return working;
    }

    /**
     * Record the text position of a label and draw a grid line below it.
     *
     * @param canvas canvas to draw
     * @param text   text to measure
     * @param y      y position
     * @return y position where drawing stopped
     */
    private float drawLines(Canvas canvas, String text, float y)
    {
        float textHeight = getTextHeight(text);
        y += textHeight;
        textPoints.add(y);
        // Leaves one line height of gap under the text, then fills a band one line height thick as
        // the grid line.
        y += lineHeight;

        float lineY1 = y;
        y += lineHeight;
        float lineY2 = y;

        Rect r = new Rect();
        // The band spans the full canvas width, and its y coordinates are truncated to int.
        r.set(0, (int) lineY1, canvas.getWidth(), (int) lineY2);
        canvas.drawRect(r, linePaint);

        return y;
    }

    /**
     * Get the height of the text
     *
     * @param text the text
     * @return the height of the text
     */
    private float getTextHeight(String text)
    {
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Measures the real glyph bounds of this exact string, so labels with different characters
        // can have different heights.
        return textBounds.bottom - textBounds.top;
    }

    /**
     * A model that holds both the stroke and fill paths
     */
    protected static class PathData
    {
        public Path strokePath;
        public Path fillPath;
        public LineGraphData graphData;

        public PathData(LineGraphData data)
        {
            strokePath = new Path();
            fillPath = new Path();
            graphData = data;
        }

        /**
         * Keeps both paths identical along the data line; only close adds the bottom edge, and
         * only to the fill path.
         */
        public void moveTo(float x, float y)
        {
            strokePath.moveTo(x, y);
            fillPath.moveTo(x, y);
        }

        public void lineTo(float x, float y)
        {
            strokePath.lineTo(x, y);
            fillPath.lineTo(x, y);
        }

        public void close(float width, float height)
        {
            // Goes down to the bottom-right corner, across to the bottom-left, and back to the
            // start, so the fill covers the area under the line.
            fillPath.lineTo(width, height);
            fillPath.lineTo(0, height);
            fillPath.close();
        }
    }
}
