/*
 * Immutable result of one request. data is the action's map itself, so later writes to that map
 * show here, and serializing a Form needs every value in the map to be serializable.
 */
package com.velrito.base.core;

import java.io.Serializable;
import java.util.Map;

/**
 * The result an action hands to its observers: the request type, the action's map and whether
 * the request succeeded.
 */
public class Form implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int requestType;
	private final Map<String, Object> data;
	private final boolean success;

	public Form(int requestType, Map<String, Object> data, boolean success) {
		this.requestType = requestType;
		this.data = data;
		this.success = success;
	}

	public int getRequestType() {
		return requestType;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public boolean isSuccess() {
		return success;
	}
}
