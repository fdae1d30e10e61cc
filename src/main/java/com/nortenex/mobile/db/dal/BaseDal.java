/*
 * Abstract base whose subclasses turn an Android database Cursor into objects.
 */
package com.nortenex.mobile.db.dal;

import android.database.Cursor;

public abstract class BaseDal {

	/**
	 * Each subclass defines this Cursor-to-object conversion.
	 */
	protected abstract Object cur2obj(Cursor cursor);
}
