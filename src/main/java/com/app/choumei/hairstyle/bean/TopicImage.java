package com.app.choumei.hairstyle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一张图片：大图、缩略图及其尺寸（传给看大图的页面）
 */
public class TopicImage implements Parcelable {
	private String img;
	private String thumbimg;
	private int width;
	private int height;
	private int thumbwidht;
	private int thumbheight;

	public void setImg(String img) {
		this.img = img;
	}

	public void setThumbimg(String thumbimg) {
		this.thumbimg = thumbimg;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setThumbwidht(int thumbwidht) {
		this.thumbwidht = thumbwidht;
	}

	public void setThumbheight(int thumbheight) {
		this.thumbheight = thumbheight;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(img);
		dest.writeString(thumbimg);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(thumbwidht);
		dest.writeInt(thumbheight);
	}

	public static final Parcelable.Creator<TopicImage> CREATOR = new Parcelable.Creator<TopicImage>() {
		@Override
		public TopicImage createFromParcel(Parcel in) {
			TopicImage image = new TopicImage();
			image.img = in.readString();
			image.thumbimg = in.readString();
			image.width = in.readInt();
			image.height = in.readInt();
			image.thumbwidht = in.readInt();
			image.thumbheight = in.readInt();
			return image;
		}

		@Override
		public TopicImage[] newArray(int size) {
			return new TopicImage[size];
		}
	};
}
