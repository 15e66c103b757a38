/*
 * Captures the full generic type BeibeiBase<TinderCardMsg> for Gson deserialization.
 */
package com.solralix.tiger.tinder.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.entity.BeibeiBase;

final class TinderCardMsgType extends TypeToken<BeibeiBase<TinderCardMsg>> {
}
