package com.ralvovan.adapter;

import android.content.Context;

import com.ralvovan.android.liuxuebang.R;

import java.util.ArrayList;

/**
 * Lists the past activities (BannerItem); the same rows as {@link HotActivityAdapter} in their
 * own layout.
 */
public class OldActivityAdapter extends HotActivityAdapter {

	/**
	 * Same binding as the parent with a different row layout, which must use the same view ids.
	 */
	public OldActivityAdapter(Context context, ArrayList items) {
		super(context, items, R.layout.source_old_share_items);
	}

}
