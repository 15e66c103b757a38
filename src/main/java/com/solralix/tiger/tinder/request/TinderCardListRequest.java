/*
 * Builds and sends paged card requests whose endpoint, page size and extra parameters depend on
 * the card type given at construction. Each call creates a CardListHandler that remembers start,
 * so the handler can cache first pages and read cardType back from this object.
 */
package com.solralix.tiger.tinder.request;

import com.common.util.ScreenSize;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.loopj.android.http.RequestParams;

/**
 * @Description 卡片请求
 */
public final class TinderCardListRequest extends BaseRequest {
    int cardType;

    public TinderCardListRequest(RequestCallback callback, int type) {
        super(callback);
        cardType = type;
    }

    /**
     * Shorthand for loadCards with first 0 and no huids; those two values only reach the server
     * for type 4.
     */
    public final void loadPage(int start) {
        loadCards(start, 0, "");
    }

    public final void loadCards(int start, int first, String huids) {
        RequestParams params = new RequestParams();
        params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
        params.put("start", String.valueOf(start));
        // Page size depends on type: 20 for type 2, 24 for type 1, and 8 for every other type,
        // such as 4.
        if (cardType == 2) {
            params.put("size", "20");
        } else if (cardType == 1) {
            params.put("size", "24");
        } else {
            params.put("size", "8");
        }
        params.put("resolution", ScreenSize.resolution);

        String url = "";
        switch (cardType) {
            case 1:
                url = ApiUrls.MY_CARDS;
                break;
            case 2:
                url = ApiUrls.VIEW_CHOOSE_ME;
                break;
            // Type 3 uses the same endpoint as type 1 but requests 8 items instead of 24.
            case 3:
                url = ApiUrls.MY_CARDS;
                break;
            case 4:
                params.put("first", String.valueOf(first));
                url = ApiUrls.GET_CARDS;
                break;
            case 5:
                url = ApiUrls.CARD_GET_MEETS;
                break;
            default:
                break;
        }
        if (cardType == 4) {
            params.put("huids", huids);
        }
        ApiClient.getWithParams(url, params, new CardListHandler(this, start));
    }
}
