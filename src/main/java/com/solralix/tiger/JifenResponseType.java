/*
 * Gson TypeToken subclass that captures BeibeiBase<JifenList>, so
 * JifenDetailResponseHandler.parseResponse can deserialize the generic type despite erasure.
 */
package com.solralix.tiger;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.JifenList;

final class JifenResponseType extends TypeToken<BeibeiBase<JifenList>> {
    final JifenDetailResponseHandler outer;

    JifenResponseType(JifenDetailResponseHandler handler) {
        super();
        this.outer = handler;
    }
}
