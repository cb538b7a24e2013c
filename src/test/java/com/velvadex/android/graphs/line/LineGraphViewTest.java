/*
 * LineGraphView rebuilds its fill path for a new size rather than keeping the one laid out for an
 * earlier size. The test draws one series twice, first large and then small, and checks the path's
 * bounds against the second size.
 */
package com.velvadex.android.graphs.line;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.velvadex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The graph view: labels as given, and paths drawn anew for a new size.
 */
@RunWith(RobolectricTestRunner.class)
public class LineGraphViewTest
{
    @Test
    public void percentLabelsDrawAndANewSizeRedrawsThePaths()
    {
        LineGraphView view = new LineGraphView(RuntimeEnvironment.getApplication());
        view.setData(Arrays.asList(new LineGraphData(Arrays.asList(10.0, 50.0, 90.0), 0, 100, false,
                Arrays.asList("100%", "50%", "0%"), R.string.watts, R.color.graphFillPower, 10, 90)));
        // Drawing at 400x200 and then at 200x100 tells the two cases apart: a path kept from the
        // first draw would end at right 400 and bottom 200, not at 200 and 100.
        draw(view, 400, 200);
        draw(view, 200, 100);

        RectF bounds = new RectF();
        // Index 0 is the only series that setData was given.
        view.pathData.get(0).fillPath.computeBounds(bounds, true);
        assertEquals(200, bounds.right, 0.01);
        assertEquals(100, bounds.bottom, 0.01);
    }

    private static void draw(LineGraphView view, int width, int height)
    {
        // EXACTLY specs pin the measured size whatever the view would ask for. Layout then gives
        // it the same bounds, so the draw sees the chosen width and height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }
}
