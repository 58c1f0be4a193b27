/*
 * Downloads an XML export and turns each table element into one ExportItem holding the text of its
 * second column. Parsing is driven by callbacks: ColumnTextListener counts columns through the
 * static columnIndex and writes into one shared item. TableEndListener copies that item into the
 * result list and resets the count.
 */
package com.dorrolor.plus.smslibrary.xmlexport;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class XmlExportParser extends HttpSource {
	private static String emptyValue = "", emptyName = "";
	/**
	 * Static, so it is shared with both listeners and across instances; it is reset to 0 at each
	 * table end.
	 */
	static int columnIndex = 0;

	public XmlExportParser(String url, Context context) {
		super(url, context);
	}

	@Override
	public List<ExportItem> fetchItems() {

		// One mutable item is reused for every row, which is why each table end stores a copy.
		final ExportItem item = new ExportItem();

		RootElement root = new RootElement(emptyValue, "sm_xml_export");
		final List<ExportItem> items = new ArrayList<ExportItem>();

		Element resource = root.getChild(emptyValue, "database");

		Element entry = resource.getChild(emptyValue, "table");
		entry.setEndElementListener(new TableEndListener(this, items, item));

		Element title = entry.getChild(emptyValue, "column");
		title.setEndTextElementListener(new ColumnTextListener(this, item));

		// Every failure is rethrown unchecked; an opened stream is closed either way.
		try {
			Xml.parse(openStream(), Xml.Encoding.UTF_8,
					root.getContentHandler());
		} catch (AssertionError e) {
			throw new RuntimeException(e);
		} catch (SocketTimeoutException e) {
			throw new RuntimeException(e);
		} catch (SocketException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (stream != null)
				close();
		}
		return items;
	}
}
