/*
 * At each table end, stores a copy of the shared item and resets the column counter for the next
 * row.
 */
package com.dorrolor.plus.smslibrary.xmlexport;

import android.sax.EndElementListener;

import java.util.List;

class TableEndListener implements EndElementListener {
	final XmlExportParser parser;
	final List items;
	final ExportItem item;

	TableEndListener(XmlExportParser parser, List items, ExportItem item) {
		this.parser = parser;
		this.items = items;
		this.item = item;
	}

	@Override
	public void end() {
		items.add(item.copy());
		XmlExportParser.columnIndex = 0;
	}
}
