/*
 * Tag catalogue parsed by Gson into a BeibeiBase wrapper: a count, a list of Tag objects and a
 * list of Long ids in have. Tag adds a mutable isSelected flag on top of its parsed name and tid.
 * Its equals and hashCode both rest on tid alone, so list lookups find a tag by id regardless of
 * its name or selection state.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class HaremTags implements Serializable {

	private int count;
	
	private List<Tag> tags;
	
	/**
	 * Stored as Long objects, the boxed form of the long type used by Tag.tid.
	 */
	private List<Long> have;

	
	
	public static BeibeiBase<HaremTags> getHaremTags(String json) {
		return GsonProvider.getGson().fromJson(json, getType());
	}

	public static Type getType() {
		return new TypeToken<BeibeiBase<HaremTags>>() {}.getType();
	}

	public int getCount() {
		return count;
	}

	public List<Long> getHave() {
		return have;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public class Tag implements Serializable{
		private String name;
		private long tid;
		private boolean isSelected;
		public String getName() {
			return name;
		}
		public long getTid() {
			return tid;
		}
		public boolean isSelected(){
			return isSelected;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setSelected(boolean isSelected){
			this.isSelected=isSelected;
		}
		public void setTid(long tid) {
			this.tid = tid;
		}
		
		@Override
		public boolean equals(Object o) {
			// Two tags are equal when their tid values match, whatever their name or isSelected,
			// so contains or remove on a list of tags matches by tid.
			if(o!=null&&o instanceof Tag){
				Tag tag=(Tag)o;
				return tag.getTid()==this.getTid();
			}
			return false;
		}
		
		/**
		 * This hashes the tid only, so two equal tags always hash the same.
		 */
		@Override
		public int hashCode() {
			// Folds the 64-bit tid into an int the same way Long.hashCode does; for example, tid 5
			// hashes to 5.
			return (int) (tid ^ (tid >>> 32));
		}
		
		
	}

}
