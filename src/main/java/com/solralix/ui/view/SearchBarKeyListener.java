/*
 * Handles key presses in the search bar's edit field. On Enter key-down it reads the typed text,
 * provided a search listener is registered. Empty text triggers a toast; otherwise the text is
 * passed to the listener's onSearch.
 */
package com.solralix.ui.view;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.utils.AppUtils;

final class SearchBarKeyListener implements View.OnKeyListener
{

    final SearchBarLinearlayout searchBar;

    SearchBarKeyListener(SearchBarLinearlayout searchbarlinearlayout)
    {
        super();
        searchBar = searchbarlinearlayout;
    }

    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        // 66 is the Enter key
        if(i == 66 && keyevent.getAction() == KeyEvent.ACTION_DOWN)
        {
            Editable editable = searchBar.searchEdit.getText();
            // With no listener registered, Enter is not consumed and the method falls through to
            // return false.
            if(searchBar.searchListener != null)
            {
                if(TextUtils.isEmpty(editable))
                {
                    AppUtils.showToast(searchBar.context, "\u8BF7\u8F93\u5165\u641C\u7D22\u5185\u5BB9\uFF01", Toast.LENGTH_SHORT);
                    // Empty input consumes the Enter key. After a real search, false is returned,
                    // so the key still reaches default handling.
                    return true;
                } else
                {
                    searchBar.searchListener.onSearch(editable.toString());
                }
            }
        }
        return false;
    }
}
