/*
 * Opens a screen for a tapped trend item, chosen by the model's type code, starting it from the
 * TrendsAdapter's activity.
 */
package com.solralix.tiger.adapter;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.entity.NewTrendsModel;
import com.solralix.tiger.qiangqin.QiangQinMainActivity;
import com.solralix.tiger.tinder.TinderFlopActivity;
import com.solralix.tiger.unknown.SecretActivity;

final class TrendsClickListener implements View.OnClickListener {
    final NewTrendsModel model;
    final TrendsAdapter adapter;
    TrendsClickListener(TrendsAdapter adapter,NewTrendsModel model) {
        this.adapter = adapter;
        this.model = model;
    }
    @Override
    public final void onClick(View v) {
        // Codes 7012, 7016 and 7017 open TinderFlopActivity, SecretActivity and
        // QiangQinMainActivity in that order; any other type makes the click do nothing.
        switch (model.type) {
            case 7012:
                adapter.activity.startActivity(new Intent(adapter.activity, TinderFlopActivity.class));
                break;
            case 7016:
                adapter.activity.startActivity(new Intent(adapter.activity, SecretActivity.class));
                break;
            case 7017:
                adapter.activity.startActivity(new Intent(adapter.activity, QiangQinMainActivity.class));
                break;
        }
            
    }
    
}
