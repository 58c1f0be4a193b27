package com.dorrolor.plus.smslibrary.json_objects;

/**
 * One post of the JSON-API answer: {id, content, author:{name}, categories:[...]}.
 */
public class Post {
	public int id;
	public String content;
	public Author author;
	public Categories[] categories;

	public static class Author {
		public String name;
	}

	public int getPostId() {
		return id;
	}

	public String getPostContent() {
		return content;
	}

	public String getAuthorName() {
		return author == null ? null : author.name;
	}
}
