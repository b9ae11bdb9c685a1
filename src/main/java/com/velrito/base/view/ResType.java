/*
 * Lists the resource kinds that an injected field's value can be loaded from.
 */
package com.velrito.base.view;

/**
 * The kinds of resource a {@link com.velrito.base.view.annotation.ResInject} field names.
 */
public enum ResType {
	string, stringArray, drawable, color, dimen, integer, bool, animation
}
