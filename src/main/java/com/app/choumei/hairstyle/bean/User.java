/*
 * Holds the author shown with a post: id, avatar address, nickname, level and an int official
 * flag, all fixed at construction.
 */
package com.app.choumei.hairstyle.bean;

/**
 * 发帖用户
 */
public class User {
	private String userId;
	private String userHead;
	private String nickName;
	private String userLevel;
	/**
	 * isofficial stays an int as received.
	 */
	private int isofficial;

	public User(String userId, String userHead, String nickName, String userLevel, int isofficial) {
		this.userId = userId;
		this.userHead = userHead;
		this.nickName = nickName;
		this.userLevel = userLevel;
		this.isofficial = isofficial;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserHead() {
		return userHead;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public int getIsofficial() {
		return isofficial;
	}
}
