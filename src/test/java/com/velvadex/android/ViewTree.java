/*
 * Walks a view hierarchy depth first and writes one line per shown view: its class, its id and,
 * for a TextView, its text. Each level is indented by two more spaces.
 */
package com.velvadex.android;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Renders the views a user can see (View.isShown()) as an indented tree. */
public final class ViewTree
{
    private ViewTree()
    {
    }

    public static String visible(View root)
    {
        StringBuilder out = new StringBuilder();
        append(root, 0, out);
        return out.toString();
    }

    private static void append(View v, int depth, StringBuilder out)
    {
        // isShown also checks the ancestors, so once a view is hidden its whole subtree is
        // skipped.
        if (!v.isShown())
        {
            return;
        }
        out.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID)
        {
            try
            {
                // Uses the resource entry name when one exists; an id with no resource behind it,
                // such as one made at runtime, is written in hex instead.
                out.append(" id/").append(v.getResources().getResourceEntryName(v.getId()));
            }
            catch (Resources.NotFoundException e)
            {
                out.append(" id/0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView)
        {
            // Covers every TextView subclass, so buttons and edit fields show their text too.
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                append(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
