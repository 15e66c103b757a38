/*
 * Captures the full generic type BeibeiBase<TinderProfile> for Gson deserialization.
 */
package com.solralix.tiger.tinder.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.entity.BeibeiBase;

final class TinderProfileType extends TypeToken<BeibeiBase<TinderProfile>> {
}
