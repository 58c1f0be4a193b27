/*
 * One widget test, with a shadow AppWidgetManager. The shadow sends the provider form of
 * updateAppWidget to every widget id of that provider, so an update made by provider reaches the
 * view that getViewFor reads. The test creates the widget and runs the started
 * MQWidgetUpdateActivity service. It then checks the label text and that tapping the label opens
 * the main screen.
 */
package com.dorrolor.plus.smslibrary.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dorrolor.plus.smslibrary.R;
import com.dorrolor.plus.smslibrary.activity.SmsCollectionPlusMainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MQAppWidgetProviderTest.ShadowWidgets.class)
public class MQAppWidgetProviderTest {

	/** The host's widget manager, also updating by provider as the platform does. */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgets extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Looks up every id bound to the provider and hands the views to the per-id overload.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Test
	public void updateLinksTheMainScreenAndShowsARandomCategoryZeroMessage() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creating the widget runs the provider's update, which starts the service read below.
		int id = widgets.createWidget(MQAppWidgetProvider.class, R.layout.home_widget);

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MQWidgetUpdateActivity.class.getName(), service.getComponent().getClassName());
		// Runs the service's start command with flags 0 and start id 1, which updates the widget.
		Robolectric.buildService(MQWidgetUpdateActivity.class, service).create().startCommand(0, 1);
		TextView label = (TextView) widgets.getViewFor(id).findViewById(R.id.widget1label);
		// The message is chosen at random, so any of the three is accepted. The label text is also
		// the failure message.
		assertTrue(label.getText().toString(), Arrays.asList("\"Small steps every day make a long road.\"",
				"\"Be kind. It always fits.\"", "\"Today is a good day to start.\"").contains(label.getText().toString()));

		// The tap fires the intent the update put on the label, which starts the main activity.
		label.performClick();
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(SmsCollectionPlusMainActivity.class.getName(), main.getComponent().getClassName());
	}
}
