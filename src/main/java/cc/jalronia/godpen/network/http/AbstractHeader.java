/*
 * Holds the header fields of an HTTP message. setHeader, getHeader, removeHeader and isHeaderEmpty
 * first pass the key through HttpUtil.formatHeader and drop it when that returns null. They then
 * dispatch to a use* hook, so a subclass can override the hooks to keep chosen keys in typed
 * fields. connection and cookie live in their own fields and every other key lives in a map. Set,
 * get, remove, empty checks, iteration and merging each route those two keys to the fields, so
 * they must stay in step.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.network.http.headler.Connection;
import cc.jalronia.godpen.network.http.headler.Cookie;

import java.util.HashMap;
import java.util.function.BiConsumer;

/**
 * 消息头
 *
 */
public class AbstractHeader {

	/**
	 * Every header other than connection and cookie, keyed by the formatted name; a null value is
	 * never stored because useSetHeader removes the key instead.
	 */
	private final HashMap<String, String> headers = new HashMap<>();
	private Connection connection;
	private Cookie cookie;

	void initialize() {
		headers.clear();
		connection = null;
		cookie = null;
	}

	/**
	 * Splits the raw text into lines at '\n', and trim drops any trailing '\r'. The colon search
	 * starts at index 1, so "Host: a.com:80" gives key Host and value a.com:80, and ":path: /x"
	 * gives key ":path".
	 */
	void setHeaderText(String string) {
		if (string == null || string.length() == 0) {
			return;
		}
		String[] list = string.split("\n");
		for (String text : list) {
			int index = text.indexOf(':', 1);
			if (index == -1) {
				continue;
			}
			String key = text.substring(0, index).trim();
			String value = text.substring(index + 1).trim();
			// Lines with an empty side are skipped, so header text can add or replace a field but
			// never clear one.
			if (key.length() == 0 || value.length() == 0) {
				continue;
			}
			setHeader(key, value);
		}
	}

	void setHeader(String key, String value) {
		if ((key = HttpUtil.formatHeader(key)) == null) {
			return;
		}
		// A null or blank value becomes null, which useSetHeader treats as removing the key.
		if(value == null || (value = value.trim()).length() == 0) {
			value = null;
		}
		useSetHeader(key, value);
	}

	void useSetHeader(String key, String value) {
		// connection and cookie go to typed fields and never enter headers. The get, remove and
		// empty checks must route the same keys in the same way.
		switch (key) {
			case "connection" : setConnection(value); break;
			case "cookie" : setCookieText(value); break;
			default: {
				if(value == null) {
					headers.remove(key);
				} else {
					headers.put(key, value);
				}
				break;
			}
		}
	}

	public String getHeader(String key) {
		if ((key = HttpUtil.formatHeader(key)) == null) {
			return null;
		}
		return useGetHeader(key);
	}

	String useGetHeader(String key) {
		switch (key) {
			case "connection" : return getConnectionString();
			case "cookie" : return getCookieString();
			default: return headers.get(key);
		}
	}

	String removeHeader(String key) {
		if ((key = HttpUtil.formatHeader(key)) == null) {
			return null;
		}
		return useRemoveHeader(key);
	}

	String useRemoveHeader(String key) {
		switch (key) {
			case "connection" : {
				String value = getConnectionString();
				this.connection = null;
				return value;
			}
			case "cookie" : {
				String value = getCookieString();
				this.cookie = null;
				return value;
			}
			default: return headers.remove(key);
		}
	}

	public boolean isHeaderEmpty(String key) {
		if ((key = HttpUtil.formatHeader(key)) == null) {
			return true;
		}
		return useIsHeaderEmpty(key);
	}

	public boolean useIsHeaderEmpty(String key) {
		if ((key = HttpUtil.formatHeader(key)) == null) {
			return true;
		}
		switch (key) {
			case "connection" : return connection == null;
			case "cookie" : return cookie == null;
			default: return !headers.containsKey(key);
		}
	}

	/**
	 * Emits connection, then cookie, then the map entries in HashMap order, which is unspecified.
	 */
	public void forHeader(BiConsumer<String, String> callback) {
		String connection = getConnectionString();
		if(connection != null) {
			callback.accept("connection", connection);
		}
		String cookie = getCookieString();
		if(cookie != null) {
			callback.accept("cookie", cookie);
		}
		headers.forEach(callback);
	}

	/**
	 * Fills only the fields this header lacks, so its own values win. The cookie goes through
	 * setCookie, which builds a new Cookie for this header instead of keeping the other header's
	 * object.
	 */
	public void addHeaderIfAbsent(AbstractHeader abstractHeader) {
		if(this.connection == null) {
			this.connection = abstractHeader.connection;
		}
		if(this.cookie == null && abstractHeader.cookie != null) {
			setCookie(abstractHeader.cookie);
		}
		abstractHeader.headers.forEach(this.headers::putIfAbsent);
	}

	void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Matches exact lowercase text only: "keep-alive" and "close" map to constants, while any
	 * other value, such as "Keep-Alive", leaves connection null.
	 */
	void setConnection(String string) {
		if(string == null) {
			this.connection = null;
			return;
		}
		Connection value = null;
		switch (string) {
			case "keep-alive" : value = Connection.KEEP_ALIVE; break;
			case "close" : value = Connection.CLOSE; break;
		}
		this.connection = value;
	}

	void setConnectionNone() {
		this.connection = null;
	}

	public Connection getConnection() {
		return connection;
	}

	public String getConnectionString() {
		if(this.connection == Connection.KEEP_ALIVE) {
			return "keep-alive";
		} else if(this.connection == Connection.CLOSE) {
			return "close";
		} else {
			return null;
		}
	}

	/**
	 * A null or empty cookie clears the field; otherwise its values are loaded into this header's
	 * own Cookie through copySet.
	 */
	void setCookie(Cookie cookie) {
		if(cookie == null || cookie.isEmpty()) {
			this.cookie = null;
		} else {
			if(this.cookie == null) {
				this.cookie = new Cookie();
			}
			this.cookie.copySet(cookie);
		}
	}

	void setCookieNone() {
		this.cookie = null;
	}

	/**
	 * Reuses the current Cookie when there is one, and drops it when the text leaves it empty, so
	 * lookups and empty checks then report no cookie.
	 */
	void setCookieText(String text) {
		if(this.cookie == null) {
			this.cookie = new Cookie();
		}
		this.cookie.set(text);
		if(this.cookie.isEmpty()) {
			this.cookie = null;
		}
	}

	void setCookie(String key, String value) {
		if(cookie == null) {
			cookie = new Cookie();
		}
		cookie.set(key, value);
	}

	public Cookie getCookie() {
		return cookie;
	}

	public String getCookieString() {
		return cookie == null || cookie.isEmpty() ? null : cookie.stringify();
	}

	public void stringifyHeader(StringBuilder string) {
		HttpUtil.stringifyHeader(string, this);
	}

}
