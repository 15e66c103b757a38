/*
 * Gson target whose model list stays null if the reply has no model key.
 */
package com.solralix.tiger.entity;

import java.util.List;

/**
 * Attachment of the category list reply.
 */
public class CategoryModel {
	private List<Category> model;

	public List<Category> getModel() {
		return model;
	}
}
