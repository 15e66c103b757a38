/*
 * Named TypeToken subclass that captures the full generic type BeibeiBase<PlateAttach> for Gson.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;

final class PlateAttachType extends TypeToken<BeibeiBase<PlateAttach>> {
	
}
