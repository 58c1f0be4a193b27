package com.dorrolor.plus.smslibrary.json_objects;

/**
 * Gson shape of the site's JSON-API answer: {count_total, pages, posts:[...]} (the keys read). Field names
 * match the JSON keys.
 */
public class DateBasedSmsPost {
	public int count_total;
	public int pages;
	public Post[] posts;
}
