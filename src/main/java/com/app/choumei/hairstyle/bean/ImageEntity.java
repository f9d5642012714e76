/*
 * Holds one post image address with its width and height kept as the strings they arrived in, so
 * callers must parse them.
 */
package com.app.choumei.hairstyle.bean;

/**
 * 帖子图片，宽高为字符串
 */
public class ImageEntity {
	private String img;
	private String imgWidth;
	private String imgHeight;

	public ImageEntity(String img, String imgWidth, String imgHeight) {
		this.img = img;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
	}

	public String getImg() {
		return img;
	}

	public String getImgWidth() {
		return imgWidth;
	}

	public String getImgHeight() {
		return imgHeight;
	}
}
