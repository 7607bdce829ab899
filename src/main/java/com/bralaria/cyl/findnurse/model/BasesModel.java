/*
 * Generic response envelope like BaseModel, except that resultcode is an int rather than a String.
 */
package com.bralaria.cyl.findnurse.model;

import java.io.Serializable;

public class BasesModel<T> implements Serializable {
	/**
	 * Uses the same serialVersionUID value as BaseModel.
	 */
	private static final long serialVersionUID = 6753210234564872868L;

	public String msg;

	public T result;
	public int resultcode;
}
