/*
 * Stands in for the app's server, which cannot be had: one request to the local backend, with the
 * fields of its query string and of its body (application/x-www-form-urlencoded or
 * multipart/form-data as loopj AsyncHttpClient sends them, UTF-8).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {

	final Map<String, String> p = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, String> fileNames = new HashMap<String, String>();
	/** Host header, for absolute URLs */
	final String host;
	/** detail of the answer on success */
	String detail = "操作成功";

	Req(HttpExchange ex) throws IOException {
		host = ex.getRequestHeaders().getFirst("Host");
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			form(q);
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
			String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
			multipart(body, boundary);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void form(String s) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] b, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(b, delim, start);
			int headEnd = indexOf(b, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(b, headEnd + 4, next - 2);
			String name = attr(head, "name");
			String file = attr(head, "filename");
			if (file != null) {
				files.put(name, content);
				fileNames.put(name, file);
			} else if (name != null) {
				p.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] n, int from) {
		outer: for (int i = from; i <= b.length - n.length; i++) {
			for (int j = 0; j < n.length; j++) {
				if (b[i + j] != n[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** the field, "" if absent */
	String s(String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	/** the field if sent, else the current value */
	String v(String k, String current) {
		return p.containsKey(k) ? p.get(k) : current;
	}

	int i(String k, int def) {
		try {
			return Integer.parseInt(s(k).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	double d(String k) {
		try {
			return Double.parseDouble(s(k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** the logged-in user named by session_id */
	Store.User me() {
		Store.User u = Store.user(s("session_id"));
		if (u == null) {
			throw Store.fail(2, "请先登录");
		}
		return u;
	}

	/** the page pageno (0-based) of pagesize rows */
	<T> List<T> page(List<T> all) {
		int size = i("pagesize", 20);
		int from = Math.max(0, i("pageno", 0)) * size;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	String url(String path) {
		return "http://" + host + "/i/" + path;
	}
}
