/*
 * Shows one SMS text at a time from a content-provider category and lets the user swipe between
 * texts. The user can also bookmark, copy, delete and share the shown text, including posting it
 * to Twitter and Facebook. onActivityCreated calls initFromArguments, which builds the provider
 * URIs and starts the loader; onCreateLoader picks a bookmark-only query when navigationType is 1.
 * onCursorLoaded stores the cursor and calls refreshView, or on an empty result sends message 2 to
 * MainActivityHandler. The shared position field selects the row that currentSmsText, refreshView
 * and the menus act on. Package-visible fields such as twitterClient and dialog are read by the
 * listener and handler classes in this package.
 */
package com.dorrolor.plus.smslibrary.messages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.ClipboardManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.activity.FacebookLogin;
import com.dorrolor.plus.smslibrary.activity.SMSApplication;
import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;
import com.dorrolor.plus.smslibrary.facebook.PickerActivity;
import com.dorrolor.plus.smslibrary.popupwindow.SharePopup;
import com.dorrolor.plus.smslibrary.providers.SMSContentProvider;
import com.dorrolor.plus.smslibrary.twitter.TwitterLogin;
import com.dorrolor.plus.smslibrary.twitter.WebAuthCallback;
import com.dorrolor.plus.smslibrary.common.AppConstants;
import com.dorrolor.plus.smslibrary.util.CategoryIcons;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * LoaderCallbacks supplies the message cursor; OnTouchListener detects horizontal swipes on
 * contentText.
 */
public class MessageFragment extends SherlockFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnTouchListener {

    public static int instanceCount = 0;
    private int textColor;
    private int catPosition = 0;
    /**
     * Zero-based row of the cursor being shown. currentSmsText resets it to 0 when the row doesn't
     * exist, and the subtitle shows position + 1.
     */
    int position = 0;
    /**
     * Appended to categoryUri and favUri, and used in the cat_id filter of the bookmark-only
     * query.
     */
    int categoryId = 0;
    /**
     * Row count of the last loaded cursor; it is 0 while a load is pending or after a reset, and
     * then the subtitle omits the counter.
     */
    private int cursorCount = 0;
    /**
     * Value 1 makes onCreateLoader query only bookmarked rows; a saved value under key "msg"
     * overrides the argument.
     */
    private int navigationType = 0;
    private int type = 0;

    /**
     * Created in onCreate with twitterListener as its callback; toggleTwitterConnection and
     * DisconnectClickListener use it.
     */
    TwitterLogin twitterClient;

    SharePopup sharePopup;

    String categoryName;
    Button nextButton;
    Button previousButton;
    public TextView contentText;
    TextView charCountView;
    private TextView chapterNameView;
    public Button favButton;
    MenuItem shareMenuItem;
    MenuItem favMenuItem;

    Cursor cursor;
    SharedPreferences preferences;
    /**
     * Holds the last Twitter post or edit dialog; TwitterPostHandler dismisses it if it is still
     * showing when a post result arrives.
     */
    AlertDialog dialog;
    /**
     * Ends in /smscategory/<categoryId> once initFromArguments finishes; it is used for the loader
     * query, bookmark updates and deleteCurrentSms.
     */
    Uri categoryUri;
    Uri favUri;

    Animation growFromRight, growFromLeft;

    boolean userVisible;

    static boolean isPending = false;

    /**
     * The Facebook permission postToFacebook checks for; when it is missing, that call requests it
     * instead of posting.
     */
    private static final List<String> publishPermissions =
            Arrays.asList("publish_actions");

    /**
     * Receives message 2 from onCursorLoaded when the loaded cursor has no rows.
     */
    private Handler restartHandler = new MainActivityHandler(this);

    View.OnClickListener favClickListener = new ActionClickListener(this);

    public View.OnClickListener optionsClickListener = new ShareClickListener(this);

    ProgressDialog progressDialog;

    /**
     * Turns a Twitter post result code in msg.what into a toast and closes the post dialog.
     */
    Handler toastHandler = new TwitterPostHandler(this);

    private final WebAuthCallback twitterListener = new TwitterAuthListener(this);

    /**
     * Static, so it is shared by all instances; each onCreateOptionsMenu call replaces it, and
     * refreshView updates its intent.
     */
    static ShareActionProvider shareProvider;

    /**
     * Point of the last ACTION_DOWN on contentText; onTouch compares it with the ACTION_UP point
     * to detect a swipe.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * Reads the launch arguments, sets the action bar icon, builds the provider URIs and starts
     * the loader. A saved navigationType overrides the argument, so a restored fragment keeps its
     * bookmark-only mode.
     */
    private void initFromArguments(Bundle arguments, Bundle savedInstanceState) {
        categoryName = arguments.getString("cat_name");
        position = arguments.getInt("position");
        type = arguments.getInt("type");
        navigationType = arguments.getInt("navigationType");
        categoryId = arguments.getInt("cat_id");
        catPosition = arguments.getInt("catPosition");

        this.getSherlockActivity().getSupportActionBar()
                .setIcon(CategoryIcons.getIconResource(categoryId));

        // Both URIs use SMSContentProvider's authority; for example, categoryId 7 makes
        // categoryUri end in /smscategory/7.
        categoryUri = Uri.parse("content://com.dorrolor.plus"
                + ".smslibrary.providers.smscontentprovider/smscategory");
        favUri = Uri.parse("content://com.dorrolor.plus"
                + ".smslibrary.providers.smscontentprovider/smsfav/" + categoryId);

        categoryUri = Uri.parse(categoryUri.toString() + "/" + categoryId);

        if (savedInstanceState != null) {
            navigationType = savedInstanceState.getInt("msg");
        }

        // onCreateLoader reads categoryUri and navigationType, so they must be set before this
        // call; initLoader reuses an existing loader with the same id.
        getLoaderManager().initLoader(AppConstants.LOADER_ID, null, this);
    }

    /**
     * Creates the Twitter client once per instance; because onActivityCreated sets
     * setRetainInstance(true), it survives configuration changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        twitterClient = new TwitterLogin(getActivity(), "YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");

        twitterClient.setCallback(twitterListener);
    }

    /**
     * initFromArguments reads back only "msg"; position and categoryId are taken from the
     * arguments again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("pos", position);
        outState.putInt("cat", categoryId);
        outState.putInt("msg", navigationType);

        super.onSaveInstanceState(outState);
    }

    /**
     * Assigns the static shareProvider and primes it with the current text; createShareIntent
     * reads contentText, so the view must already exist.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        this.getSherlockActivity().getSupportMenuInflater()
                .inflate(R.menu.ascii_edit_menu, menu);

        shareMenuItem = menu.findItem(R.id.share);
        favMenuItem = menu.findItem(R.id.setFav);

        shareProvider = (ShareActionProvider) shareMenuItem.getActionProvider();

        shareProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);

        shareProvider.setShareIntent(createShareIntent());
    }

    /**
     * Each handled case still falls through to the base class, so the return value is whatever
     * super reports.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                getSherlockActivity().onBackPressed();
                break;

            case R.id.setFav:
                // Goes through favButton's ActionClickListener, so the menu and the on-screen
                // bookmark toggle share one path.
                favButton.performClick();
                break;

            case R.id.delete:
                deleteCurrentSms();
                break;
            // Uses the text-only ClipboardManager; postToFacebook chooses between this and
            // ClipData by SDK level.
            case R.id.copy:
                ClipboardManager clipboard = (ClipboardManager) getSherlockActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);

                clipboard.setText(
                        currentSmsText());

                Toast.makeText(getSherlockActivity(), "Copied!", Toast.LENGTH_SHORT).show();
                break;

            case R.id.success:
                // If the package is installed, launches the other app; a SecurityException on
                // launch shows an upgrade prompt. A missing package shows an install prompt, and
                // both prompts point to its store page.
                if (isPackageInstalled(getString(R.string.component_scheduler_motivational))) {
                    // Launch the installed Motivational Quotes app
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.setComponent(new ComponentName(getString(R.string.component_scheduler_motivational),
                            getString(R.string.component_class_scheduler_motivational)));
                    intent.setAction(getString(R.string.sms_motivational_action));
                    intent.addCategory(getString(R.string.sms_motivational_category));
                    // NEW_TASK starts the other app in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        showConfirmDialog("Motivational Quotes", "Upgrade Motivational Quotes!",
                                getString(R.string.market_motivationalquotes));
                    }
                } else {
                    // Prompt to install
                    showConfirmDialog("Motivational Quotes", "Install Motivational Quotes!",
                            getString(R.string.market_motivationalquotes));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the cursor's current row from categoryUri by its _id; a null cursor, or one before
     * the first row (position -1), returns at once. Failures are only logged, and unlike the
     * context-menu delete, this method doesn't restart the loader.
     */
    private void deleteCurrentSms() {
        if (cursor == null || cursor.getPosition() == -1) {
            return;
        }
        int id = 0;
        try {
            int column = cursor.getColumnIndex("_id");
            id = cursor.getInt(column);

            ContentResolver cr = getSherlockActivity().getContentResolver();

            // The where clause is "_id=<id>", for example _id=42; the toast appears only when at
            // least one row was removed.
            if (cr.delete(categoryUri, "_id="
                    + id, null)
                    > 0) {
                Toast.makeText(getActivity(), "Deleted!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            android.util.Log.d(AppConstants.LOG_TAG, "sendSmsHandler handler "
                    + e.getMessage());
        }
    }

    /**
     * className is the store link PlayStoreClickListener opens when Yes is pressed.
     */
    final void showConfirmDialog(String title, String msg, final String className) {
        // Yes passes className to PlayStoreClickListener; the dialog is shown at once and not
        // stored in the dialog field.
        new AlertDialog.Builder(getSherlockActivity())
                .setTitle(title)
                .setIcon(getResources().getDrawable(R.drawable.sms_scheduler))
                .setMessage(msg)
                .setPositiveButton(
                        R.string.yes,
                        new PlayStoreClickListener(this, className)
                )
                .setNegativeButton(
                        R.string.no,
                        new NoOpDialogClickListener(this)
                )
                .show();
    }

    /**
     * Builds a plain-text ACTION_SEND intent from whatever contentText shows now, so refreshView
     * calls it after setting the text. EXTRA_TEXT is left out when getText returns null.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (contentText.getText() != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, contentText.getText().toString());
        }
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    /**
     * Runs after onCreateView, so contentText exists by the time the loader's result reaches
     * refreshView. Retaining the instance keeps twitterClient, cursor and position across
     * rotation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);

        initFromArguments(this.getArguments(), savedInstanceState);
        getSherlockActivity().getSupportActionBar().setTitle(categoryName);
        getSherlockActivity().getSupportActionBar()
                .setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Triggers onCreateOptionsMenu, which supplies the shareProvider that refreshView uses.
        setHasOptionsMenu(true);

        // set the back button on the title bar
        getSherlockActivity().getSupportActionBar().setHomeButtonEnabled(true);
        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * When the retained cursor is non-empty, redisplays its current row, for example after the
     * view was rebuilt.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.cursor != null && cursor.getCount() > 0) {
            this.refreshView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each time the view is built, puts a new SmsTopActionBarFragment into
     * bottomBarFragmentLayout. Then inflates the message layout and sets its colours, font size,
     * scrolling, swipe handling and context menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        SmsTopActionBarFragment actionBar = new SmsTopActionBarFragment(this);

        this.getSherlockActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.bottomBarFragmentLayout,
                        actionBar, "bottomBarFragmentLayout").commit();

        View v = inflater.inflate(R.layout.sms_new_item, container, false);

        charCountView = (TextView) v
                .findViewById(R.id.nbOfChars);
        chapterNameView = (TextView) v
                .findViewById(R.id.chapterName);

        preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        contentText = (TextView) v.findViewById(
                R.id.content_new_sms_item);

        favButton = (Button) v.findViewById(R.id.favList);
        favButton.setOnClickListener(favClickListener);

        // The same colour goes to all three text views.
        textColor = SmsCollectionPlusMainActivity.getBackgroundStyle();

        contentText.setTextColor(textColor);
        charCountView.setTextColor(textColor);
        chapterNameView.setTextColor(textColor);

        growFromRight = AnimationUtils.loadAnimation(
                this.getSherlockActivity(),
                R.anim.grow_from_right_to_left);

        growFromLeft = AnimationUtils.loadAnimation(
                this.getSherlockActivity(),
                R.anim.grow_from_left_to_right);

        // Reset before starting so the entry animation replays from the beginning each time the
        // view is created.
        growFromRight.reset();

        contentText.clearAnimation();
        contentText.startAnimation(growFromRight);

        // Font size comes from the "textSize" preference, or 20 when unset.
        int sizeOfFont = preferences.getInt("textSize", 20);
        contentText.setTextSize(sizeOfFont);

        // Lets long texts scroll; onTouch returns false, so the TextView still receives the touch
        // events it needs to scroll.
        contentText.setMovementMethod(new ScrollingMovementMethod());

        itemParentLayout = (LinearLayout) v.findViewById(R.id.sms_item_parent_layout);
        contentText.setOnTouchListener(this);
        // A long press opens the menu built in onCreateContextMenu.
        registerForContextMenu(contentText);

        return v;
    }

    /**
     * Reads the bookmark column of the cursor's current row (1 means bookmarked) and mirrors it on
     * favButton and, if present, the menu item. It expects the cursor on a valid row, where
     * currentSmsText leaves it.
     */
    private void updateBookmarkState(TextView view) {

        if (favButton != null) {
            int column = cursor.getColumnIndex("bookmark");
            int value = cursor.getInt(column);
            if (value == 1) {
                favButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bookmark_active));
                if (favMenuItem != null) {
                    favMenuItem.setIcon(getResources().getDrawable(R.drawable.bookmark_active));
                }
            } else {
                favButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bookmark_inactive));
                if (favMenuItem != null) {
                    favMenuItem.setIcon(getResources().getDrawable(R.drawable.bookmark_inactive));
                }
            }
        }

        // For example, name "Love", position 4 and 10 rows give the subtitle "Love 5/10"; with 0
        // rows only the name shows.
        if (cursorCount != 0) {
            getSherlockActivity().getSupportActionBar()
                    .setSubtitle(categoryName + " " + (position + 1) + "/"
                            + cursorCount);
        } else {
            getSherlockActivity().getSupportActionBar()
                    .setSubtitle(categoryName);
        }
    }

    /**
     * Moves the cursor to position and returns the formatted sms_body. If that row doesn't exist,
     * it falls back to the first row and sets position to 0; for example, position 12 with 10 rows
     * ends at row 0. It returns an empty string for a null or empty cursor, and leaves the cursor
     * on the returned row.
     */
    final String currentSmsText() {
        String msgText = "";
        if (cursor != null) {
            if (cursor.moveToPosition(position)) {
                if (navigationType == 0) {
                    int col = cursor.getColumnIndex("sms_body");
                    msgText = cursor.getString(col);
                } else {
                    int col = cursor.getColumnIndex("sms_body");
                    msgText = cursor.getString(col);
                }
                msgText = AppConstants.formatSmsBody(msgText);
            } else {
                if (cursor != null && cursor.moveToFirst()) {
                    position = cursor.getPosition();
                    if (navigationType == 0) {
                        int col = cursor.getColumnIndex("sms_body");
                        msgText = cursor.getString(col);

                    } else {
                        int col = cursor.getColumnIndex("sms_body");
                        msgText = cursor.getString(col);
                    }
                    msgText = AppConstants.formatSmsBody(msgText);
                } else {
                    msgText = "";
                }
            }
        }
        return msgText;
    }

    /**
     * Returns true when PackageManager finds the package; NameNotFoundException means it isn't
     * installed.
     */
    public boolean isPackageInstalled(String packageName) {
        PackageManager pm = getSherlockActivity().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a chooser over apps that handle the SMS MIME type, with the text prefilled as
     * sms_body.
     */
    final void shareText(String text) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", text);

        smsIntent.setType("vnd.android-dir/mms-sms");

        smsIntent = Intent.createChooser(smsIntent,
                this.getResources().getString(R.string.share_header));

        startActivity(smsIntent);
    }

    /**
     * Item ids for the long-press menu; onContextItemSelected switches on them.
     */
    private static final int SHARE_ID = 0, COPY_ID = 1, DELETE_ID = 2;

    /**
     * Share comes first with order 0; Copy and Delete both use order 1.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("Message Options");
        menu.add(0, SHARE_ID, 0, "Share");

        menu.add(0, COPY_ID, 1, "Copy message text");

        menu.add(0, DELETE_ID, 1, "Delete message");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Delete removes the row through the provider's smspost path, not categoryUri. It then moves
     * position back one row (never below 0) and restarts the loader; for example, deleting row 3
     * leaves position 2, so the previous message shows.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        try {

            switch (item.getItemId()) {
                // Handles item selection
                case SHARE_ID:
                    shareText(currentSmsText());
                    break;
                case COPY_ID:
                    ClipboardManager clipboard = (ClipboardManager) getSherlockActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);

                    clipboard.setText(
                            currentSmsText()
                    );

                    Toast.makeText(getSherlockActivity(), "Copied!", Toast.LENGTH_SHORT).show();

                    break;
                case DELETE_ID:

                    int id = 0;
                    int column = cursor.getColumnIndex("_id");
                    id = cursor.getInt(column);

                    ContentResolver cr = this.getSherlockActivity().getContentResolver();
                    Uri uri = Uri.parse("content://com.dorrolor.plus.smslibrary.providers.smscontentprovider/smspost/"
                            + id);
                    if (cr.delete(uri, "_id=" + id, null)
                            > 0) {
                        Toast.makeText(getSherlockActivity(), "Deleted!", Toast.LENGTH_SHORT).show();

                        // The cursor sits on the shown row because currentSmsText moved it there.
                        position = cursor.getPosition();
                        if (position > 0) {
                            position -= 1;
                        }
                        getLoaderManager().restartLoader(AppConstants.LOADER_ID, null, this);
                    }
                    break;

            }
        } catch (CursorIndexOutOfBoundsException e) {
            Toast.makeText(getSherlockActivity(), "Something bad happened! Restarting!",
                    Toast.LENGTH_SHORT).show();
        }
        return super.onContextItemSelected(item);
    }

    LinearLayout itemParentLayout;

    /**
     * Counts a gesture as a swipe when horizontal travel exceeds vertical travel; a rightward
     * swipe clicks previousButton and a leftward one clicks nextButton. For example, down at
     * (200,100) and up at (50,120) gives 150 > 20 with x falling, so next. Equal x clicks neither.
     */
    public boolean onTouch(View view, MotionEvent ev) {

        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                final float currentX = ev.getX();
                final float currentY = ev.getY();
                // A mostly horizontal swipe moves to the previous or next message
                if (Math.abs(touchDownX - currentX) > Math.abs(touchDownY - currentY)
                        ) {

                    if (touchDownX < currentX) {
                        previousButton.performClick();
                    }

                    if (touchDownX > currentX) {
                        nextButton.performClick();
                    }
                }
                break;
            }

        }
        // Returning false leaves the event to the TextView for scrolling and long press.
        return false;
    }

    /**
     * Writes value into the bookmark column of the cursor's current row through categoryUri and
     * returns the number of updated rows. It returns 0 on any exception, and it doesn't refresh
     * the display.
     */
    public int setBookmark(Integer value) {
        int updated = 0;
        try {
            ContentValues values = new ContentValues();

            int column = cursor.getColumnIndex("_id");
            int id = cursor.getInt(column);

            values.put("bookmark", value);

            updated = this.getSherlockActivity().getContentResolver()
                    .update(categoryUri, values, "_id=" + id, null);
        } catch (Exception e) {
            android.util.Log.d(AppConstants.LOG_TAG, "sendSmsHandler handler "
                    + e.getMessage());
        }
        return updated;
    }

    /**
     * Clears cursorCount and the user-visible hint until onCursorLoaded sets them again.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        setUserVisibleHint(false);
        cursorCount = 0;

        if (AppConstants.DEBUG) {
            Log.w(AppConstants.LOG_TAG, "show uri->" + categoryUri);
        }

        // Bookmark mode loads all columns of rows with bookmark=1 and a matching cat_id. Otherwise
        // it loads SMSContentProvider.bodyProjection for every row under categoryUri.
        if (navigationType == 1) {
            if (AppConstants.DEBUG) {
                Log.w(AppConstants.LOG_TAG, "category_Uri for bookmark = " + categoryUri
                        + " for cat name = " + favUri);
            }

            return new CursorLoader(getSherlockActivity(),
                    categoryUri, null, "bookmark=1 and cat_id = "
                    + categoryId, null, null);
        } else {
            return new CursorLoader(getSherlockActivity(),
                    categoryUri, SMSContentProvider.bodyProjection, null, null, null);
        }

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onCursorLoaded(loader, data);
    }

    /**
     * Stores the new cursor. With rows, refreshView shows the text and leaves the cursor on that
     * row for the bookmark read; with none, it sends 2 so MainActivityHandler returns to the main
     * activity.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        setUserVisibleHint(true);
        cursor = data;

        cursorCount = cursor.getCount();

        if (cursorCount > 0) {
            refreshView();

            // Sets the same button background as updateBookmarkState, without touching the menu
            // item.
            int column = cursor.getColumnIndex("bookmark");
            int value = cursor.getInt(column);
            if (value == 1) {
                favButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bookmark_active));
            } else {
                favButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bookmark_inactive));
            }
        } else {
            restartHandler.sendEmptyMessage(2);
        }
    }

    /**
     * The order matters: currentSmsText moves the cursor before updateBookmarkState reads its
     * bookmark column, and the share intent is built only after contentText holds the new text.
     */
    final void refreshView() {
        contentText.setText(currentSmsText());

        updateBookmarkState(charCountView);

        shareProvider.setShareIntent(createShareIntent());
    }

    /**
     * Drops the cursor reference, since the loader owns and closes it; currentSmsText treats null
     * as nothing to show.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        cursor = null;
        cursorCount = 0;
    }

    /**
     * Shows an editable tweet dialog prefilled with status. Send is disabled, with a toast, when
     * the text exceeds 140 chars, for example 141. CharCounterWatcher receives the button and the
     * length view, and any exception is only printed.
     */
    final void showTwitterPostDialog(String status) {
        try {
            View postView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.twitter_post, null);

            EditText twitterStatus = (EditText) postView
                    .findViewById(R.id.twitterStatus);
            twitterStatus.setText("" + status);

            Button button1 = (Button) postView.findViewById(R.id.button1);
            Button button2 = (Button) postView.findViewById(R.id.button2);
            TextView twitterStatusLength = (TextView) postView
                    .findViewById(R.id.twitterStatusLength);

            button1.setOnClickListener(new SendClickListener(this, twitterStatus));

            if (status.length() > 140) {
                button1.setEnabled(false);
                Toast.makeText(getActivity(), "Twitter supports 140 chars!", Toast.LENGTH_SHORT)
                        .show();
            }

            button2.setOnClickListener(new DismissIfShowingListener(this));

            twitterStatusLength.setText("" + twitterStatus.getText().toString().length());

            twitterStatus.addTextChangedListener(
                    new CharCounterWatcher(this, twitterStatus, button1, twitterStatusLength)
            );

            // Stored in dialog so TwitterPostHandler can close it after a post.
            dialog = new AlertDialog.Builder(getActivity()).create();

            dialog.setView(postView, 0, 0, 0, 0);

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the text to FavoriteSaveThread and returns at once.
     */
    final void postToTwitterAsync(String value) {
        new FavoriteSaveThread(this, value).start();
    }

    /**
     * For request code 100, copies the current text to the clipboard and posts it as a message to
     * the feed of each friend from SMSApplication.getFriends(). The requests run asynchronously,
     * so the progress dialog closes once they are started, not when they finish.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Post the current message to the selected friends' feeds
            case 100:

                progressDialog = ProgressDialog.show(
                        getActivity(),
                        "",
                        getString(R.string.post_to_facebook),
                        true,
                        true
                );
                progressDialog.show();

                int sdk = Build.VERSION.SDK_INT;

                String value = currentSmsText();

                // Below Honeycomb only the text ClipboardManager exists; from API 11 the text goes
                // in as ClipData.
                if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity()
                            .getSystemService(
                                    Context.CLIPBOARD_SERVICE
                            );
                    clipboard.setText(value);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                            getActivity().getSystemService(
                                    Context.CLIPBOARD_SERVICE
                            );
                    android.content.ClipData clip
                            = android.content.ClipData.newPlainText("facebook", value);
                    clipboard.setPrimaryClip(clip);
                }

                Bundle params = new Bundle();
                params.putString("message", value);

                if (SMSApplication.getFriends() != null) {
                    for (GraphUser user : SMSApplication.getFriends()) {
                        // The Graph path is <userId>/feed, for example 12345/feed, and each friend
                        // gets the same message bundle.
                        Request request = new Request(
                                Session.getActiveSession(),
                                user.getId() + "/feed",
                                params,
                                HttpMethod.POST
                        );

                        final RequestAsyncTask task = new RequestAsyncTask(request);
                        task.execute();
                    }
                }
                progressDialog.dismiss();
                break;

        }
    }

    /**
     * If connected, asks before disconnecting: Yes goes to DisconnectClickListener and No cancels.
     * Otherwise it starts the connection.
     */
    final void toggleTwitterConnection() {
        if (twitterClient.isConnected()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            // Not cancelable, so the user must pick Yes or No.
            alertDialog.setMessage("Delete current Twitter connection?").setCancelable(false)
                    .setPositiveButton("Yes", new DisconnectClickListener(this)).setNegativeButton("No", new CancelClickListener(this));
            AlertDialog alert = alertDialog.create();
            alert.show();

        } else {
            twitterClient.connect();
        }
    }

    /**
     * Without an open session, it opens FacebookLogin and posts nothing. With one, it copies the
     * text to the clipboard. If the session lacks publish_actions, it requests it and posts
     * nothing in that call; otherwise it shows a progress dialog and asks whether to post to
     * friends or to the user's own wall.
     */
    final void postToFacebook(String value) {
        final Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {

            int sdk = Build.VERSION.SDK_INT;
            if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                        .getSystemService(
                                Context.CLIPBOARD_SERVICE
                        );
                clipboard.setText(value);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                        getActivity().getSystemService(
                                Context.CLIPBOARD_SERVICE
                        );
                android.content.ClipData clip
                        = android.content.ClipData.newPlainText("facebook", value);
                clipboard.setPrimaryClip(clip);
            }

            List<String> permissions = session.getPermissions();

            // True only when every permission in publishPermissions is already granted to the
            // session.
            if (!containsAll(publishPermissions, permissions)) {
                Session.NewPermissionsRequest newPermissionsRequest
                        = new Session.NewPermissionsRequest(
                        getActivity(),
                        publishPermissions
                );
                session.requestNewPublishPermissions(newPermissionsRequest);
            } else {
                Bundle params = new Bundle();
                params.putString("message", value);

                progressDialog = ProgressDialog.show(
                        getActivity(),
                        "",
                        getString(R.string.please_wait),
                        true,
                        true
                );

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.post_on_wall)
                        .setPositiveButton(
                                R.string.friends,
                                new FacebookFriendsClickListener(this)
                        )
                        .setNegativeButton(
                                R.string.own,
                                new FacebookOwnClickListener(this, session, params)
                        ).setOnCancelListener(new FacebookCancelListener(this))
                        .show();
            }
        } else {
            startActivity(
                    new Intent(
                            getActivity(),
                            FacebookLogin.class
                    )
            );
        }
    }

    /**
     * Returns true when every element of subset is in superSet, so an empty subset gives true. For
     * example, [publish_actions] against [email] gives false.
     */
    private boolean containsAll(Collection<String> subset, Collection<String> superSet) {
        for (String string : subset) {
            if (!superSet.contains(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens PickerActivity for destUri; selection becomes the request code that onActivityResult
     * switches on, where 100 triggers the friend posts.
     */
    void startPicker(Uri destUri, int selection) {
        Intent intent = new Intent(getActivity(), PickerActivity.class);
        intent.setData(destUri);
        startActivityForResult(intent, selection);
    }

    /**
     * Reuses the tweet layout as an editor for sms_body of the cursor's current row, relabelled as
     * Save and Cancel. It assumes the cursor is on a row, and any exception is only printed.
     */
    final void showTwitterEditDialog() {
        try {
            View postView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.twitter_post, null);

            EditText twitterStatus = (EditText) postView
                    .findViewById(R.id.twitterStatus);
            TextView twitterStatusLength = (TextView) postView
                    .findViewById(R.id.twitterStatusLength);

            int column = cursor.getColumnIndex("sms_body");
            String status = cursor.getString(column);

            twitterStatus.setText(AppConstants.formatForEditing(status, true));

            twitterStatusLength.setText("" + twitterStatus.getText().toString().length());

            Button button1 = (Button) postView.findViewById(R.id.button1);
            Button button2 = (Button) postView.findViewById(R.id.button2);

            TextView header = (TextView) postView.findViewById(R.id.titleBarTwitter);

            button1.setText("Save");
            button2.setText("Cancel");
            header.setText("Edit and Save!");

            button1.setOnClickListener(new SaveEditClickListener(this, twitterStatus));

            button2.setOnClickListener(new DismissClickListener(this));

            twitterStatus.addTextChangedListener(
                    new EditCharCounterWatcher(this, twitterStatusLength, twitterStatus)
            );

            dialog = new AlertDialog.Builder(getActivity()).create();

            dialog.setView(postView, 0, 0, 0, 0);

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
