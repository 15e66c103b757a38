/*
 * Gson TypeToken subclass that captures BeibeiBase<JifenList>, so the generic type is still
 * available at runtime for deserialization despite erasure.
 */
package com.solralix.tiger;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.JifenList;

final class JifenActivityType extends TypeToken<BeibeiBase<JifenList>> {
    final JifenDetailActivity activity;

    JifenActivityType(JifenDetailActivity activity) {
        super();
        this.activity = activity;
    }
}
