/*
 * Keeps one process-wide list of selected UploadFile items, obtained through getFromContext, and
 * applies a toggle on an item according to the current selection model: a single picture, up to
 * nine, or unlimited. joinSelectionList routes each toggle to addSelection or removeSelection.
 * Those mark an item's upload state 1 when added and 0 when removed or cleared. Readers of the
 * lists get copies taken under the instance lock, and changing the model empties the selection.
 */
package com.solralix.tiger.upload;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadController {
	
	public static final int SELECTION_SINGLE_BIGPIC = 1;
	public static final int SELECTION_NUM_NINE = 9;
	private static final int SELECTION_NUM_INFINITY = -1;
	private int selectionModel = SELECTION_SINGLE_BIGPIC;
	
	private static PhotoUploadController uploadController;
	
	private PhotoUploadController(Context ctx) {
	}
	
	/**
	 * Creates the shared instance on first call; synchronized so two threads cannot each build
	 * one. The constructor keeps nothing from ctx.
	 */
	public static synchronized PhotoUploadController getFromContext(Context ctx) {
		if (uploadController == null) {
			uploadController = new PhotoUploadController(ctx);
		}
		return uploadController;
	}
	
	/**
	 * Strips from the given list every entry whose isValid is false and returns those entries, or
	 * null when all are valid and the list is unchanged. Example: [a, b, c] with only b invalid
	 * leaves [a, c] and returns [b].
	 */
	private static List<UploadFile> checkListForInvalid(Context ctx, List<UploadFile> uploads) {
		ArrayList<UploadFile> toBeDeleted = null;
		for (UploadFile up : uploads) {
			if (!up.isValid(ctx)) {
				if (toBeDeleted == null) {
					toBeDeleted = new ArrayList<UploadFile>();
				}
				toBeDeleted.add(up);
			}
		}
		if (toBeDeleted != null) {
			uploads.removeAll(toBeDeleted);
		}
		return toBeDeleted;
	}
	
	private final ArrayList<UploadFile> mSelectedPhotoList = new ArrayList<UploadFile>();
	private final ArrayList<UploadFile> mUploadingList = new ArrayList<UploadFile>();
	
	/**
	 * A duplicate is not added and returns false, but in every case the item is taken out of
	 * mUploadingList.
	 */
	private synchronized boolean addSelection(UploadFile selection) {
		boolean added = false;
		if (!mSelectedPhotoList.contains(selection)) {
			selection.setUploadState(1);
			mSelectedPhotoList.add(selection);
			added = true;
		}
		if (mUploadingList.contains(selection)) {
			mUploadingList.remove(selection);
		}
		
		return added;
	}
	
	/**
	 * Returns true when the selection actually changed by adding or removing the item, except in
	 * single mode where a deselect returns false. With an unrecognised model value nothing changes
	 * and false is returned.
	 */
	public boolean joinSelectionList(UploadFile selection) {
		boolean joined = false;
		// Clicking the selected picture empties the selection; clicking any other replaces it, so
		// at most one item stays selected.
		if (selectionModel == SELECTION_SINGLE_BIGPIC) {
			if (isSelected(selection)) {
				clearSelected();
				joined = false;
			}
			else {
				clearSelected();
				joined = addSelection(selection);
			}
		} else if (selectionModel == SELECTION_NUM_NINE) {
			// At the limit only removals are allowed. Example: with 9 selected, a new item returns
			// false and the list stays at 9.
			if (getSelectedCount() >= SELECTION_NUM_NINE) {
				if (isSelected(selection)) {
					joined = removeSelection(selection);
				} else {
					joined = false;
				}
			} else {
				if (isSelected(selection)) {
					joined = removeSelection(selection);
				} else {
					joined = addSelection(selection);
				}
			}
			
		} else if (selectionModel == SELECTION_NUM_INFINITY) {
			if (isSelected(selection)) {
				joined = removeSelection(selection);
			} else {
				joined = addSelection(selection);
			}
		}
		
		return joined;
	}
	
	/**
	 * Each item's state is reset to 0 before the list is emptied, so no item keeps a selected mark
	 * after clearing.
	 */
	public synchronized void clearSelected() {
		if (!mSelectedPhotoList.isEmpty()) {
			for (UploadFile up : mSelectedPhotoList) {
				up.setUploadState(0);
			}
			mSelectedPhotoList.clear();
		}
	}
	
	public synchronized List<UploadFile> getSelected() {
		return new ArrayList<UploadFile>(mSelectedPhotoList);
	}
	
	public synchronized int getSelectedCount() {
		return mSelectedPhotoList.size();
	}
	
	public synchronized List<UploadFile> getUploadingUploads() {
		return new ArrayList<UploadFile>(mUploadingList);
	}
	
	public synchronized int getUploadsCount() {
		return mUploadingList.size();
	}
	
	public synchronized boolean isSelected(UploadFile selection) {
		return mSelectedPhotoList.contains(selection);
	}
	
	/**
	 * The list is changed under the lock, but the state is reset outside it and only when the item
	 * was actually present.
	 */
	public boolean removeSelection(UploadFile selection) {
		boolean removed = false;
		synchronized (this) {
			removed = mSelectedPhotoList.remove(selection);
		}
		
		if (removed) {
			selection.setUploadState(0);
		}
		
		return removed;
	}
	
	public int getSelectionModel() {
		return selectionModel;
	}
	
	/**
	 * Switching models clears the selection, so moving from nine with 5 selected to single mode
	 * does not leave 5 selected.
	 */
	public void setSelectionModel(int model) {
		if (selectionModel != model) {
			clearSelected();
		}
		selectionModel = model;
	}
	
}
