/*
 * Named TypeToken subclass capturing BeibeiBase<PlayGameRecordList> for Gson parsing.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;

final class PlayGameRecordListType extends TypeToken<BeibeiBase<PlayGameRecordList>> {

}
