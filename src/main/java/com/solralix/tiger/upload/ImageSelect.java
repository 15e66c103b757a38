/*
 * Declares two no-argument callbacks, one for cancelling a selection and one for completing it.
 */
package com.solralix.tiger.upload;

public interface ImageSelect {
	
	void selectCancel();
	
	void selectDone();

}
