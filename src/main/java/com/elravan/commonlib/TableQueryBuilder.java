/*
 * Joins column definitions with commas into a CREATE TABLE IF NOT EXISTS statement.
 */
package com.elravan.commonlib;

import android.text.TextUtils;

import java.util.List;

public class TableQueryBuilder {

	public String buildCreateTable(String table, List<String> cols) {
		return "CREATE TABLE IF NOT EXISTS " + table + " (" + TextUtils.join(", ", cols) + ")";
	}
}
