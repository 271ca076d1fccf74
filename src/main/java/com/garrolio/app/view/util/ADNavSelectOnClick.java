/*
 * Single-method callback, so a lambda or anonymous class can serve as the listener.
 */
package com.garrolio.app.view.util;

/**
 * ADNavView 选中某个标签时回调，index 为标签的下标
 */
public interface ADNavSelectOnClick {
	void select(String title, int index);
}
