/*
 * Unlike the library's indicator, this stub reads no styling attributes and has no orientation or
 * centering options. It implements only ViewPager.OnPageChangeListener, not the library's
 * PageIndicator, so setCurrentItem and notifyDataSetChanged are absent.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for the ViewPagerIndicator library's CirclePageIndicator, which can't be had from
 * Maven Central: one circle per page of a ViewPager, the current page's filled.
 *
 * setViewPager makes the indicator the pager's page listener; the listener given to
 * setOnPageChangeListener then receives every page event through it. With snap on, the filled
 * circle jumps when a page is selected; off, it follows the scrolling.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener
{
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private boolean snap;
    private int currentPage;
    private float pageOffset;

    private final DataSetObserver observer = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            invalidate();
        }
    };

    /**
     * The radius is fixed at 3 dp with a stroke a third as wide, and the colours are fixed at gray
     * and dark gray. The library takes these from attributes or its style.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStrokeWidth(radius / 3);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager pager)
    {
        if (pager.getAdapter() == null)
        {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        viewPager.setOnPageChangeListener(this);
        pager.getAdapter().registerDataSetObserver(observer);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        this.listener = listener;
    }

    public void setSnap(boolean snap)
    {
        this.snap = snap;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (!snap)
        {
            currentPage = position;
            pageOffset = positionOffset;
            invalidate();
        }
        if (listener != null)
        {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        if (snap)
        {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
        if (listener != null)
        {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (listener != null)
        {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = (int) (radius * 2 + strokePaint.getStrokeWidth() + getPaddingTop() + getPaddingBottom()) + 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0)
        {
            return;
        }
        float spacing = radius * 3;
        float left = (getWidth() - spacing * (count - 1)) / 2f;
        float y = getPaddingTop() + radius + strokePaint.getStrokeWidth() / 2;
        for (int i = 0; i < count; i++)
        {
            canvas.drawCircle(left + i * spacing, y, radius, strokePaint);
        }
        canvas.drawCircle(left + (Math.min(currentPage, count - 1) + pageOffset) * spacing, y, radius, fillPaint);
    }
}
