/*
 * Holds one hairstyle picture of a category and a flag telling whether it is downloaded, all three
 * fixed at construction.
 */
package com.app.choumei.hairstyle.bean;

/**
 * 发型馆分类中的一款发型图
 */
public class MoreHairImgShowEntity {
	private String cate_id;
	private String photo_show;
	private boolean ifDowned;

	public MoreHairImgShowEntity(String cate_id, String photo_show, boolean ifDowned) {
		this.cate_id = cate_id;
		this.photo_show = photo_show;
		this.ifDowned = ifDowned;
	}

	public String getCate_id() {
		return cate_id;
	}

	public String getPhoto_show() {
		return photo_show;
	}

	public boolean isIfDowned() {
		return ifDowned;
	}
}
