/*
 * Caches the label and downloaded-mark views of one row, finding each with findViewById on first
 * request and returning the same view after that; AppStart.markShown reads it from the row's tag.
 */
package com.wordpress.welrelia.mafateeh.builders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wordpress.welrelia.mafateeh.R;

/** Holds the views of one R.layout.row, so a recycled row isn't searched again. */
public class ViewWrapper {

	private final View base;
	private TextView label;
	private ImageView icon;

	public ViewWrapper(View base) {
		this.base = base;
	}

	public TextView getLabel() {
		if (label == null)
			label = (TextView) base.findViewById(R.id.label);
		return label;
	}

	public ImageView getIcon() {
		if (icon == null)
			icon = (ImageView) base.findViewById(R.id.audio_downloaded);
		return icon;
	}
}
