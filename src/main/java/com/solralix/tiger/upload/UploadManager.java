/*
 * Process-wide singleton that holds the photo selection for uploads. The mode decides how toggle
 * behaves: 1 keeps at most one file, 9 at most nine, and -1 has no cap; changing the mode clears
 * the selection. select and deselect set each file's upload state to 1 or 0, and selecting a file
 * also drops it from the pending list.
 */
package com.solralix.tiger.upload;

import java.util.ArrayList;
import java.util.List;

public final class UploadManager {

	private static UploadManager instance = null;

	private final ArrayList<UploadFile> selected;

	private final ArrayList<UploadFile> pending;

	private int mode;

	private UploadManager() {
		this.mode = 1;
		this.selected = new ArrayList<UploadFile>();
		this.pending = new ArrayList<UploadFile>();
	}

	public static synchronized UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		return instance;
	}

	public final void setMode(final int mode) {
		if (this.mode != mode) {
			clearSelection();
		}
		this.mode = mode;
	}

	/**
	 * In mode 1, toggling the selected file clears everything and returns false. In mode 9 with
	 * nine files chosen, an unselected file is not added and false is returned. Any other mode
	 * value changes nothing and returns false.
	 */
	public final boolean toggle(UploadFile file) {
		boolean valid = false;
		if (mode == 1) {
			if (isSelected(file)) {
				clearSelection();
			} else {
				clearSelection();
				valid = select(file);
			}
		} else if (mode == 9) {
			if (getSelectedCount() < 9) {
				if (!isSelected(file)) {
					valid = select(file);
				} else {
					valid = deselect(file);
				}
			} else {
				if (isSelected(file)) {
					valid = deselect(file);
				} else {
					valid = false;
				}
			}
		} else if (mode == -1) {
			if (!isSelected(file)) {
				valid = select(file);
			} else {
				valid = deselect(file);
			}
		}
		return valid;
	}

	/**
	 * A file that is already selected returns false and keeps its state, but it is still removed
	 * from pending.
	 */
	public synchronized boolean select(final UploadFile file) {
		boolean valid = true;
		if (!selected.contains(file)) {
			file.setUploadState(1);
			selected.add(file);
		} else {
			valid = false;
		}

		if (pending.contains(file)) {
			pending.remove(file);
		}

		return valid;
	}

	public final boolean deselect(final UploadFile file) {
		boolean valid = false;
		synchronized (this) {
			valid = selected.remove(file);
		}

		if (valid) {
			file.setUploadState(0);
		}

		return valid;
	}

	public final synchronized void clearSelection() {
		if (!selected.isEmpty()) {
			for (final UploadFile file : selected) {
				file.setUploadState(0);
			}
			selected.clear();
		}
	}

	public final synchronized int getSelectedCount() {
		return selected.size();
	}

	public final synchronized List<UploadFile> getSelected() {
		// 返回列表副本,防止对原来的列表执行修改。
		return new ArrayList<UploadFile>(selected);
	}

	public final synchronized boolean isSelected(final UploadFile file) {
		return selected.contains(file);
	}

}
