/*
 * Robolectric tests that drive the SMS content provider through the app's ContentResolver, using
 * paths under the provider's authority. query() flattens a cursor into a string such as "[11|3,
 * 12|2]" so that a whole result set is compared in one assertion. categories() orders every
 * category row by numeric id, and notified() lists the URIs the provider reported as changed. The
 * tests cover query, insert, bulkInsert, update, delete and getType for each path pattern, plus
 * the refusal of an unknown path. The expected strings assume the rows each test starts with.
 */
package com.dorrolor.plus.smslibrary.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dorrolor.plus.smslibrary.activity.SMSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SMSContentProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private static Uri uri(String path) {
		// Every path is appended to the provider's content authority.
		return Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/" + path);
	}

	/** The rows of a query, the named columns joined by "|" ("null" for no cursor). */
	private String query(String path, String[] columns, String where, String... args) {
		// A call with no args passes null selection args. A single (String) null still makes a
		// one-element array holding null.
		Cursor c = resolver.query(uri(path), columns, where, args.length == 0 ? null : args, null);
		// "null" for a missing cursor keeps it distinct from "[]", an empty result.
		if (c == null)
			return "null";
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			String[] row = new String[columns.length];
			for (int i = 0; i < row.length; i++)
				row[i] = c.getString(c.getColumnIndexOrThrow(columns[i]));
			rows.add(String.join("|", row));
		}
		c.close();
		// List.toString gives rows as "[a|b, c|d]", or "[]" when there are none.
		return rows.toString();
	}

	private static final String[] COUNTS = { "cat_id", "sms_count" };

	/** cat_id|sms_count of a category list. */
	private String counts(String path) {
		return query(path, COUNTS, null);
	}

	/** The cat_id (and the other named columns) of every category, by id. */
	private List<String> categories(String... columns) {
		// cat_id always comes first, so each row can be sorted by it.
		String[] cols = new String[columns.length + 1];
		cols[0] = "cat_id";
		System.arraycopy(columns, 0, cols, 1, columns.length);
		String rows = query("all_categories", cols, null);
		// Strips the surrounding brackets and splits on ", ", so "[10|x, 11|y]" becomes the list
		// "10|x", "11|y".
		List<String> list = new ArrayList<String>(Arrays.asList(rows.substring(1, rows.length() - 1).split(", ")));
		// Sorts numerically on the first field, so 32 comes before 40 and 372 comes last, not in
		// string order.
		list.sort((a, b) -> Integer.parseInt(a.split("\\|")[0]) - Integer.parseInt(b.split("\\|")[0]));
		return list;
	}

	private static ContentValues values(Object... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		return v;
	}

	private List<Uri> notified() {
		List<Uri> uris = new ArrayList<Uri>();
		// Collects the URIs in the order the shadow resolver recorded them.
		for (ShadowContentResolver.NotifiedUri n : shadowOf(resolver).getNotifiedUris())
			uris.add(n.uri);
		return uris;
	}

	@Test
	public void categoryListsFollowParentBookmarkAndVisibility() {
		// The top-level list comes back in the order 10, 30, 20, and that order is asserted as
		// returned.
		assertEquals("[10|1, 30|1, 20|1]", counts("smscategory"));
		assertEquals("[11|3, 12|2, 372|0]", counts("smscategory/parent/10"));
		assertEquals("[11|1, 21|1, 31|1, 12|1]", counts("smscategory/fav"));
		assertEquals("[11|1, 12|1]", counts("smsfav/10"));
		// The eleven starting categories, sorted by id.
		assertEquals("[10, 11, 12, 20, 21, 22, 23, 30, 31, 32, 372]", categories().toString());

		// hiding a category (spare_1) and bookmarking one take them off the child list
		assertEquals(1, resolver.update(uri("all_categories"), values("spare_1", 1), "cat_id=11", null));
		// An update on all_categories reports a change on the smscategory list URI.
		assertTrue(notified().contains(uri("smscategory")));
		assertEquals(1, resolver.update(uri("smscategory"), values("bookmark", 1), "cat_id=12", null));
		// After hiding 11 and bookmarking 12, only 372 remains under parent 10.
		assertEquals("[372|0]", counts("smscategory/parent/10"));
		assertEquals("[12|2]", counts("smscategoryhide/1"));
		// The two hide lists split the eleven categories: /1 gives one row and /0 gives ten.
		assertEquals(10, query("smscategoryhide/0", COUNTS, null).split(", ").length);
	}

	@Test
	public void messageQueriesByCategoryPostAndTime() {
		String[] cols = { "post_id", "cat_id" };
		assertEquals("[1004|11, 1005|11, 1006|11]", query("smscategory/11", cols, null));
		// limit/0 returns the same rows as the plain category path.
		assertEquals("[1004|11, 1005|11, 1006|11]", query("smscategory/11/limit/0", cols, null));
		// The sort order passed to a post query is applied, so "post_id desc" reverses the list.
		Cursor c = resolver.query(uri("smscategory/11/post"), cols, null, null, "post_id desc");
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext())
			rows.add(c.getString(0) + "|" + c.getString(1));
		c.close();
		assertEquals("[1006|11, 1005|11, 1004|11]", rows.toString());
		// Rows from post/5 carry _id 4 to 6 for the posts 1004 to 1006 listed above.
		assertEquals("[4|11, 5|11, 6|11]", query("smscategory/11/post/5", new String[] { "_id", "cat_id" }, null));
		try {
			query("smscategory/11/post/5", new String[] { "user_name" }, null);
			// The query must throw for a column outside the provider's projection.
			fail("user_name is not in the projection map");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals("[4|You are the friend<br/>I would pick again and again.]",
				query("smspost/1004", new String[] { "_id", "sms_body" }, null));
		// Category 0 holds posts 1021 to 1023.
		assertEquals("[1021, 1022, 1023]", query("smspost", new String[] { "post_id" }, "cat_id = ?", "0"));
		assertEquals("[10, 20, 30, 11, 12, 21, 22, 23, 31, 32, 0]", query("smsfav", new String[] { "cat_id" }, null));
		// An aggregate expression is accepted as the projection column.
		assertEquals("[1370079200]", query("smsupdatetime", new String[] { "MAX(sms_update_time)" }, null));
		// The blog-category table starts empty.
		assertEquals("[]", query("wpcategries", new String[] { "category_name" }, null));
	}

	@Test
	public void searchAndSuggestionsSkipUncategorisedMessages() {
		// "day" is also in two messages of category 0, which has no category row
		String[] postId = { "post_id" };
		assertEquals("[1002, 1003, 1007, 1008, 1009, 1010, 1014, 1015]", query("search", postId, null, "day"));
		// A null search term yields an empty list, not a missing cursor.
		assertEquals("[]", query("search", postId, null, (String) null));

		// A null projection takes the suggestion cursor's own columns. Columns 1 to 5 are read
		// below.
		Cursor c = resolver.query(uri(SearchManager.SUGGEST_URI_PATH_QUERY), null, null, new String[] { "day" }, null);
		// The suggestions count the same eight messages as the search above.
		assertEquals(8, c.getCount());
		c.moveToFirst();
		assertEquals(Arrays.asList("day", "Another year older\nand still great. Happy birthday!", "day", Intent.ACTION_VIEW, "_-1"),
				Arrays.asList(c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
		c.moveToLast();
		assertEquals("Every day is a fresh page.\nWrite something kind on it.", c.getString(2));
		c.close();
		// A query for "da" returns no cursor at all, unlike the search path's empty list.
		assertEquals("null", query(SearchManager.SUGGEST_URI_PATH_QUERY, postId, null, "da"));
		assertEquals("null", query(SearchManager.SUGGEST_URI_PATH_SHORTCUT, postId, null));
	}

	@Test
	public void insertsCategoriesPostsAndBlogCategories() {
		String[] cols = { "post_id", "cat_id", "sms_body" };
		// The insert returns the category list URI, not a row URI.
		assertEquals(uri("smscategory"), resolver.insert(uri("smscategory"), values("cat_id", 500, "sms_cat_name", "New")));
		ContentValues post = values("post_id", 777, "cat_id", 500, "sms_body", "Body");
		resolver.insert(uri("smscategory/500/post"), post);
		// The provider rewrites the caller's ContentValues: after the insert they hold only cat_id
		// and post_id 24.
		assertEquals("cat_id=500 post_id=24", post.toString());
		assertEquals("[777|500|Body]", query("smscategory/500", cols, null));
		assertTrue(categories("sms_cat_name").contains("500|New"));
		resolver.insert(uri("wpcategries"), values("blog_id", "b", "wp_id", 3, "category_name", "Blog"));
		assertEquals("[Blog]", query("wpcategries", new String[] { "category_name" }, null));

		// a category's message URIs store nothing and tell the category lists to reload
		assertEquals(uri("smscategory/1"), resolver.insert(uri("smscategory/11/post/1"), values("post_id", 778)));
		assertTrue(notified().contains(uri("smscategory/1")));
		assertEquals("[]", query("smspost", cols, "post_id = 778"));
	}

	@Test
	public void bulkInsertStoresSyncedPostsWithTheirCategories() {
		// Cleared so that afterwards the set holds only the ids this bulk insert adds.
		SMSApplication.visibleCategoryIds.clear();
		ContentValues one = values("cat_count_content", 1, "cat_id", 600, "parent_id", 10, "sms_cat_name", "Six",
				"description", "six", "post_id", 9001, "sms_body", "one");
		// With cat_count_content 2, the second category's keys carry the suffix 1.
		ContentValues two = values("cat_count_content", 2, "cat_id", 601, "parent_id", 10, "sms_cat_name", "A",
				"description", "a", "cat_id1", 602, "parent_id1", 20, "sms_cat_name1", "B", "description1", "b",
				"post_id", 9002, "sms_body", "two");
		// A copy of the first row, used to repeat the same post.
		ContentValues again = new ContentValues(one);
		// Only one row counts. Post 9002 never reaches smspost and the repeat of 9001 is not
		// counted, yet the categories of both rows are added.
		assertEquals(1, resolver.bulkInsert(uri("smspost"), new ContentValues[] { one, two, again }));
		assertEquals("[9001|600|one]", query("smspost", new String[] { "post_id", "cat_id", "sms_body" }, "post_id > 9000"));
		// New category 600 counts its one post. Category 601 has no post because 9002 was not
		// stored.
		assertEquals("[601|0, 11|3, 12|2, 372|0, 600|1]", counts("smscategory/parent/10"));
		assertEquals("[602|0, 23|2, 21|3, 22|2]", counts("smscategory/parent/20"));
		// The visible set holds the three new categories and parent 10, but not parent 20.
		assertEquals(new java.util.HashSet<Integer>(Arrays.asList(600, 601, 602, 10)), SMSApplication.visibleCategoryIds);

		ContentValues seven = values("cat_id", 700, "sms_cat_name", "Seven");
		// The return is 0, yet category 700 is stored once, as the sublist below shows.
		assertEquals(0, resolver.bulkInsert(uri("smscategory"), new ContentValues[] { seven, seven }));
		// Bulk insert on a single-category path stores nothing: 701 never appears.
		assertEquals(0, resolver.bulkInsert(uri("smscategory/11"), new ContentValues[] { values("cat_id", 701) }));
		// Indices 11 to 14 are the rows after the eleven starting categories.
		assertEquals("[600, 601, 602, 700]", categories().subList(11, 15).toString());
	}

	@Test
	public void updatesEditBookmarkAndStoreMultiCategoryPosts() {
		String[] cols = { "_id", "sms_body", "bookmark" };
		assertEquals(1, resolver.update(uri("smsfav/5"), values("sms_body", "<p>Edited</p>"), "_id=5", null));
		assertEquals(1, resolver.update(uri("smscategory/11"), values("bookmark", 1), "_id=4", null));
		// A bookmark update on a category path reports a change on that category's limit/0 URI.
		assertTrue(notified().contains(uri("smscategory/11/limit/0")));
		assertEquals("[4|You are the friend<br/>I would pick again and again.|1, 5|<p>Edited</p>|0, "
				+ "6|Thank you for every laugh<br/>and every long talk.|0]", query("smscategory/11", cols, null));

		// a post of several categories: each category stored (2322 under 2249), the post keeps the list
		assertEquals(24, resolver.update(uri("smspost"),
				values("cat_id", "2322,40", "sms_cat_name", "Old,Funny", "post_id", 888, "sms_body", "multi"), null, null));
		// Category 2322 is not listed by its own id. Categories 40 and 2249 are added, and 2249
		// carries the name New Year SMS.
		assertEquals("[40|Funny, 372|More Messages, 2249|New Year SMS]", categories("sms_cat_name").subList(10, 13).toString());
		// The post keeps the full comma-separated list as its cat_id.
		assertEquals("[24|2322,40]", query("smspost", new String[] { "_id", "cat_id" }, "post_id = 888"));
	}

	@Test
	public void deletesPostsAndTheCategoryTheyEmpty() {
		String[] postId = { "post_id" };
		assertEquals(1, resolver.delete(uri("smspost/8"), "_id=8", null));
		assertEquals(1, resolver.delete(uri("smscategory/11/post/4"), "_id=4", null));
		// the last message of Missing You takes its category with it
		assertEquals(1, resolver.delete(uri("smscategory/12/post/7"), "_id=7", null));
		assertEquals("[10, 11, 20]", categories().subList(0, 3).toString());
		assertTrue(notified().contains(uri("smscategory/12")));
		assertEquals("[1005, 1006]", query("smscategory/11", postId, null));

		// Deleting by cat_id on the category path removes its two remaining posts, 1005 and 1006.
		assertEquals(2, resolver.delete(uri("smscategory/11"), "cat_id=11", null));
		// On the list path, the same selection removes the category row itself.
		assertEquals(1, resolver.delete(uri("smscategory"), "cat_id=11", null));
		// The update-time path deletes posts by its selection, here post 1001.
		assertEquals(1, resolver.delete(uri("smsupdatetime"), "post_id=?", new String[] { "1001" }));
		// Posts 1004 to 1008 were deleted above and 1001 was removed too, which leaves 1002 and
		// 1003 below 1009.
		assertEquals("[1002, 1003]", query("smspost", postId, "post_id < 1009"));
		assertEquals("[10, 20, 21]", categories().subList(0, 3).toString());
	}

	@Test
	public void typesByUriAndUnknownUrisRefused() {
		// A list path has the dir type; a path ending in a limit has the item type.
		assertEquals("vnd.android.cursor.dir/vnd.dorrolor.event", resolver.getType(uri("smscategory/parent/10")));
		assertEquals("vnd.android.cursor.item/vnd.dorrolor.event", resolver.getType(uri("smscategory/11/limit/0")));
		assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver.getType(uri(SearchManager.SUGGEST_URI_PATH_QUERY + "/day")));
		assertEquals(SearchManager.SHORTCUT_MIME_TYPE, resolver.getType(uri(SearchManager.SUGGEST_URI_PATH_SHORTCUT)));

		Uri unknown = uri("smsbody");
		// bulkInsert on an unknown path returns 0 instead of throwing. Every other call below must
		// throw.
		assertEquals(0, resolver.bulkInsert(unknown, new ContentValues[] { values("post_id", 1) }));
		Runnable[] calls = { () -> resolver.query(unknown, null, null, null, null), () -> resolver.getType(unknown),
				() -> resolver.insert(unknown, values("post_id", 1)), () -> resolver.update(unknown, values("bookmark", 1), null, null),
				() -> resolver.delete(unknown, null, null) };
		for (Runnable call : calls) {
			try {
				call.run();
				fail("accepted " + unknown);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
