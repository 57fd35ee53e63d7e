/*
 * Sends HTTP requests over plain or TLS sockets, merging each request with client-wide defaults,
 * optionally answering GET requests from a local file cache, reusing kept-alive sockets and
 * recording returned cookies. The convenience methods build a Request, createRequestInfo merges it
 * with the client's headers, params, path and proxy, and connect(RequestInfo) tries cacheConnect
 * for GET before falling back to networkConnect. networkConnect gets a socket from
 * createKeepAliveSocket, runs the exchange in createConnect, then handlerResponse decides whether
 * the socket is pooled or closed once the body is finished. infoLock guards client defaults and
 * the proxy pool during merging, while connectList tracks sockets mid-exchange so closeAllConnect
 * can interrupt them. Failures are mostly reported as negative status codes on the returned
 * Response rather than thrown.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.network.SocketUtil;
import cc.jalronia.godpen.network.http.cache.CacheControl;
import cc.jalronia.godpen.network.http.cache.CacheFile;
import cc.jalronia.godpen.network.http.cache.CacheType;
import cc.jalronia.godpen.network.http.cache.HttpLocalCache;
import cc.jalronia.godpen.network.http.headler.Connection;
import cc.jalronia.godpen.network.http.headler.Cookie;
import cc.jalronia.godpen.network.http.headler.TransferEncoding;
import cc.jalronia.godpen.network.proxy.ProxyPool;
import cc.jalronia.godpen.network.proxy.SingleProxy;
import cc.jalronia.godpen.network.throughput.OverallThroughput;
import cc.jalronia.godpen.util.N;
import cc.jalronia.godpen.util.Path;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.LinkedList;

/**
 * HTTP客户端 <br>
 * 对HTTP进行请求操作
 */
public class HttpClient extends AbstractRequest {

    // region 常量定义

    /**
     * 本地缓存默认路径
     */
    private static final File DEFAULT_LOCAL_CACHE_PATH = new File("C:/ProgramData/Godpen");

    /**
     * 主机地址为空
     */
    public static final int HOSTNAME_NONE = -100;

    /**
     * 连接错误
     */
    public static final int CONNECT_ERROR = -101;

    /**
     * Socket关闭
     */
    public static final int SOCKET_CLOSE = -102;

    /**
     * 读头错误
     */
    public static final int READ_HEADER_ERROR = -103;

    /**
     * 写入错误
     */
    public static final int WRITE_ERROR = -104;

    /**
     * 读体错误
     */
    public static final int READ_BODY_ERROR = -105;

    /**
     * 缓存错误
     */
    public static final int CACHE_ERROR = -106;

    /**
     * 输入输出错误
     */
    public static final int IO_EXCEPTION = -205;

    // endregion

    // region 变量定义

    /**
     * 信息操作锁
     */
    private final Object infoLock = new Object();

    /**
     * 本地缓存
     */
    private HttpLocalCache localCache;

    /**
     * 本地缓存路径
     */
    private File localCachePath = DEFAULT_LOCAL_CACHE_PATH;

    /**
     * 本地缓存类型
     */
    private CacheType localCacheType = CacheType.DISABLE;

    /**
     * 连接超时
     */
    private int connectionTimeout = 30000;

    /**
     * 代理池
     */
    private ProxyPool proxyPool;

    /**
     * 是否记录Cookie
     */
    private boolean isRecordCookie;

    /**
     * 吞吐量
     */
    private OverallThroughput throughput;

    /**
     * 保持活动连接最大次数
     */
    private int keepAliveMaxCount = 100;

    /**
     * 保持活动连接
     */
    private final KeepAlive<KeepAliveSocket> keepAlive = new KeepAlive<>();

    /**
     * 请求Socket记录
     */
    private final LinkedList<SocketStatus> connectList = new LinkedList<>();

    /**
     * 是否自动设置Host
     */
    private boolean autoSetHost = true;

    // endregion

    // region 内部类

    /**
     * Socket状态
     */
    private static class SocketStatus {
        /**
         * The connection registered in connectList; this is the socket from KeepAliveSocket, so it
         * may already be the TLS-wrapped one.
         */
        public final Socket socket;
        /**
         * Set only by closeAllConnect just before it closes the socket; networkConnect reads it
         * after the exchange to flag the response as manually closed.
         */
        public boolean isClose;
        public SocketStatus(Socket socket){
            this.socket = socket;
        }
    }

    /**
     * 连接状态
     * @param isConnect 是否连接
     * @param isLocalFile 是否本地文件
     */
    private record ConnectStatus(boolean isConnect, boolean isLocalFile) {}

    // endregion

    // region 基础方法

    /**
     * 构建
     */
    public HttpClient(){
        this(true);
    }

    /**
     * 构建
     * @param init 是否初始化
     */
    public HttpClient(boolean init){
        // Runs before the init check, so it applies whether or not the default headers are added.
        disableContentHeader();
        if(!init) return;
        setBaseHeader(this);
        // Added only when init is true, after the base headers.
        setHeader("pragma", "no-cache");
    }

    /**
     * 设定基础头
     * @param abstractRequest 抽象请求
     */
    private static void setBaseHeader(AbstractRequest abstractRequest){
        // Static and applied to the given request object; the constructor passes this client, so
        // these become client-wide defaults that createRequestInfo copies into requests lacking
        // them.
        abstractRequest.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.0.0 Safari/537.36 Edg/107.0.1418.26");
        abstractRequest.setHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
        // Advertises only gzip and deflate as acceptable content encodings.
        abstractRequest.setHeader("accept-encoding", "gzip,deflate");
        abstractRequest.setHeader("accept-language", "zh-CN,zh;q=0.9,en;q=0.8,en-GB;q=0.7,en-US;q=0.6");
    }

    // endregion

    // region 请求

    /**
     * 创建请求
     * @param url Url
     * @return {@link Response}
     */
    public Response get(String url) {
        // A null URL throws, but a URL that setUrl rejects is returned as a Response with
        // IO_EXCEPTION and the exception message instead of throwing.
        if(url == null) throw new NullPointerException("请求地址不能为空");
        Request request = new Request();
        try {
            request.setUrl(url);
        } catch (Exception e) {
            return new Response(IO_EXCEPTION, e.getMessage());
        }
        return connect(request);
    }

    /**
     * post请求
     * @param url Url
     * @param data 数据
     * @return {@link Response}
     */
    public Response post(String url, Object data){
        // Same path as put, delete and options: all go through connect(url, method, data) with
        // only the method differing.
        return connect(url, Method.POST, data);
    }


    /**
     * put请求
     * @param url Url
     * @param data 数据
     * @return {@link Response}
     */
    public Response put(String url, Object data){
        return connect(url, Method.PUT, data);
    }

    /**
     * delete请求
     * @param url Url
     * @param data 数据
     * @return {@link Response}
     */
    public Response delete(String url, Object data){
        return connect(url, Method.DELETE, data);
    }

    /**
     * options请求
     * @param url Url
     * @param data 数据
     * @return {@link Response}
     */
    public Response options(String url, Object data){
        return connect(url, Method.OPTIONS, data);
    }

    /**
     * 创建请求
     * @param url Url
     * @param method 请求方式
     * @param data 数据
     * @return {@link Response}
     */
    public Response connect(String url, Method method, Object data){
        // Null handling matches get: null throws, a bad URL becomes an IO_EXCEPTION response.
        if(url == null) throw new NullPointerException("请求地址不能为空");
        Request request = new Request();
        try {
            request.setUrl(url);
        } catch (Exception e) {
            return new Response(IO_EXCEPTION, e.getMessage());
        }
        request.setMethod(method);
        try {
            // A body that cannot be converted prints the stack trace and yields an IO_EXCEPTION
            // response with the fixed text IOException.
            request.setBodyContent(data);
        }catch (IOException e){
            e.printStackTrace();
            return new Response(IO_EXCEPTION, "IOException");
        }
        return connect(request);
    }

    /**
     * 创建请求
     * @param request 请求
     * @return {@link Response}
     */
    public Response connect(Request request){
        // The request is merged with the client defaults before sending; the merged RequestInfo is
        // what gets written to the socket.
        return connect(createRequestInfo(request));
    }

    /**
     * 创建请求
     * @param info 请求信息
     * @return {@link Response}
     */
    public Response connect(RequestInfo info) {
        // Unlike the other entry points, no URL parsing happens here, so a RequestInfo built
        // elsewhere skips the client merge entirely.
        if(info == null) throw new NullPointerException("请求信息不能为空");
        // This URL string is the cache key for both lookup and store. Only GET goes through the
        // cache.
        String id = info.getUrl();
        // 缓存连接
        Response response = info.getMethodNotNull() == Method.GET ? cacheConnect(info, id) : null;
        // 正常连接
        if(response == null) {
            // cacheConnect returns null on a miss, a disabled cache or a read failure;
            // networkConnect always returns a Response, so response is non-null from here on.
            response = networkConnect(info, id);
        }
        // 记录结束时间
        response.responseEndTime = System.currentTimeMillis();
        // 记录Cookie
        if(!isRecordCookie) return response;
        // 获取Set-cookie头
        String setCookieHeader = response.getHeader("set-cookie");
        // Only the value getHeader returns for set-cookie is recorded, and only when
        // isRecordCookie is on.
        if(setCookieHeader == null) return response;
        // 追加到Cookie, 第一个 ';' 之后是属性, 不是 cookie
        Cookie cookie = new Cookie();
        int end = setCookieHeader.indexOf(';');
        // For a header value sid=abc; Path=/ the first ';' is at index 7, so sid=abc is passed to
        // Cookie.set; a value with no ';' is passed whole.
        cookie.set(end == -1 ? setCookieHeader : setCookieHeader.substring(0, end));
        // The first recorded cookie becomes the client's cookie; later ones are appended to it.
        if(getCookie() == null) setCookie(cookie);
        else getCookie().append(cookie);
        return response;
    }

    /**
     * 创建请求信息
     * @param request 请求
     * @return 请求信息
     */
    public RequestInfo createRequestInfo(Request request) {
        // Request values take priority and the client's values fill the gaps.
        if(request == null) throw new NullPointerException("请求对象不能为空");
        // 合并
        RequestInfo info = new RequestInfo();
        // 头部信息
        info.setScheme(N.notNull(request.getScheme(), getScheme(), "http"));
        info.setHostName(N.notNull(request.getHostName(), getHostName()));
        // A request port below 1 counts as unset; a request port of 0 with a client port of 8080
        // gives 8080.
        info.setPort(request.getPort() < 1 ? getPort() : request.getPort());
        // 请求方法
        info.setMethod(request.getMethod());
        // 参数
        info.params.clear();
        // The request's params are copied first, so the client's params added under the lock only
        // fill keys the request lacks.
        info.params.putAll(request.params);
        info.setFullPath(request.isFullPath());
        // 请求头
        info.addHeaderIfAbsent(request);
        // Body内容
        info.setBodyContent(request.getBodyContent());
        // 加锁读取客户端信息
        synchronized (infoLock) {
            // 请求路径
            if(!path.isEmpty()) {
                // The client path, when non-empty, becomes the prefix; the request path is
                // appended after the lock is released.
                info.path.set(path);
            }
            // 本体Client请求头
            info.addHeaderIfAbsent(this);
            // Client params fill in the ones the request does not set.
            params.forEach(info.params::putIfAbsent);
            // 代理池
            if(proxyPool != null) {
                // The next proxy is taken under infoLock so setProxyPool cannot swap the pool
                // mid-merge; a null proxy throws rather than producing an error Response.
                Proxy proxy = proxyPool.next();
                if(proxy == null) throw new NullPointerException("代理池中取出的代理不能为空");
                info.setProxy(proxy);
            }
        }
        // 地址
        info.path.appendLast(request.path);
        // 添加相关必须头部
        String hostName = info.getHostName();
        if(hostName != null) {
            // 自动设置Host
            if (autoSetHost && info.isHeaderEmpty("host")) {
                // The value always carries a port, so host example.com with an auto port of 80
                // gives example.com:80.
                info.setHeader("host", hostName + ":" + info.getAutoPort());
            }

            // Referer
            if (info.path.size() > 0 && info.isHeaderEmpty("referer")) {
                // Added only when the merged path has segments and no referer was set by the
                // request or client.
                info.setHeader("referer", info.getUrl(true, true, false, false) + "/");
            }
        }
        // 返回
        return info;
    }

    /**
     * 缓存连接
     * @param info 请求信息
     * @param url Url
     * @return 当为null时，需要进行网络连接，非null不需要网络连接
     */
    private Response cacheConnect(RequestInfo info, String url){
        // Copied to a local so the null check and the lookup use the same object even if
        // setLocalCacheType replaces the field meanwhile.
        HttpLocalCache localCache = this.localCache;
        // 没有本地缓存或没有命中
        if(localCache == null) return null;
        // The cache is keyed by the full URL string built in connect; null means a miss.
        CacheFile cacheFile = localCache.get(url);
        if(cacheFile == null) return null;
        // 开始赋值
        try {
            InputStream input = cacheFile.getInputStream();
            Response response = new Response();
            response.setRequestClient(this);
            response.setRequestInfo(info);
            response.requestStartTime = System.currentTimeMillis();
            // The cache file is parsed exactly like a network response, headers first and then
            // body framing.
            response.read(input);
            BodyContent bodyContent = response.getBodyContent();
            if (bodyContent != null) {
                bodyContent.setReadALl(true);
                // The file stream stays open while the body is read and is closed only when the
                // body is closed.
                bodyContent.setOnClose(() -> {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                });
            } else {
                // Without a body nothing else reads the file, so it is closed at once.
                input.close();
            }
            response.setLocalCache(true);
            response.responseEndTime = System.currentTimeMillis();
            return response;
        } catch (IOException e){
            // Any read failure is treated as a miss, so connect falls back to the network.
            return null;
        }
    }

    /**
     * 网络连接
     * @param info 请求信息
     * @param url Url
     * @return 响应信息
     */
    private Response networkConnect(RequestInfo info, String url){
        Response response = new Response();
        response.setRequestClient(this);
        response.setRequestInfo(info);
        // The Response exists before connecting so every failure below can be recorded on it as a
        // status code.
        response.requestStartTime = System.currentTimeMillis();
        KeepAliveSocket keepAliveSocket = createKeepAliveSocket(info, response);
        // A null socket means createKeepAliveSocket has already set an error status on the
        // response.
        if(keepAliveSocket == null) return response;
        Socket socket = keepAliveSocket.getSocket();
        // 记录目标地址
        info.setTargetAddress(socket.getInetAddress());
        // 记录现在的Socket客户端
        SocketStatus socketStatus = new SocketStatus(socket);
        // Registered under the list lock so closeAllConnect can close this socket while the
        // exchange is still running.
        synchronized (connectList) {
            connectList.add(socketStatus);
        }
        // 创建请求
        ConnectStatus connectStatus;
        try {
            // Any exception not handled inside createConnect is treated as a failed exchange.
            connectStatus = createConnect(info, url, response, socketStatus, keepAliveSocket.getInputStream(), keepAliveSocket.getOutputStream());
        } catch (Exception e) {
            connectStatus = new ConnectStatus(false, false);
        }
        // 是否人为断开
        if(socketStatus.isClose) response.setManualClose(true);
        // 关闭响应Socket
        synchronized (connectList) {
            // Removed whether or not the exchange succeeded, so closeAllConnect no longer reaches
            // this socket even while its body is still being read.
            connectList.remove(socketStatus);
        }
        // 如果没有连接
        if(!connectStatus.isConnect) {
            try {
                // A failed exchange never returns its socket to the keep-alive pool.
                keepAliveSocket.close();
            } catch (IOException ignored) {
            }
            return response;
        }
        // 响应处理
        handlerResponse(response, keepAliveSocket, keepAliveSocket.isKeepAlive(), connectStatus.isLocalFile());
        // handlerResponse has attached the socket release to the body's close where needed, so the
        // caller must close the body for the socket to be pooled or closed.
        return response;
    }

    /**
     * 创建保持活动Socket
     * @param info 请求信息
     * @return 保持活动Socket
     */
    private KeepAliveSocket createKeepAliveSocket(RequestInfo info, Response response){
        // 主机地址
        String hostName = info.getHostName();
        // 主机地址不能为空
        if(hostName == null) {
            // HOSTNAME_NONE signals the missing host without any network attempt.
            response.setStatus(HOSTNAME_NONE, "主机地址不能为空");
            return null;
        }
        // 端口
        int port = info.getAutoPort();
        // 是否保持连接
        boolean isKeepAlive = info.getConnection() != Connection.CLOSE;
        // Socket
        KeepAliveSocket keepAliveSocket = isKeepAlive ? this.keepAlive.pop(hostName, port) : null;
        // A pooled socket for the same host and port is reused only when the request does not ask
        // for Connection close; otherwise, or when none is pooled, a new one is opened.
        if(keepAliveSocket == null) {
            Socket socket = createSocket(info, response, hostName, port);
            if(socket == null) return null;
            // New sockets get the current keepAliveMaxCount; handlerResponse closes instead of
            // pooling once nextCount returns false.
            keepAliveSocket = new KeepAliveSocket(socket, hostName, keepAliveMaxCount);
        }
        // Applied to reused sockets too, since this request's keep-alive wish may differ from the
        // one that pooled it.
        keepAliveSocket.setKeepAlive(isKeepAlive);
        // 统计吞吐量
        if(throughput != null){
            // Streams are taken from the raw socket each time, so a pooled socket is rewrapped
            // with the counter rather than gaining a second counter on top of its old wrapper.
            Socket socket = keepAliveSocket.getSocket();
            InputStream connectIn;
            OutputStream connectOut;
            try {
                connectIn = socket.getInputStream();
                connectOut = socket.getOutputStream();
                keepAliveSocket.setInputStream(throughput.count(connectIn));
                keepAliveSocket.setOutputStream(throughput.count(connectOut));
            } catch (IOException e) {
                response.setStatus(CONNECT_ERROR, "建立Socket连接失败：" + e.getMessage());
                return null;
            }
        }
        return keepAliveSocket;
    }

    /**
     * 创建Socket
     * @param info 请求信息
     * @param response 响应
     * @param hostName 主机地址
     * @param port 端口
     * @return Socket
     */
    private Socket createSocket(RequestInfo info, Response response, String hostName, int port){
        try {
            // 代理/直连
            Proxy proxy = info.getProxy();
            // The proxy was picked from the pool in createRequestInfo; without one the socket
            // connects directly.
            Socket socket = proxy == null ? new Socket() : new Socket(proxy);
            // 连接
            socket.connect(new InetSocketAddress(hostName, port), connectionTimeout);
            // SSL
            String scheme = info.getScheme();
            // TLS is used for scheme https, or when no scheme is set and the port is 443; scheme
            // http on port 443 stays plain.
            if((scheme != null && scheme.equals("https")) || (scheme == null && port == 443)){
                // TLS is layered over the already connected socket, so the proxy connection above
                // also carries the TLS session.
                socket = SocketUtil.createSSLSocket(socket, hostName, port);
            }
            return socket;
        } catch (IOException e) {
            // Covers both connect timeouts and TLS setup failures.
            response.setStatus(CONNECT_ERROR, "建立Socket连接失败：" + e.getMessage());
            return null;
        }
    }

    /**
     * 创建连接
     * @param info 请求信息
     * @param url Url
     * @param response 响应
     * @param socketStatus Socket状态
     * @param connectIn 连接输入流
     * @param connectOut 连接输出流
     * @return 是否连接连接
     */
    private ConnectStatus createConnect(RequestInfo info, String url, Response response, SocketStatus socketStatus,
                                      InputStream connectIn, OutputStream connectOut){
        // 发送数据
        try{
            // The whole request is written before any reading; write failures give WRITE_ERROR.
            info.write(connectOut);
        }catch (Exception e){
            response.setStatus(WRITE_ERROR, "发送数据的过程中发生了错误：" + e.getMessage());
            return new ConnectStatus(false, false);
        }
        // 是否已经关闭
        if(socketStatus.socket.isClosed()) {
            // Catches a socket closed during the write, such as by closeAllConnect, before trying
            // to read.
            response.setStatus(SOCKET_CLOSE, "Socket已关闭");
            return new ConnectStatus(false, false);
        }
        // 读取数据
        try{
            // Read errors here are reported as READ_HEADER_ERROR.
            response.read(connectIn);
        } catch (IOException e) {
            response.setStatus(READ_HEADER_ERROR, "读取数据时发生了错误：" + e.getMessage());
            return new ConnectStatus(false, false);
        }

        HttpLocalCache localCache = this.localCache;
        // 如果本地缓存为空, or not a GET
        if(localCache == null || info.getMethodNotNull() != Method.GET){
            // Without a cache, or for non-GET methods, the body is left streaming from the socket.
            return new ConnectStatus(true, false);
        }

        // 获取缓存控制
        CacheControl cacheControl = response.getCacheControl();
        // 相对过期时间
        int maxAge = Math.max(0, cacheControl.getSeconds());
        // Negative values are clamped to 0; a max-age of 600 caches for 600, while 0 skips caching
        // unless the type is MANDATORY, which stores it anyway with a maxAge of 3600.
        if(maxAge == 0){
            // 如果是强制
            if(localCacheType != CacheType.MANDATORY){
                return new ConnectStatus(true, false);
            }else{
                maxAge = 3600;
            }
        }

        // 缓存本地文件
        try {
            // The response is written into the cache file, and the body is then re-read from that
            // file instead of the socket.
            CacheFile cacheFile = localCache.set(url, response, maxAge);
            BodyContent bodyContent = response.getBodyContent();
            if(bodyContent != null){
                // Headers are skipped by counting newlines; any byte above a space resets the
                // count, so a CR between two LFs does not, and the blank line ending the headers
                // brings the count to 2.
                InputStream inputStream = cacheFile.getInputStream();
                // 跳过头信息
                int n, count = 0;
                while(true){
                    n = inputStream.read();
                    if(n == '\n'){
                        count++;
                        if(count == 2){
                            // The file holds the body as HttpIO.write wrote it, which the
                            // response's headers now describe, not the original framing.
                            response.setBodyContent(new BodyContent(inputStream, response.getContentLength(),
                                    response.getContentEncoding(), response.getTransferEncoding() == TransferEncoding.CHUNKED));
                            break;
                        }
                    }else if(n > ' '){
                        // A header line such as Date: x resets the count, so only an empty line
                        // can end the scan.
                        count = 0;
                    }
                }
            }
        } catch (IOException e) {
            // Reported as CACHE_ERROR and treated as not connected, so networkConnect closes the
            // socket.
            response.setStatus(CACHE_ERROR, "缓存到本地时出现异常：" + e.getMessage());
            return new ConnectStatus(false, false);
        }
        // 是本地文件
        return new ConnectStatus(true, true);
    }

    /**
     * 处理响应头部
     * @param response 响应
     * @param keepAliveSocket 保持活动Socket
     * @param isKeepAlive 是否保持活动
     * @param isLocalFile 是否本地文件
     */
    private void handlerResponse(Response response, KeepAliveSocket keepAliveSocket, boolean isKeepAlive, boolean isLocalFile){
        // 连接保持间隔
        int keepAliveTimeout = 3000;
        // Keep-alive is dropped for negative internal error codes or a Connection close response;
        // otherwise the server's keep-alive header may set the timeout, default 3000.
        if(isKeepAlive) {
            // 是否保持连接
            if(response.getCode() < 0) {
                isKeepAlive = false;
            }else if(response.getConnection() == Connection.CLOSE) {
                isKeepAlive = false;
            }else {
                // 读取服务端给出的保持间隔
                String keepAlive = response.getHeader("keep-alive");
                if(keepAlive != null) {
                    // A value ending in s is scaled by 1000, so a parsed 5 becomes 5000; otherwise
                    // the parsed number is used as is.
                    keepAliveTimeout = N.toInt(keepAlive);
                    if(keepAlive.endsWith("s")) {
                        keepAliveTimeout *= 1000;
                    }
                }
            }
        }
        // Copied into effectively final locals so the close lambda can capture them.
        boolean finalIsKeepAlive = isKeepAlive;
        int finalKeepAliveTimeout = keepAliveTimeout;
        // body内容
        BodyContent bodyContent = response.getBodyContent();
        // 在关闭时的操作
        Runnable close = () -> {
            // 保持连接
            if(response.getCode() < 0 || !finalIsKeepAlive || !keepAliveSocket.nextCount()) {
                try {
                    keepAliveSocket.close();
                } catch (IOException ignored) {
                }
            }else {
                this.keepAlive.push(keepAliveSocket, finalKeepAliveTimeout);
            }
        };
        // When the body streams from the socket, the release is deferred to body close, so the
        // socket is not reused while its body is still unread.
        if(bodyContent == null) {
            close.run();
        }else{
            // 如果缓存到了本地
            if(isLocalFile){
                // The body was already drained into the cache file, so the socket is released at
                // once and closing the body only closes the file stream.
                close.run();
                // 关闭读取Body内容的输入流
                bodyContent.setOnClose(() -> {
                    try {
                        bodyContent.closeInputStream();
                    } catch (IOException ignored) {
                    }
                });
            }else{
                // 否则读取只尝试进行断开
                bodyContent.setOnClose(close);
            }
        }
    }

    // endregion

    // region 关闭、缓存、限速

    /**
     * 关闭所有连接
     */
    public void closeAllConnect(){
        // Pooled idle sockets and every in-flight exchange are closed together under the list
        // lock.
        synchronized (connectList) {
            keepAlive.closeAll();
            for (SocketStatus socketStatus : connectList) {
                try {
                    // Set before closing so networkConnect can mark the interrupted response as
                    // manually closed.
                    socketStatus.isClose = true;
                    socketStatus.socket.close();
                } catch (IOException ignored) {
                }
            }
            // Later removals in networkConnect then find nothing, which is harmless.
            connectList.clear();
        }
    }

    /**
     * 设置本地缓存路径，当为null时表示默认路径
     * @param cachePath 缓存路径
     */
    public void setLocalCachePath(File cachePath){
        // Null restores the default location.
        if(cachePath == null){
            cachePath = DEFAULT_LOCAL_CACHE_PATH;
        }
        this.localCachePath = cachePath;
        // 如果已经初始化
        if(localCache == null) return;
        // 重新创建
        localCache.close();
        // Only an active cache is recreated; with the cache disabled the path is stored for
        // setLocalCacheType to use later.
        localCache = HttpLocalCache.create(cachePath);
    }

    /**
     * 获取本地缓存路径，当缓存对象未启用时返回null
     * @return 本地缓存路径 或 null
     */
    public File getLocalCachePath(){
        // Reports the active cache's path, so a path set while caching is disabled is not
        // returned.
        return localCache == null ? null : localCache.getCachePath();
    }

    /**
     * 设置本地缓存类型
     * @param localCacheType 本地缓存类型
     */
    public void setLocalCacheType(CacheType localCacheType){
        // Null is treated as DISABLE.
        if(localCacheType == null) localCacheType = CacheType.DISABLE;
        if(localCacheType == CacheType.DISABLE){
            // Disabling closes the cache and drops it, so cacheConnect and createConnect skip
            // caching from then on.
            if(localCache != null) localCache.close();
            localCache = null;
        }else{
            if(localCache == null){
                // Switching between enabled types keeps the existing cache; only localCacheType
                // changes, which createConnect checks for MANDATORY.
                localCache = HttpLocalCache.create(localCachePath);
            }
        }
        this.localCacheType = localCacheType;
    }

    /**
     * 获取本地缓存类型
     * @return 本地缓存类型
     */
    public CacheType getLocalCacheType(){
        return localCacheType;
    }

    /**
     * 获取本地缓存对象，当没有启用本地缓存机制时，此方法返回null
     * @return {@link HttpLocalCache} 或 null
     */
    public HttpLocalCache getLocalCache(){
        return localCache;
    }

    /**
     * 获取连接超时
     * @return 连接超时
     */
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * 设置连接超时
     * @param connectionTimeout 连接超时
     */
    public void setConnectionTimeout(int connectionTimeout) {
        // Passed to Socket.connect in milliseconds, where 0 means waiting without a timeout.
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * 设置保持活动连接最大次数(默认100次)
     * @param keepAliveMaxCount 次数
     */
    public void setKeepAliveMaxCount(int keepAliveMaxCount){
        // Only sockets created afterwards get the new count; pooled ones keep theirs.
        this.keepAliveMaxCount = keepAliveMaxCount;
    }

    /**
     * 清理所有保持活动连接
     */
    public void clearKeepAlive(){
        // Only idle pooled sockets are closed; exchanges in progress are untouched.
        keepAlive.closeAll();
    }

    /**
     * 获取保持活动连接大小
     * @return 保持活动连接大小
     */
    public int getKeepAliveSize(){
        return keepAlive.size();
    }

    /**
     * 创建吞吐量对象，每次调用返回同一个对象
     * @return {@link OverallThroughput}
     */
    public OverallThroughput createThroughput(){
        // Created lazily; once it exists, every socket used by createKeepAliveSocket has its
        // streams counted by it.
        if(this.throughput == null) {
            this.throughput = new OverallThroughput();
        }
        return this.throughput;
    }

    /**
     * 设置代理
     * @param ip IP
     * @param port 端口
     */
    public void setProxy(String ip, int port){
        // Each setProxy overload wraps one proxy in a SingleProxy pool, replacing any previous
        // pool.
        setProxyPool(new SingleProxy(ip, port));
    }

    /**
     * 设置代理
     * @param type 代理类型
     * @param ip IP
     * @param port 端口
     */
    public void setProxy(Proxy.Type type, String ip, int port){
        setProxyPool(new SingleProxy(type, ip, port));
    }

    /**
     * 设置代理
     * @param proxy 代理
     */
    public void setProxy(Proxy proxy){
        setProxyPool(new SingleProxy(proxy));
    }

    /**
     * 设置代理池
     * @param proxyPool 代理池
     */
    public void setProxyPool(ProxyPool proxyPool){
        synchronized (infoLock) {
            // Set under infoLock so createRequestInfo never sees the pool change mid-merge.
            this.proxyPool = proxyPool;
        }
    }

    /**
     * 获取代理池
     * @return 代理池
     */
    public ProxyPool getProxyPool(){
        return proxyPool;
    }

    /**
     * 设置是否记录Cookie
     * @param recordCookie 是否记录Cookie
     */
    public void setRecordCookie(boolean recordCookie) {
        // Read in connect after each response to decide whether set-cookie is recorded.
        isRecordCookie = recordCookie;
    }

    /**
     * 是否记录Cookie
     * @return 是否记录Cookie
     */
    public boolean isRecordCookie() {
        return isRecordCookie;
    }

    /**
     * 设置是否自动设置Host
     * @param autoSetHost 是否自动设置Host
     */
    public void setAutoSetHost(boolean autoSetHost) {
        // Read in createRequestInfo; when off, no host header is added automatically.
        this.autoSetHost = autoSetHost;
    }

    /**
     * 是否自动设置Host
     * @return 是否自动设置Host
     */
    public boolean isAutoSetHost() {
        return autoSetHost;
    }

    // endregion

    // region 父类方法

    @Override
    public String analysisHost(String url) {
        // Each override in this region only delegates to the AbstractRequest implementation.
        return super.analysisHost(url);
    }

    @Override
    public String setParam(String key, String value) {
        return super.setParam(key, value);
    }

    @Override
    public String getParam(String key) {
        return super.getParam(key);
    }

    @Override
    public void setHeaderText(String string) {
        super.setHeaderText(string);
    }

    @Override
    public void setHeader(String key, String value) {
        super.setHeader(key, value);
    }

    @Override
    public String removeHeader(String key) {
        return super.removeHeader(key);
    }

    @Override
    public void setScheme(String scheme) {
        super.setScheme(scheme);
    }

    @Override
    public void setHostName(String hostName) {
        super.setHostName(hostName);
    }

    @Override
    public void setPort(int port) {
        super.setPort(port);
    }

    @Override
    public void setUrl(String url) {
        super.setUrl(url);
    }

    @Override
    public void setPath(String path) {
        super.setPath(path);
    }

    @Override
    public void setPath(Path path) {
        super.setPath(path);
    }

    @Override
    public Path getPath() {
        return super.getPath();
    }

    @Override
    public void setMethod(String method) {
        super.setMethod(method);
    }

    @Override
    public void setMethod(Method method) {
        super.setMethod(method);
    }

    @Override
    public void setUserAgentNone() {
        super.setUserAgentNone();
    }

    @Override
    public void setUserAgent(String userAgent) {
        super.setUserAgent(userAgent);
    }

    @Override
    public void setCacheControl(CacheControl cacheControl) {
        super.setCacheControl(cacheControl);
    }

    @Override
    public void setConnectionNone() {
        super.setConnectionNone();
    }

    @Override
    public void setConnection(Connection connection) {
        super.setConnection(connection);
    }

    @Override
    public void setConnection(String connection) {
        super.setConnection(connection);
    }

    @Override
    public void setCookieNone() {
        super.setCookieNone();
    }

    @Override
    public void setCookieText(String value) {
        super.setCookieText(value);
    }

    @Override
    public void setCookie(Cookie cookie) {
        super.setCookie(cookie);
    }

    @Override
    public void setCookie(String key, String value) {
        super.setCookie(key, value);
    }

    // endregion

}
