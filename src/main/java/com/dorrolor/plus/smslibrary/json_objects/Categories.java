package com.dorrolor.plus.smslibrary.json_objects;

/**
 * One category of a post: {id, title, description, parent}.
 */
public class Categories {
	public int id;
	public String title;
	public String description;
	public int parent;

	public int getCatItemId() {
		return id;
	}

	public String getCatDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}
}
