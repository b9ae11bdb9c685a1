/*
 * Plain holder for a recharge entry: its type, language, image and jump addresses, gold prefix and
 * region code, each with a getter and setter that store values as given, so unset fields stay 0 or
 * null.
 */
package com.velrito.efunfunplatformbasesdk.dto;

public class VelritoPayEntry {
	private int type;// 充值入口类型
	private String language;// 当前语言
	private String pic_url;// 要加载的图片地址
	private String skip_url;// 要跳转的地址
	private String gold_code;// 金币前缀
	private String areacode;// 地域号码
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getSkip_url() {
		return skip_url;
	}

	public void setSkip_url(String skip_url) {
		this.skip_url = skip_url;
	}

	public String getGold_code() {
		return gold_code;
	}

	public void setGold_code(String gold_code) {
		this.gold_code = gold_code;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	
}
