/*
 * Click listener that forwards every click to the owning CardPayPage's showBankList and holds no
 * state of its own.
 */
package com.lanmevia.sdk.activity;

import android.view.View;

/** "更多银行"：弹出支持的银行列表 */
final class ButtonClickListener implements View.OnClickListener {
    final CardPayPage page;

    ButtonClickListener(CardPayPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.showBankList();
    }
}
