/*
 * Holds an image header row: it looks up the view with id image once at construction, then lets
 * callers set that view's drawable resource and click listener.
 */
package com.velvadex.android.ui.widget;

import android.view.View;
import android.widget.ImageView;

import com.velvadex.android.R;
import com.velvadex.android.ui.view.BaseViewHolder;

public class ImageViewHeaderViewHolder extends BaseViewHolder {

    private ImageView imageView;

	public ImageViewHeaderViewHolder(View itemView) {
		super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.image);
    }

    public void setResId(int resId) {
    	imageView.setImageResource(resId);
    }

    public void setImageViewClickListener(View.OnClickListener clickListener) {
    	imageView.setOnClickListener(clickListener);
    }
}
