/*
 * Carries one operation's outcome: a payload, a success flag, an error code and error text. A new
 * instance starts with connection false, code 0 and a null result and null text, so each producer
 * sets the fields it needs.
 */
package com.garrolio.app.netutil;

/**
 * 一次请求（或数据库读取）的结果：connection 为 true 表示成功（读数据库时表示找到了数据）
 */
public class HttpResultObject<T> {
	private T result;
	private boolean connection;
	private int errorCode;
	private String errorInfo;

	/** 未设置结果时返回 dflt */
	public T getResult(T dflt) {
		// Lets callers pass a default, such as an empty list, instead of checking for null.
		return result == null ? dflt : result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public boolean isConnection() {
		return connection;
	}

	public void setConnection(boolean connection) {
		this.connection = connection;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
