/*
 * Captures BeibeiBase<GiftList> as a full generic type, which GiftList.getType hands to Gson.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;

final class GiftListTypeToken extends TypeToken<BeibeiBase<GiftList>> {
}
