/*
 * Opens CommunityDetailsActivity when a row in the community list is tapped. It passes the tapped
 * NewsItem's title and link as the "linktitle" and "linkurl" extras, and the row position indexes
 * the adapter's data list directly.
 */
package com.ralvovan.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovan.android.liuxuebang.CommunityDetailsActivity;
import com.ralvovan.dal.NewsItem;

class CommunityItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final CommunityInformationFragment fragment;

    CommunityItemClickListener(CommunityInformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), CommunityDetailsActivity.class);

        // When the data list is empty, the activity still starts, just with neither extra.
        if (fragment.adapter.getData().size() > 0) {
            intent.putExtra("linktitle", ((NewsItem) (fragment.adapter.getData().get(position))).getTitle());
            intent.putExtra("linkurl", ((NewsItem) (fragment.adapter.getData().get(position))).getLink());
        }

        fragment.startActivity(intent);
    }
}
