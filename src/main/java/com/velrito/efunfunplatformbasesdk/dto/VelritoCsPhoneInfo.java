/*
 * Holds one line of the customer service phone list; the center screen formats each row as the
 * area followed by the number.
 */
package com.velrito.efunfunplatformbasesdk.dto;

/**
 * One customer service phone line: its number and the area it serves.
 */
public class VelritoCsPhoneInfo {
	private String phoneNumner;// 电话号码
	private String area;// 地区

	public String getPhoneNumner() {
		return phoneNumner;
	}

	public void setPhoneNumner(String phoneNumner) {
		this.phoneNumner = phoneNumner;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
