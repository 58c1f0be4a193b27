/*
 * Stand-in for the outside services the app talks to, on loopback only:
 *  - the SMS site: its WordPress JSON-API dated feed (/jsonsms/get_date_posts/) and its gzipped
 *    monthly archives (/piapps-sms-plus/<year>/json-<zero-based month>.json.gz);
 *  - the tongue-twister XML feed (/feed/1.xml);
 *  - the Twitter API endpoints that signpost and twitter4j call (oauth/..., 1.1/...).
 * Every answer is computed per request from data.txt beside this file; posts are dated relative to
 * the day the server runs. The settings server_url, feed_url and twitter_url point the app here.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class StubServer implements HttpHandler {

	/** The data file, relative to the project's base directory unless the property says otherwise. */
	public static final String DATA = System.getProperty("stubserver.data", "stubs/stubserver/data.txt");
	private static final Pattern ARCHIVE = Pattern.compile("/piapps-sms-plus/(\\d{4})/json-(\\d{1,2})\\.json\\.gz");

	private final HttpServer server;
	private final Map<Integer, String[]> cats = new HashMap<Integer, String[]>();
	private final List<String[]> days = new ArrayList<String[]>(), texts = new ArrayList<String[]>();
	private final List<String> twisters = new ArrayList<String>();
	private String[] user;

	private final Map<String, Integer> failures = new LinkedHashMap<String, Integer>();
	private final List<String> requests = new ArrayList<String>();
	/** request token -> {secret, callback, verifier}; access token -> secret; texts posted. */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private final List<String> statuses = new ArrayList<String>();
	private final Random random = new Random();

	private StubServer(int port) throws IOException {
		for (String line : Files.readAllLines(new File(DATA).toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			if (f[0].equals("cat"))
				cats.put(Integer.valueOf(f[1]), f);
			else if (f[0].equals("days"))
				days.add(f);
			else if (f[0].equals("sms"))
				texts.add(line.split("\\|", 4));
			else if (f[0].equals("tt"))
				twisters.add(line.substring(3));
			else if (f[0].equals("user"))
				user = f;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts a server on the port (0 = any free port). */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	/** "http://127.0.0.1:PORT/": the paths above follow it. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Every request answers this status from now on; 0 answers normally again. */
	public StubServer failWith(int status) {
		return failWith("/", status);
	}

	/** Requests whose path and query start with the prefix answer this status; 0 removes the rule. */
	public synchronized StubServer failWith(String pathPrefix, int status) {
		if (status == 0)
			failures.remove(pathPrefix);
		else
			failures.put(pathPrefix, status);
		return this;
	}

	/** Method, path and query of every request so far, oldest first. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/**
	 * What the authorize page does when the user allows the app: the callback URL carrying the
	 * request token and its verifier (null for an unknown token).
	 */
	public synchronized String authorize(String requestToken) {
		String[] t = requestTokens.get(requestToken);
		if (t == null)
			return null;
		return t[1] + (t[1].contains("?") ? "&" : "?") + "oauth_token=" + requestToken + "&oauth_verifier=" + t[2];
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
			Map<String, String> params = params(ex);
			for (Map.Entry<String, Integer> f : failures.entrySet())
				if (ex.getRequestURI().toString().startsWith(f.getKey())) {
					send(ex, f.getValue(), "text/plain", "Error " + f.getValue());
					return;
				}
			Matcher archive = ARCHIVE.matcher(path);
			if (path.equals("/jsonsms/get_date_posts/"))
				datePosts(ex, params);
			else if (archive.matches())
				archive(ex, Integer.parseInt(archive.group(1)), Integer.parseInt(archive.group(2)));
			else if (path.equals("/feed/1.xml"))
				feed(ex);
			else if (path.startsWith("/oauth/") || path.startsWith("/1.1/"))
				twitter(ex, path, params);
			else
				send(ex, 404, "text/plain", "Not found");
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 400, "text/plain", "Bad request: " + e);
		} finally {
			ex.close();
		}
	}

	// ---- SMS site ----

	/** The week from the given date (that day and the six after it), count posts to a page. */
	private void datePosts(HttpExchange ex, Map<String, String> params) throws IOException {
		LocalDate from = LocalDate.parse(params.get("date"));
		int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 10;
		int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
		List<String> all = posts(from, from.plusDays(7));
		List<String> shown = all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count));
		send(ex, 200, "application/json; charset=UTF-8", answer(shown, all.size(), (all.size() + count - 1) / count));
	}

	/** A month's posts as a gzip file (no Content-Encoding: the file itself is gzip); 404 when none. */
	private void archive(HttpExchange ex, int year, int month) throws IOException {
		if (month > 11) {
			send(ex, 404, "text/plain", "Not found");
			return;
		}
		LocalDate from = LocalDate.of(year, month + 1, 1);
		List<String> all = posts(from, from.plusMonths(1));
		if (all.isEmpty()) {
			send(ex, 404, "text/plain", "Not found");
			return;
		}
		sendBytes(ex, 200, "application/x-gzip", gzip(answer(all, all.size(), 1)));
	}

	private static String answer(List<String> posts, int total, int pages) {
		return "{\"status\":\"ok\",\"count\":" + posts.size() + ",\"count_total\":" + total + ",\"pages\":" + pages
				+ ",\"posts\":[" + String.join(",", posts) + "]}";
	}

	/** Posts dated from 'from' up to (not including) 'to', newest first, as JSON objects. */
	private List<String> posts(LocalDate from, LocalDate to) {
		List<String> out = new ArrayList<String>();
		LocalDate today = LocalDate.now();
		for (LocalDate d = to.minusDays(1); !d.isBefore(from); d = d.minusDays(1)) {
			long back = today.toEpochDay() - d.toEpochDay();
			int perDay = 0;
			for (String[] r : days)
				if (back >= Integer.parseInt(r[1]) && back <= Integer.parseInt(r[2]))
					perDay = Integer.parseInt(r[3]);
			for (int n = 0; n < perDay; n++) {
				String[] t = texts.get((int) ((d.toEpochDay() * 31 + n) % texts.size()));
				String[] c = cats.get(Integer.valueOf(t[1]));
				out.add("{\"id\":" + (d.toEpochDay() * 100 + n) + ",\"type\":\"post\",\"date\":\"" + d + " 09:"
						+ (n < 10 ? "0" : "") + n + ":00\",\"content\":" + q("<p>" + t[3] + "</p>\n")
						+ ",\"author\":{\"name\":" + q(t[2]) + "},\"categories\":[{\"id\":" + c[1] + ",\"title\":"
						+ q(c[3]) + ",\"description\":" + q(c[4]) + ",\"parent\":" + c[2] + "}]}");
			}
		}
		return out;
	}

	// ---- tongue-twister feed ----

	private void feed(HttpExchange ex) throws IOException {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sm_xml_export version=\"1.0\">\n<database name=\"tonguetwisters\">\n");
		for (int i = 0; i < twisters.size(); i++)
			b.append("<table name=\"tonguetwister\"><column name=\"id\">").append(i + 1)
					.append("</column><column name=\"text\">").append(twisters.get(i).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</column><column name=\"lang\">en</column></table>\n");
		send(ex, 200, "text/xml; charset=UTF-8", b.append("</database>\n</sm_xml_export>\n").toString());
	}

	// ---- Twitter API ----

	private void twitter(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		String form = "application/x-www-form-urlencoded";
		if (path.equals("/oauth/request_token")) {
			String token = token(), callback = p.containsKey("oauth_callback") ? p.get("oauth_callback") : "oob";
			String[] t = {token(), callback, token()};
			requestTokens.put(token, t);
			send(ex, 200, form, "oauth_token=" + token + "&oauth_token_secret=" + t[0] + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize")) {
			String callback = authorize(p.get("oauth_token"));
			if (callback == null)
				send(ex, 404, "text/html", "<html><body>This page is no longer valid.</body></html>");
			else
				send(ex, 200, "text/html; charset=UTF-8", "<html><body><p>Allow the app to use your account " + user[3]
						+ "?</p><a href=\"" + callback.replace("&", "&amp;") + "\">Authorize app</a></body></html>");
		} else if (path.equals("/oauth/access_token")) {
			String[] t = requestTokens.get(p.get("oauth_token"));
			if (t == null || !t[2].equals(p.get("oauth_verifier"))) {
				send(ex, 401, "text/plain", "Invalid request token.");
				return;
			}
			requestTokens.remove(p.get("oauth_token"));
			String token = user[1] + "-" + token(), secret = token();
			accessTokens.put(token, secret);
			send(ex, 200, form, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=" + user[1] + "&screen_name=" + user[3]);
		} else if (!accessTokens.containsKey(p.get("oauth_token"))) {
			send(ex, 401, "application/json", "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}");
		} else if (path.equals("/1.1/account/verify_credentials.json")) {
			send(ex, 200, "application/json; charset=UTF-8", userJson());
		} else if (path.equals("/1.1/statuses/update.json") && ex.getRequestMethod().equals("POST")) {
			String text = p.get("status");
			if (statuses.contains(text)) {
				send(ex, 403, "application/json", "{\"errors\":[{\"message\":\"Status is a duplicate.\",\"code\":187}]}");
				return;
			}
			statuses.add(text);
			long id = 3900000000000000000L + statuses.size();
			send(ex, 200, "application/json; charset=UTF-8", "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":" + q(text)
					+ ",\"created_at\":\"" + twitterDate(new Date()) + "\",\"source\":\"web\",\"truncated\":false,"
					+ "\"favorited\":false,\"retweeted\":false,\"retweet_count\":0,\"user\":" + userJson() + "}");
		} else {
			send(ex, 404, "application/json", "{\"errors\":[{\"message\":\"Sorry, that page does not exist\",\"code\":34}]}");
		}
	}

	private String userJson() {
		return "{\"id\":" + user[1] + ",\"id_str\":\"" + user[1] + "\",\"name\":" + q(user[2]) + ",\"screen_name\":" + q(user[3])
				+ ",\"protected\":false,\"lang\":\"en\",\"statuses_count\":" + statuses.size()
				+ ",\"created_at\":\"" + twitterDate(new Date(1262304000000L)) + "\"}";
	}

	private static String twitterDate(Date date) {
		SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(date);
	}

	private String token() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	// ---- plumbing ----

	/** Query, form body and OAuth Authorization header parameters, decoded. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(p, ex.getRequestURI().getRawQuery(), "&");
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
			body.write(buf, 0, n);
		decode(p, body.toString("UTF-8"), "&");
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("OAuth "))
			decode(p, auth.substring(6).replace("\"", ""), ",");
		return p;
	}

	private static void decode(Map<String, String> p, String s, String separator) throws IOException {
		if (s == null)
			return;
		for (String pair : s.split(separator)) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq).trim(), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** A text answer, gzip-encoded when the client accepts it (as the site's web server does). */
	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
			bytes = gzip(body);
		}
		sendBytes(ex, status, type, bytes);
	}

	private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] gzip(String s) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		GZIPOutputStream z = new GZIPOutputStream(b);
		z.write(s.getBytes(StandardCharsets.UTF_8));
		z.close();
		return b.toByteArray();
	}

	/** A JSON string literal. */
	private static String q(String s) {
		return new Gson().toJson(s);
	}

	/** java stubserver.StubServer [port]: starts the server and prints its base URL. */
	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
	}
}
