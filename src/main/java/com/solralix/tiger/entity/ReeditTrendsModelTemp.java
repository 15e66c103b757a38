/*
 * Holds one shared set of draft values: post text, uploaded photos and a sound model. It is
 * created eagerly as a single static instance, and callers read and write it through getInstance.
 */
package com.solralix.tiger.entity;

import com.solralix.tiger.upload.UploadFile;

import java.util.ArrayList;

public class ReeditTrendsModelTemp {

	private String content;

	private ArrayList<UploadFile> photos;

	private NewTrendsModel soundModel;

	/**
	 * Built once when the class loads. The private constructor leaves getInstance as the only way
	 * to reach it.
	 */
	private static ReeditTrendsModelTemp temp = new ReeditTrendsModelTemp();

	private ReeditTrendsModelTemp() {

	}

	public static ReeditTrendsModelTemp getInstance() {
		return temp;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<UploadFile> getPhotos() {
		return photos;
	}

	public NewTrendsModel getSoundModel() {
		return soundModel;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPhotos(ArrayList<UploadFile> photos) {
		this.photos = photos;
	}

	public void setSoundModel(NewTrendsModel soundModel) {
		this.soundModel = soundModel;
	}

	public void clear() {
	}

}
