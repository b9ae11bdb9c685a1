/*
 * Carries one row of the question list: its id, game and title, the ask and answer times, whether
 * customer service has replied, and the user's mark.
 */
package com.velrito.efunfunplatformbasesdk.dto;

/**
 * One customer service question in the user's question list.
 */
public class VelritoQuestionListEntity {
	/**
	 * The case screen sends this id with the detail request when the question is expanded.
	 */
	private int id;// 问题ID
	private String gamename;// 游戏名
	private int isanswer;// 0 未回复，1 已回复
	private int mark;// 评分，0 未评
	private String time;// 提问时间
	private String answertime;// 回复时间
	private String title;// 标题

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public int getIsanswer() {
		return isanswer;
	}

	public void setIsanswer(int isanswer) {
		this.isanswer = isanswer;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAnswertime() {
		return answertime;
	}

	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
