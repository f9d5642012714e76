/*
 * Holds one hairstyle with its show image and try-on image; the category id is not in the
 * constructor and must be set before DatabaseService.saveHairDownload stores it.
 */
package com.app.choumei.hairstyle.bean;

/**
 * 一款发型：展示图和试戴图（试戴图为相对地址）
 */
public class HairstyleVO {
	private String id;
	private String pShow;
	private String pTry;
	private String categoryID;

	public HairstyleVO(String id, String pShow, String pTry) {
		this.id = id;
		this.pShow = pShow;
		this.pTry = pTry;
	}

	public String getId() {
		return id;
	}

	public String getpShow() {
		return pShow;
	}

	public String getpTry() {
		return pTry;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}
}
