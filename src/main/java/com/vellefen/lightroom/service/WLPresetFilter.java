/*
 * A WLFilter preset that also records whether it is a gray preset; the store sets this when the
 * preset folder holds a file named black.
 */
package com.vellefen.lightroom.service;

import android.content.Context;

import com.vellefen.lightroom.core.WLFilter;

public class WLPresetFilter extends WLFilter {

	public WLPresetFilter(Context context) {
		super(context);
	}

	private String mFilterId;
	private boolean grayFilter;

	public void setGrayFilter(boolean grayFilter) {
		this.grayFilter = grayFilter;
	}

	public boolean isGrayFilter() {
		return grayFilter;
	}
}
