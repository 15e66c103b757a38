/*
 * Gson TypeToken subclass that captures the generic type ArrayList<RankEntity>. Gson can then
 * deserialize a JSON array into that list type despite erasure.
 */
package com.solralix.tiger;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.entity.RankEntity;

import java.util.ArrayList;

final class RankListTypeToken extends TypeToken<ArrayList<RankEntity>> {
    final TempRankActivity activity;

    RankListTypeToken(TempRankActivity tempRankActivity) {
        activity = tempRankActivity;
    }
}
