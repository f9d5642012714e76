/*
 * Pairs a hairstyle category id with its count of new hairstyles, the values DatabaseService
 * stores in hair_category.
 */
package com.app.choumei.hairstyle.bean;

/**
 * 发型分类，newAddCount 为未下载的新发型数
 */
public class HairstyleCategory {
	private String id;
	private int newAddCount;

	public HairstyleCategory(String id, int newAddCount) {
		this.id = id;
		this.newAddCount = newAddCount;
	}

	public String getId() {
		return id;
	}

	public int getNewAddCount() {
		return newAddCount;
	}

	/**
	 * Only the count can change after construction; the id stays fixed.
	 */
	public void setNewAddCount(int newAddCount) {
		this.newAddCount = newAddCount;
	}
}
