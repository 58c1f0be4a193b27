/*
 * Holds one exported record (id, text, bookmark, lang) with field-by-field equality and hashing.
 * Only text has a setter, which the XML parser's column listener calls, and copy snapshots that
 * text into a fresh object.
 */
package com.dorrolor.plus.smslibrary.xmlexport;

public class ExportItem implements Comparable {
	private int id;
	private String text;
	private int lang, bookmark;

	@Override
	public int compareTo(Object another) {
		ExportItem target = (ExportItem) another;
		return compareWith(target);
	}

	public int compareWith(ExportItem target) {
		return 1;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns a new item that carries only this text; id, lang and bookmark are set to 0 in the
	 * copy.
	 */
	public ExportItem copy() {
		ExportItem item = new ExportItem();
		item.id = 0;
		item.text = this.text;
		item.lang = 0;
		item.bookmark = 0;

		return item;
	}

	@Override
	public String toString() {
		return "Id: " + id +
				"\nTT: " + text +
				"\nBookmark: " + bookmark +
				"\nLang: " + lang;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each field folds in as result = 31 * result + value, with null text counting as 0; items
		// equal under equals hash the same because both methods use the same four fields.
		result = prime * result + ((id == 0) ? 0 : id);
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime * result + ((bookmark == 0) ? 0 : bookmark);
		result = prime * result + ((lang == 0) ? 0 : lang);

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExportItem el = (ExportItem) obj;
		if (id == 0) {
			if (el.id != 0)
				return false;
		} else if (id != el.id)
			return false;

		if (text == null) {
			if (el.text != null)
				return false;
		} else if (!text.equals(el.text))
			return false;

		if (bookmark == 0) {
			if (el.bookmark != 0)
				return false;
		} else if (bookmark != el.bookmark)
			return false;

		if (lang == 0) {
			if (el.lang != 0)
				return false;
		} else if (lang != el.lang)
			return false;

		return true;
	}
}
