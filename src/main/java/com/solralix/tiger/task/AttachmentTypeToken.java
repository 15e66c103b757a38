/*
 * Subclassing TypeToken with a concrete argument lets Gson recover the full
 * BeibeiBase<InfoAttachment> type at runtime through getType.
 */
package com.solralix.tiger.task;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.InfoAttachment;

final class AttachmentTypeToken extends TypeToken<BeibeiBase<InfoAttachment>>{

	final AttachmentLoadTask owner;
	
	AttachmentTypeToken(AttachmentLoadTask owner) {
		this.owner = owner;
	}

}
