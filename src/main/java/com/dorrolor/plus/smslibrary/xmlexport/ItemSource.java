/*
 * Contract for anything that produces a list of export items.
 */
package com.dorrolor.plus.smslibrary.xmlexport;

import java.util.List;

public interface ItemSource {
	List<ExportItem> fetchItems();
}
