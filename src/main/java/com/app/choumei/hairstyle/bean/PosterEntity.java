/*
 * Holds one poster group as HairScanImpl parses it: group id, name, cover address, add time and
 * cover size.
 */
package com.app.choumei.hairstyle.bean;

/**
 * 找发型海报（一组发型）
 */
public class PosterEntity {
	private String groupId;
	private String name;
	private String img;
	private String add_time;
	/** 封面宽高（像素），定瀑布流格子的高度 */
	private int width;
	private int height;

	/**
	 * Width and height are 0 when the reply lacks them, so any layout that divides by them must
	 * handle 0.
	 */
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
