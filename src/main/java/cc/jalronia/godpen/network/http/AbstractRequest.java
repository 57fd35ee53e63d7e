/*
 * Models an HTTP request on top of AbstractContent. The request-target is split into query
 * parameters, scheme, host, port and path. user-agent is kept in its own field by overriding the
 * header hooks. setUrl fixes the parse order: the query first, then analysisHost, then setPath on
 * whatever remains. Writing goes through HttpIO.write, which takes the start line from
 * stringifyAgreement and the headers from forHeaderNoTransfer.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.util.N;
import cc.jalronia.godpen.util.Path;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.function.BiConsumer;

/**
 * HTTP请求
 *
 */
public class AbstractRequest extends AbstractContent implements MessageWrite {

	private String scheme;
	private String hostName;
	/**
	 * -1 means no port was given; setPort maps every negative value to -1, and getAutoPort
	 * supplies the default.
	 */
	private int port = -1;
	final Path path = new Path();
	final HashMap<String, String> params = new HashMap<>();
	private Method method;
	private String version;
	private String userAgent;
	private boolean isFullPath;

	/**
	 * method, version and isFullPath are not reset here, so they keep their values across
	 * initialize.
	 */
	@Override
	void initialize() {
		super.initialize();
		this.scheme = null;
		this.hostName = null;
		this.port = -1;
		this.path.clear();
		this.params.clear();
		this.userAgent = null;
	}

	public boolean isInvalid() {
		return hostName == null;
	}

	/**
	 * Through setHeader, getHeader and removeHeader, keys reach these hooks already formatted, so
	 * user-agent is compared in that form.
	 */
	@Override
	void useSetHeader(String key, String value) {
		if (key.equals("user-agent")) {
			setUserAgent(value);
		} else {
			super.useSetHeader(key, value);
		}
	}

	@Override
	String useGetHeader(String key) {
		if (key.equals("user-agent")) {
			return getUserAgent();
		} else {
			return super.useGetHeader(key);
		}
	}

	@Override
	String useRemoveHeader(String key) {
		if (key.equals("user-agent")) {
			String value = userAgent;
			userAgent = null;
			return value;
		} else {
			return super.useRemoveHeader(key);
		}
	}

	@Override
	public boolean useIsHeaderEmpty(String key) {
		if (key.equals("user-agent")) {
			return userAgent == null;
		} else {
			return super.useIsHeaderEmpty(key);
		}
	}

	@Override
	public void forHeaderNoTransfer(BiConsumer<String, String> callback) {
		if (userAgent != null) {
			callback.accept("user-agent", userAgent);
		}
		super.forHeaderNoTransfer(callback);
	}

	/**
	 * This request's user-agent wins; the other request's value is taken only when this one has
	 * none.
	 */
	public void addHeaderIfAbsent(AbstractRequest abstractRequest) {
		if(userAgent == null) {
			userAgent = abstractRequest.userAgent;
		}
		super.addHeaderIfAbsent(abstractRequest);
	}

	String analysisHost(String url) {
		if (url == null) {
			return null;
		}
		int index = url.indexOf("://");
		boolean hasScheme = index != -1;
		if (hasScheme) {
			setScheme(url.substring(0, index).trim());
			url = url.substring(index + "://".length());
		}
		index = url.indexOf('/');
		String host = index == -1 ? url : url.substring(0, index).strip();
		if(hasScheme) {
			if (analysisHostPort(host)) {
				throw new IllegalArgumentException("域名格式错误");
			}
		} else {
			if(host.indexOf(':') == -1) {
				return url;
			}
			if (analysisHostPort(host)) {
				return url;
			}
		}
		return index == -1 ? "" : url.substring(index);
	}

	/**
	 * Returns true when the host cannot be parsed, leaving host and port untouched; a blank host
	 * clears both and counts as success.
	 */
	private boolean analysisHostPort(String host) {
		if (host == null || (host = host.strip()).length() == 0) {
			setHostName(null);
			setPort(-1);
			return false;
		}
		return (host.charAt(0) == '[') ? analysisIPv6(host) : analysisIPv4(host);
	}

	/**
	 * Needs a dot with at least one character after the last dot. "a.com:8080" gives host a.com
	 * and port 8080, while "localhost" and "a." fail. With no colon the port is reset to -1.
	 */
	private boolean analysisIPv4(String host) {
		int port = -1;
		int i = host.indexOf(':');
		if (i != -1) {
			String portText = host.substring(i + 1);
			if (!N.isNumber(portText)) {
				return true;
			}
			port = N.toInt(portText);
			host = host.substring(0, i);
		}
		i = host.lastIndexOf('.');
		if (i == -1) {
			return true;
		}
		String postfix = host.substring(i);
		if (postfix.length() == 1) {
			return true;
		}
		this.setHostName(host);
		this.setPort(port);
		return false;
	}

	/**
	 * The brackets stay in the host name. "[::1]:8080" gives host [::1] and port 8080, "[::1]:"
	 * resets the port to -1, and "[::1]" alone leaves the port as it was.
	 */
	private boolean analysisIPv6(String host) {
		int i = host.indexOf(']');
		if (i == -1) {
			return true;
		}
		if (++i < host.length()) {
			if (host.charAt(i) != ':') {
				return true;
			}
			String portText = host.substring(i + 1);
			if(portText.length() > 0) {
				if(!N.isNumber(portText)) {
					return true;
				} else {
					setPort(N.toInt(portText));
				}
			} else {
				setPort(-1);
			}
		}
		setHostName(host.substring(0, i));
		return false;
	}

	public String getScheme() {
		return scheme;
	}

	public String getSchemeNotNull() {
		return scheme == null ? (port == 443 ? "https" : "http") : scheme;
	}

	void setScheme(String scheme) {
		this.scheme = scheme == null ? null : scheme.toLowerCase();
	}

	void setHostName(String hostName) {
		if (hostName != null && (hostName = hostName.strip()).length() == 0) {
			hostName = null;
		}
		this.hostName = hostName;
	}

	void setPort(int port) {
		if(port < 0) {
			port = -1;
		}
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	/**
	 * An unset port becomes 443 only for an https scheme and 80 otherwise, including when no
	 * scheme is set.
	 */
	public int getAutoPort() {
		return port < 0 ? (scheme != null && scheme.equals("https") ? 443 : 80) : port;
	}

	public String getHostName() {
		return hostName;
	}

	public String stringAddressInfo() {
		return (hostName == null ? "none" : hostName) + ":" + getAutoPort();
	}

	public String getUrl() {
		return getUrl(true, true, true, true);
	}

	public String getUrl(boolean isScheme, boolean isHost, boolean isPath, boolean isParams) {
		StringBuilder string = new StringBuilder();
		String scheme = getSchemeNotNull();
		if(isScheme) {
			string.append(scheme).append("://");
		}
		if(isHost) {
			string.append(hostName == null ? "none" : hostName);
			if (port > 0 && ((scheme.equals("http") && port != 80) || (scheme.equals("https") && port != 443))) {
				string.append(':').append(port);
			}
		}
		if(isPath) {
			string.append(path.stringify(true, path.isLastSeparator()));
		}
		if(isParams) {
			if (params.size() > 0) {
				// '?' is added only when something comes before it, so a URL built from params
				// alone has no leading '?'.
				if (string.length() > 0) {
					string.append('?');
				}
				HttpUtil.paramsToUrl(string, params, false);
			}
		}
		return string.toString();
	}

	void setUrl(String url) {
		if(url == null) {
			return;
		}
		// The query is cut off at the first '?' before host parsing, so its characters can't
		// affect the authority split; analysisHost may still throw for a malformed host.
		int index = url.indexOf('?');
		if (index != -1) {
			analysisParams(url.substring(index + 1));
			url = url.substring(0, index);
		}
		url = analysisHost(url).trim();
		setPath(url);
	}

	public String getVersion() {
		return version == null ? "HTTP/1.1" : version;
	}

	void setVersion(String version) {
		this.version = version;
	}

	public Method getMethod() {
		return method;
	}

	public Method getMethodNotNull() {
		return method == null ? Method.GET : method;
	}

	public boolean isMethod(Method method) {
		return this.method == method;
	}

	/**
	 * Only exact uppercase names match; any other text leaves method null, which getMethodNotNull
	 * reports as GET.
	 */
	void setMethod(String method) {
		if(method == null) {
			this.method = null;
			return;
		}
		Method type = null;
		switch (method) {
			case "GET" : type = Method.GET; break;
			case "POST" : type = Method.POST; break;
			case "PUT" : type = Method.PUT; break;
			case "DELETE" : type = Method.DELETE; break;
			case "OPTIONS" : type = Method.OPTIONS; break;
			case "HEAD" : type = Method.HEAD; break;
			case "CONNECT" : type = Method.CONNECT; break;
			case "TRAC" : type = Method.TRAC; break;
		}
		this.method = type;
	}

	void setMethod(Method method) {
		this.method = method;
	}

	public Path getPath() {
		return path;
	}

	void setPath(String path) {
		this.path.set(path);
	}

	void setPath(Path path) {
		this.path.set(path);
	}

	/**
	 * Splits on '&' and then on the first '='. Items without '=' are dropped, nothing is decoded,
	 * and a later duplicate wins, so "a=1&b&a=2&x=p=q" gives a=2 and x=p=q.
	 */
	private void analysisParams(String str) {
		for (String param : str.split("&")) {
			int i = param.indexOf("=");
			if (i == -1) {
				continue;
			}
			String key = param.substring(0, i);
			String value = param.substring(i + 1);
			params.put(key, value);
		}
	}

	public String getParam(String key) {
		return params.get(key);
	}

	String setParam(String key, String value) {
		return params.put(key, value);
	}

	void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	void setUserAgentNone() {
		this.userAgent = null;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setFullPath(boolean fullPath) {
		isFullPath = fullPath;
	}

	public boolean isFullPath() {
		return isFullPath;
	}

	@Override
	void setBodyContent(byte[] content) {
		super.setBodyContent(content);
		// Setting a body defaults the method to POST only when none was set, so an explicit GET is
		// kept.
		if(method == null) {
			method = Method.POST;
		}
	}


	@Override
	public WriteContentInfo write(OutputStream output) throws IOException {
		return HttpIO.write(output, this, this);
	}


	@Override
	public String stringifyAgreement() {
		return getMethodNotNull().name() + " " + getUrl(isFullPath, isFullPath, true, true) + " " + getVersion();
	}

	@Override
	public String toString() {
		StringBuilder string = new StringBuilder();
		string.append("[常规]").append('\n');
		string.append("请求URL: ").append(getUrl()).append('\n');
		string.append("请求方法: ").append(getMethodNotNull()).append('\n');
		string.append("远程地址: ").append(stringAddressInfo()).append('\n');
		string.append("[请求头]").append('\n');
		HttpUtil.stringifyHeader(string, this);
		string.append("[请求数据]").append('\n');
		HttpUtil.stringifyBodyContent(string, getBodyContent());
		return string.toString();
	}

}
