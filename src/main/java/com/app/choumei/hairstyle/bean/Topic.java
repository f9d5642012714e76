/*
 * Holds one post: its id, title, time, tag, two int flags, the posting User and its images. Every
 * value except the image list is fixed at construction.
 */
package com.app.choumei.hairstyle.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子（话题）
 */
public class Topic {
	private String post_id;
	private String name;
	private long add_time;
	private String post_tag_id;
	private String post_tag;
	/**
	 * ismine and istop stay ints as received and are not turned into booleans.
	 */
	private int ismine;
	private int istop;
	private User user;
	/**
	 * Starts empty; getImages hands out this same list, so images are added through it.
	 */
	private ArrayList<TopicImage> images = new ArrayList<TopicImage>();

	public Topic(String post_id, String name, long add_time, String post_tag_id, String post_tag,
			int ismine, int istop, User user) {
		this.post_id = post_id;
		this.name = name;
		this.add_time = add_time;
		this.post_tag_id = post_tag_id;
		this.post_tag = post_tag;
		this.ismine = ismine;
		this.istop = istop;
		this.user = user;
	}

	public String getPost_id() {
		return post_id;
	}

	public String getName() {
		return name;
	}

	public long getAdd_time() {
		return add_time;
	}

	public String getPost_tag_id() {
		return post_tag_id;
	}

	public String getPost_tag() {
		return post_tag;
	}

	public int getIsmine() {
		return ismine;
	}

	public int getIstop() {
		return istop;
	}

	public User getUser() {
		return user;
	}

	public List<TopicImage> getImages() {
		return images;
	}
}
