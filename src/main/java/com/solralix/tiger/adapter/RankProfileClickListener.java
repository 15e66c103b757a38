/*
 * Opens the main profile screen for the uid of the ranked entry it was created with, using the
 * GameRankAdapter's activity as the launch context.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.NewTrendsModel;

final class RankProfileClickListener implements View.OnClickListener{
    final GameRankAdapter adapter;
    final NewTrendsModel model;
    RankProfileClickListener(GameRankAdapter adapter,
							 NewTrendsModel model) {
        this.adapter = adapter;
        this.model = model;
    }
    @Override
    public final void onClick(View v){
    	TheGodMainActivity.launch(adapter.activity, model.uid);
    }

}
