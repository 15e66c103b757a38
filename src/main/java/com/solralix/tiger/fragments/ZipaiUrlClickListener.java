/*
 * Click handler bound to one TopGame that asks ZipaiFragment to open that game's url when the view
 * is tapped.
 */
package com.solralix.tiger.fragments;

import android.view.View;

import com.solralix.tiger.entity.TopGame;

final class ZipaiUrlClickListener implements View.OnClickListener {
  final ZipaiFragment zipaiFragment;
  final TopGame game;

  ZipaiUrlClickListener(ZipaiFragment zipaiFragment, TopGame game) {
    this.zipaiFragment = zipaiFragment;
    this.game = game;
  }

  @Override
  public void onClick(View view) {
    zipaiFragment.openUrl(game.url);
  }
}
