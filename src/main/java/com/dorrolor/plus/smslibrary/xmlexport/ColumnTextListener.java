package com.dorrolor.plus.smslibrary.xmlexport;

import android.sax.EndTextElementListener;

class ColumnTextListener implements EndTextElementListener {

	final XmlExportParser parser;
	final ExportItem item;

	ColumnTextListener(XmlExportParser parser, ExportItem item) {
		this.parser = parser;
		this.item = item;
	}

	@Override
	public void end(String body) {
		// only the second column of a table row holds the text
		if(XmlExportParser.columnIndex == 1)
		item.setText(body);
		// Every column advances the count, kept or not, so indexes restart at zero for each table.
		XmlExportParser.columnIndex++;
	}
}
