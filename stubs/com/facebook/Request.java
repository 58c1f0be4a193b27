package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's Request: no Graph API here. A request run through executeAsync
 * or RequestAsyncTask is kept, not sent, in a list a test can read. The my-friends request answers
 * its callback at once with the friends a test's own call gave (setMyFriends), else with none (null).
 */
public class Request {
	private static final List<Request> executed = Collections.synchronizedList(new ArrayList<Request>());
	private static List<GraphUser> myFriends;

	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private GraphUserListCallback friendsCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
	}

	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
		Request request = new Request(session, "me/friends", null, HttpMethod.GET);
		request.friendsCallback = callback;
		return request;
	}

	public RequestAsyncTask executeAsync() {
		return new RequestAsyncTask(this).execute();
	}

	public String getGraphPath() {
		return graphPath;
	}

	public Bundle getParameters() {
		return parameters;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	/** Keeps this request instead of sending it, and answers a my-friends callback. */
	void run() {
		executed.add(this);
		if (friendsCallback != null) {
			friendsCallback.onCompleted(myFriends, new Response());
		}
	}

	/** Test hook: the requests run so far, oldest first. */
	public static List<Request> getExecutedRequests() {
		return executed;
	}

	/** Test hook (never called by the app): the friends the my-friends request answers; null for none. */
	public static void setMyFriends(List<GraphUser> friends) {
		myFriends = friends;
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}
}
