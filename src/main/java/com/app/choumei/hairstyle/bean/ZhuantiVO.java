/*
 * Holds one hairstyle feature: category id, title, image, short text and add time; only the title,
 * image and text can be read back.
 */
package com.app.choumei.hairstyle.bean;

/**
 * 找发型专题
 */
public class ZhuantiVO {
	private String category_id;
	private String name;
	private String img;
	private String brief;
	private String add_time;

	public ZhuantiVO(String category_id, String name, String img, String brief, String add_time) {
		this.category_id = category_id;
		this.name = name;
		this.img = img;
		this.brief = brief;
		this.add_time = add_time;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getBrief() {
		return brief;
	}
}
