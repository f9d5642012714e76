/*
 * Describes one downloadable hairstyle package: id, name, cover, download address, total count,
 * show-image list and two download-state flags. When a download ends, DownZipTask finds this
 * object as its button's tag, clears loadingNow and sets ifDowned from the result. The class is
 * Serializable with a fixed serialVersionUID of 1, so every field, including the list, must stay
 * serializable.
 */
package com.app.choumei.hairstyle.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发型馆分类（一个发型包）
 */
public class MoreHairsCategoryEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String category_id;
	private String category_name;
	/** 封面：网络地址，已下载时为解压目录下的路径 */
	private String img;
	private String downurl;
	private int totalnum;
	/** 该分类各发型的展示图地址 */
	private ArrayList<String> photo_shows = new ArrayList<String>();
	private boolean ifDowned;
	private boolean loadingNow;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	/**
	 * Returns the live list, not a copy; with no setter, callers fill it by adding to the list
	 * returned here.
	 */
	public ArrayList<String> getPhoto_shows() {
		return photo_shows;
	}

	public boolean isIfDowned() {
		return ifDowned;
	}

	public void setIfDowned(boolean ifDowned) {
		this.ifDowned = ifDowned;
	}

	public boolean isLoadingNow() {
		return loadingNow;
	}

	public void setLoadingNow(boolean loadingNow) {
		this.loadingNow = loadingNow;
	}
}
