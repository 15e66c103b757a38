/*
 * Does the same as CommentTrendsLikeClickListener for a tap on any row of the like-user list. The
 * tapped position is ignored, so every row opens the same CommentTrendsLikeActivity. Each tap also
 * hides the count badge and marks all likes read.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.CommentTrendsLikeActivity;

final class CommentTrendsLikeItemClickListener implements AdapterView.OnItemClickListener {
    final CommentListFragment fragment;

    CommentTrendsLikeItemClickListener(CommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.likeNumText.setVisibility(View.GONE);
        fragment.likeUserAdapter.markAllRead();
        fragment.startActivity(new Intent(fragment.getActivity(), CommentTrendsLikeActivity.class));
    }

}
