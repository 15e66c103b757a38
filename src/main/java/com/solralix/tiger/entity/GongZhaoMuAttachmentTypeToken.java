/*
 * Captures BeibeiBase<GongZhaoMuAttachment> as a full generic type for
 * GongZhaoMuAttachment.getType.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;

final class GongZhaoMuAttachmentTypeToken extends TypeToken<BeibeiBase<GongZhaoMuAttachment>> {
}
