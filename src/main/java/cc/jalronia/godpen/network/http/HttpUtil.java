/*
 * Formats, normalizes, encodes and compresses pieces of HTTP messages through independent static
 * helpers that share no state beyond the UTF-8 charset name. stringifyHeader and
 * stringifyBodyContent append readable summaries of a header set and a body to a caller-owned
 * StringBuilder, so both can feed one larger text dump. dataEncode and dataDecode do the gzip or
 * deflate work on whole byte arrays, and gzipEncode and gzipDecode are fixed-gzip shortcuts over
 * them. The URL helpers wrap URLEncoder and URLDecoder, paramsToUrl reuses urlEncode to build a
 * query string, and getContentType maps a dotted file suffix to a MIME type with a caller-supplied
 * fallback.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.network.http.headler.ContentEncoding;
import cc.jalronia.godpen.util.N;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * 类描述: http辅助工具类
 */
public class HttpUtil {

    /** 标准编码 */
    public static final String ENCODE = "UTF-8";

    /**
     * http消息头对象格式化字符串
     *
     * @param string 字符串
     * @param header 消息头
     */
    public static void stringifyHeader(StringBuilder string, AbstractHeader header) {
        // Pairs are first gathered into two-element arrays, key at index 0 and value at index 1.
        // forHeader hands them out one at a time through a callback, so all of them must be
        // collected before they can be sorted.
        final LinkedList<String[]> headerList = new LinkedList<>();
        //排序获取所有消息头
        header.forHeader((key, value) -> headerList.add(new String[]{key, value}));
        // Keys are compared in String's natural order, which is case-sensitive and goes by
        // character code, so "Content-Type" sorts before "accept" because 'C' comes before 'a'.
        // List.sort is stable, so several entries under the same key keep the order in which
        // forHeader gave them.
        headerList.sort(Comparator.comparing(value -> value[0]));
        // With no headers, the literal text "null" is written on its own line, so the section
        // still ends with a newline just as the non-empty case does.
        if (headerList.size() == 0) {
            string.append("null").append('\n');
        } else {
            for (String[] array : headerList) {
                // Each pair becomes one "key: value" line ending in '\n', so key "Host" with value
                // "localhost" appends "Host: localhost\n". No escaping is done, so a value that
                // holds a newline spills onto extra lines.
                string.append(array[0]).append(": ").append(array[1]).append('\n');
            }
        }
    }


    /**
     * 主体内容对象格式化字符串
     *
     * @param string      字符串
     * @param bodyContent 主体内容
     */
    public static void stringifyBodyContent(StringBuilder string, BodyContent bodyContent) {
        // A null body writes just "null" with no trailing newline, and the non-null branch below
        // also ends without one, so the caller adds any line break it needs.
        if (bodyContent == null) {
            string.append("null");
        } else {
            //主体类型
            string.append("type: ").append(null == bodyContent.getBytes() ? "stream" : "bytes");
            //BODY内容大小
            final int length = Math.max(0, bodyContent.getContentLength());
            // The content length was clamped at zero just above, so a negative length such as -1
            // is reported the same way as an empty body.
            string.append(", ").append("size: ");
            // After clamping, 0 prints "none" and any positive length is rendered by N.size; for
            // example, -1 becomes 0 and then prints "none".
            string.append(length == 0 ? "none" : N.size(length));
            //BODY压缩编码(方式)
            string.append(", ").append("encoding: ");
            // Only the two handled encodings get a name, and a null encoding or any other constant
            // falls through to "none". Comparing with == is enough because the values are enum
            // constants.
            ContentEncoding contentEncoding = bodyContent.getContentEncoding();
            if (contentEncoding == ContentEncoding.GZIP) {
                string.append("gzip");
            } else if (contentEncoding == ContentEncoding.DEFLATE) {
                string.append("deflate");
            } else {
                string.append("none");
            }
            //BODY传输编码
            string.append(", ").append("chunked: ").append(bodyContent.isChunked());
            //BODY已读取完成
            string.append(", ").append("read all: ").append(bodyContent.isReadALl());
        }
    }

    /**
     * 规范消息头
     *
     * @param value 消息头
     * @return 规范字符串
     */
    public static String formatHeader(String value) {
        // A null name passes straight through as null, matching the result for a blank name below,
        // so callers need only one null check.
        if (value == null) {
            return null;
        }
        // Surrounding whitespace is dropped and letters are lowercased, so "  Content-Type "
        // becomes "content-type", and names that differ only in case or padding then compare
        // equal. toLowerCase() here uses the default locale.
        value = value.trim().toLowerCase();
        // An empty or all-whitespace input trims to length 0 and returns null rather than "", so
        // an empty string never comes back as a valid name.
        if (value.length() == 0) {
            return null;
        } else {
            return value;
        }
    }

    /**
     * 参数表编入URL
     *
     * @param string  字符串
     * @param params  参数表
     * @param isEncode 是否编码
     */
    public static void paramsToUrl(StringBuilder string, Map<String, String> params, boolean isEncode) {
        // The flag puts '&' before every entry except the first, so a map holding a=1 and b=2
        // appends "a=1&b=2" with no leading or trailing separator. An empty map writes nothing, no
        // '?' is ever added, and the pair order is whatever the map's entrySet iteration gives.
        boolean interval = false;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (interval) {
                string.append('&');
            } else {
                interval = true;
            }
            // With encoding on, key and value both go through urlEncode with UTF-8. Key "q" with
            // value "a b&c" appends "q=a+b%26c", so a reserved character in a value cannot split
            // the query.
            if (isEncode) {
                string.append(urlEncode(entry.getKey()))
                        .append('=')
                        .append(urlEncode(entry.getValue()));
            } else {
                // With encoding off, keys and values are appended verbatim and must already be
                // encoded. A raw value "x&y" would read back as two parameters, and a null value
                // appends the text "null".
                string.append(entry.getKey())
                        .append('=')
                        .append(entry.getValue());
            }
        }
    }

    /**
     * http数据编码
     *
     * @param data   数据
     * @param encode 编码
     * @return 编码数据
     */
    @SuppressWarnings("Duplicates")
    public static byte[] dataEncode(byte[] data, ContentEncoding encode) throws IOException {
        // A null array or a null encoding returns the input itself, not a copy, so asking for no
        // encoding does nothing. Unlike dataDecode, an empty array with an encoding is still
        // compressed and yields a complete, non-empty gzip or zlib stream that holds no data.
        if (data == null || encode == null) {
            return data;
        } else {
            // The compressed result is collected in memory, and input and output are held whole at
            // the same time, so memory use grows with the body size.
            final ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            final OutputStream output;
            switch (encode) {
                case GZIP:
                    // 缓冲区大小必须大于0
                    output = new GZIPOutputStream(byteArray, Math.max(1, data.length));
                    break;
                case DEFLATE:
                    // DeflaterOutputStream with its default Deflater and buffer writes the
                    // zlib-wrapped format, the same format that InflaterInputStream in dataDecode
                    // reads back.
                    output = new DeflaterOutputStream(byteArray);
                    break;
                default:
                    // This branch is reachable only for a ContentEncoding constant other than GZIP
                    // and DEFLATE, because null was handled above. It throws an Error rather than
                    // an IOException, so a caller that catches IOException will not intercept it.
                    throw new IncompatibleClassChangeError();
            }
            // All bytes are written in one call. close() is what finishes the deflater and, for
            // gzip, appends the CRC and length trailer, while flush() alone does not; toByteArray
            // must therefore come after close, or the result would be truncated.
            output.write(data);
            output.flush();
            output.close();
            // toByteArray returns a fresh copy of everything written, from header through
            // compressed data to trailer.
            return byteArray.toByteArray();
        }
    }

    /**
     * http数据解码
     *
     * @param data   数据
     * @param encode 编码
     * @return 解码数据
     */
    @SuppressWarnings("Duplicates")
    public static byte[] dataDecode(byte[] data, ContentEncoding encode) throws IOException {
        // An empty array is also returned as-is, because there is nothing to inflate and
        // GZIPInputStream, which reads the gzip header in its constructor, would otherwise fail
        // with an EOFException on zero bytes. A null array or a null encoding likewise comes back
        // unchanged.
        if (data == null || data.length == 0 || encode == null) {
            return data;
        } else {
            // The source array is wrapped rather than copied, and the switch below layers the
            // matching decompressing stream on top of it.
            InputStream input = new ByteArrayInputStream(data);
            switch (encode) {
                case GZIP:
                    // The gzip header is read and checked right here, so data that is not gzip
                    // fails at this point with a ZipException, before the copy loop starts.
                    input = new GZIPInputStream(input);
                    break;
                case DEFLATE:
                    // This stream expects zlib-wrapped deflate data, the format dataEncode
                    // produces, and a corrupt stream surfaces as a ZipException during read.
                    input = new InflaterInputStream(input);
                    break;
                default:
                    // As in dataEncode, this throws an Error for any constant other than the two
                    // handled ones.
                    throw new IncompatibleClassChangeError();
            }
            final ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            // Decompressed bytes are pulled in chunks of up to 1024. For a 2500-byte result, the
            // reads might return 1024, 1024 and 452, and then -1.
            final byte[] cache = new byte[1024];
            int len;
            // read returns -1 only at the end of the decompressed stream, and any single read may
            // return fewer bytes than the buffer holds, so only the first len bytes of cache are
            // copied each time. For gzip, reaching the end also checks the trailer.
            while ((len = input.read(cache)) != -1) {
                byteArray.write(cache, 0, len);
            }
            // The output size is not limited, so a small compressed input can expand into a much
            // larger array.
            return byteArray.toByteArray();
        }
    }

    /**
     * http数据gzip压缩编码
     *
     * @param data 数据
     * @return 编码数据
     */
    public static byte[] gzipEncode(byte[] data) throws IOException {
        // This delegates to dataEncode with GZIP, so a null input returns null and an empty input
        // still yields a gzip stream.
        return dataEncode(data, ContentEncoding.GZIP);
    }

    /**
     * http数据gzip压缩解码
     *
     * @param data 数据
     * @return 解码数据
     */
    public static byte[] gzipDecode(byte[] data) throws IOException {
        // This delegates to dataDecode with GZIP, so null and empty arrays come back unchanged.
        return dataDecode(data, ContentEncoding.GZIP);
    }

    /**
     * URL编码<br/>
     * 标准空格编码为+
     *
     * @param value 参数值
     * @param enc   编码
     * @return 编码后的URL内容
     */
    public static String urlEncode(String value, String enc) {
        // URLEncoder uses form encoding: letters, digits and ".-*_" stay as they are, a space
        // becomes '+', and every other character is converted to its bytes in enc and written as
        // %XX. With UTF-8, "a b&中" becomes "a+b%26%E4%B8%AD".
        try {
            return URLEncoder.encode(value, enc);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name is only printed, and the method falls through to return
            // null, so callers that pass their own enc must check for null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * URL编码<br/>
     * 标准空格编码为+,<br/>
     * 默认标准编码为{@value ENCODE}
     *
     * @param value 参数值
     * @return 编码后的URL内容
     */
    public static String urlEncode(String value) {
        // Every Java platform must support UTF-8, so through this overload the unsupported-charset
        // path and its null result are not reached.
        return urlEncode(value, HttpUtil.ENCODE);
    }

    /**
     * URL解码<br/>
     * 标准空格编码为+
     *
     * @param value 参数值
     * @param enc   编码
     * @return 解码后的URL内容
     */
    public static String urlDecode(String value, String enc) {
        try {
            // This reverses urlEncode: '+' becomes a space, and runs of %XX are gathered as bytes
            // and decoded with enc, so "a+b%26c" becomes "a b&c". A malformed escape such as "%G1"
            // or a trailing "%" throws IllegalArgumentException, which is not caught here.
            return URLDecoder.decode(value, enc);
        } catch (UnsupportedEncodingException e) {
            // As in urlEncode, an unknown charset only prints the stack trace, and the method then
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * URL解码<br/>
     * 标准空格编码为+,<br/>
     * 默认标准编码为{@value ENCODE}
     *
     * @param value 参数值
     * @return 解码后的URL内容
     */
    public static String urlDecode(String value) {
        // This decodes with UTF-8, which the platform always supports, so only malformed escapes
        // in the input can fail here.
        return urlDecode(value, HttpUtil.ENCODE);
    }

    /**
     * 获取内容类型接口
     *
     * @param postfix 后尊名(包括.)
     * @param def     无查找结果内容
     * @return 内容类型
     */
    public static String getContentType(String postfix, String def) {
        // The suffix is matched as an exact, case-sensitive string that includes the leading dot,
        // so ".png" gives "image/png" while "png" or ".PNG" gives def. A null postfix makes the
        // string switch throw NullPointerException before any case is tried.
        String type;
        switch (postfix) {
            // The cases follow no particular order. A string switch matches by hash and equals, so
            // a new suffix can go anywhere, but repeating an existing label will not compile.
            case ".json":
                type = "application/json";
                break;
            case ".pdx":
                type = "application/vnd.adobe.pdx";
                break;
            case ".xdp":
                type = "application/vnd.adobe.xdp";
                break;
            case ".mpeg":
                type = "video/mpg";
                break;
            case ".xdr":
                type = "text/xml";
                break;
            case ".wsc":
                type = "text/scriptlet";
                break;
            case ".mns":
                type = "audio/x-musicnet-stream";
                break;
            case ".pdf":
                type = "application/pdf";
                break;
            case ".awf":
                type = "application/vnd.adobe.workflow";
                break;
            case ".mp3":
                type = "audio/mp3";
                break;
            case ".wrk":
                type = "application/x-wrk";
                break;
            case ".mp4":
                type = "video/mpeg4";
                break;
            case ".mp1":
                type = "audio/mp1";
                break;
            case ".wax":
                type = "audio/x-ms-wax";
                break;
            case ".wri":
                type = "application/x-wri";
                break;
            case ".mp2":
                type = "audio/mp2";
                break;
            case ".gbr":
                type = "application/x-gbr";
                break;
            case ".mpg":
                type = "video/mpg";
                break;
            case ".mpe":
                type = "video/x-mpeg";
                break;
            case ".nrf":
                type = "application/x-nrf";
                break;
            case ".frm":
                type = "application/x-frm";
                break;
            case ".mpd":
                type = "application/vnd.ms-project";
                break;
            case ".epi":
                type = "application/x-epi";
                break;
            case ".mpa":
                type = "video/x-mpg";
                break;
            case ".mpp":
                type = "application/vnd.ms-project";
                break;
            case ".sld":
                type = "application/x-sld";
                break;
            case ".eps":
                type = "application/postscript";
                break;
            case ".slb":
                type = "application/x-slb";
                break;
            case ".class":
                type = "java/*";
                break;
            case ".mp2v":
                type = "video/mpeg";
                break;
            case ".igs":
                type = "application/x-igs";
                break;
            case ".xslt":
                type = "text/xml";
                break;
            case ".biz":
                type = "text/xml";
                break;
            case ".ls":
                type = "application/x-javascript";
                break;
            case ".mpv2":
                type = "video/mpeg";
                break;
            case ".fax":
                type = "image/fax";
                break;
            case ".jfif":
                type = "image/jpeg";
                break;
            case ".xwd":
                type = "application/x-xwd";
                break;
            case ".cml":
                type = "text/xml";
                break;
            case ".pfx":
                type = "application/x-pkcs12";
                break;
            case ".aif":
                type = "audio/aiff";
                break;
            case ".hgl":
                type = "application/x-hgl";
                break;
            case ".mi":
                type = "application/x-mi";
                break;
            case ".dot":
                type = "application/msword";
                break;
            case ".iii":
                type = "application/x-iphone";
                break;
            case ".cmp":
                type = "application/x-cmp";
                break;
            case ".vsd":
                type = "application/vnd.visio";
                break;
            case ".mpga":
                type = "audio/rn-mpeg";
                break;
            case ".mpw":
                type = "application/vnd.ms-project";
                break;
            case ".mpx":
                type = "application/vnd.ms-project";
                break;
            case ".slk":
                type = "drawing/x-slk";
                break;
            case ".mpv":
                type = "video/mpg";
                break;
            case ".mps":
                type = "video/x-mpeg";
                break;
            case ".mpt":
                type = "application/vnd.ms-project";
                break;
            case ".odc":
                type = "text/x-ms-odc";
                break;
            case ".rjt":
                type = "application/vnd.rn-realsystem-rjt";
                break;
            case ".rjs":
                type = "application/vnd.rn-realsystem-rjs";
                break;
            case ".doc":
                type = "application/msword";
                break;
            case ".xfd":
                type = "application/vnd.adobe.xfd";
                break;
            case ".html":
                type = "text/html";
                break;
            case ".wbmp":
                type = "image/vnd.wap.wbmp";
                break;
            case ".rle":
                type = "application/x-rle";
                break;
            case ".fdf":
                type = "application/vnd.fdf";
                break;
            case ".rlc":
                type = "application/x-rlc";
                break;
            case ".snd":
                type = "audio/basic";
                break;
            case ".xquery":
                type = "text/xml";
                break;
            case ".pgl":
                type = "application/x-pgl";
                break;
            case ".top":
                type = "drawing/x-top";
                break;
            case ".pwz":
                type = "application/vnd.ms-powerpoint";
                break;
            case ".rsml":
                type = "application/vnd.rn-rsml";
                break;
            case ".smk":
                type = "application/x-smk";
                break;
            case ".cmx":
                type = "application/x-cmx";
                break;
            case ".out":
                type = "application/x-out";
                break;
            case ".mac":
                type = "application/x-mac";
                break;
            case ".smi":
                type = "application/smil";
                break;
            case ".la1":
                type = "audio/x-liquid-file";
                break;
            case ".man":
                type = "application/x-troff-man";
                break;
            case ".vsw":
                type = "application/vnd.visio";
                break;
            case ".vsx":
                type = "application/vnd.visio";
                break;
            case ".vcf":
                type = "text/x-vcard";
                break;
            case ".vss":
                type = "application/vnd.visio";
                break;
            case ".vst":
                type = "application/vnd.visio";
                break;
            case ".bmp":
                type = "application/x-bmp";
                break;
            case ".mhtml":
                type = "message/rfc822";
                break;
            case ".p7s":
                type = "application/pkcs7-signature";
                break;
            case ".pic":
                type = "application/x-pic";
                break;
            case ".vdx":
                type = "application/vnd.visio";
                break;
            case ".p7r":
                type = "application/x-pkcs7-certreqresp";
                break;
            case ".rmf":
                type = "application/vnd.adobe.rmf";
                break;
            case ".cot":
                type = "application/x-cot";
                break;
            case ".math":
                type = "text/xml";
                break;
            case ".p7m":
                type = "application/pkcs7-mime";
                break;
            case ".301":
                type = "application/x-301";
                break;
            case ".vda":
                type = "application/x-vda";
                break;
            case ".smil":
                type = "application/smil";
                break;
            case ".p7c":
                type = "application/pkcs7-mime";
                break;
            case ".lavs":
                type = "audio/x-liquid-secure";
                break;
            case ".vtx":
                type = "application/vnd.visio";
                break;
            case ".p7b":
                type = "application/x-pkcs7-certificates";
                break;
            case ".wvx":
                type = "video/x-ms-wvx";
                break;
            case ".aiff":
                type = "audio/aiff";
                break;
            case ".aifc":
                type = "audio/aiff";
                break;
            case ".pl":
                type = "application/x-perl";
                break;
            case ".mdb":
                type = "application/msaccess";
                break;
            case ".dbf":
                type = "application/x-dbf";
                break;
            case ".drw":
                type = "application/x-drw";
                break;
            case ".spc":
                type = "application/x-pkcs7-certificates";
                break;
            case ".pr":
                type = "application/x-pr";
                break;
            case ".etd":
                type = "application/x-ebx";
                break;
            case ".ps":
                type = "application/postscript";
                break;
            case ".rmp":
                type = "application/vnd.rn-rn_music_package";
                break;
            case ".m1v":
                type = "video/x-mpeg";
                break;
            case ".rmm":
                type = "audio/x-pn-realaudio";
                break;
            case ".sol":
                type = "text/plain";
                break;
            case ".rmi":
                type = "audio/mid";
                break;
            case ".rmj":
                type = "application/vnd.rn-realsystem-rmj";
                break;
            case ".lar":
                type = "application/x-laplayer-reg";
                break;
            case ".net":
                type = "image/pnetvue";
                break;
            case ".rmx":
                type = "application/vnd.rn-realsystem-rmx";
                break;
            case ".rms":
                type = "application/vnd.rn-realmedia-secure";
                break;
            case ".sor":
                type = "text/plain";
                break;
            case ".gif":
                type = "image/gif";
                break;
            case ".dcd":
                type = "text/xml";
                break;
            case ".tsd":
                type = "text/xml";
                break;
            case ".img":
                type = "application/x-img";
                break;
            case ".nws":
                type = "message/rfc822";
                break;
            case ".bot":
                type = "application/x-bot";
                break;
            case ".323":
                type = "text/h323";
                break;
            case ".spp":
                type = "text/xml";
                break;
            case ".m2v":
                type = "video/x-mpeg";
                break;
            case ".mtx":
                type = "text/xml";
                break;
            case ".ai":
                type = "application/postscript";
                break;
            case ".dbm":
                type = "application/x-dbm";
                break;
            case ".edn":
                type = "application/vnd.adobe.edn";
                break;
            case ".spl":
                type = "application/futuresplash";
                break;
            case ".sisx":
                type = "application/vnd.symbian.install";
                break;
            case ".rnx":
                type = "application/vnd.rn-realplayer";
                break;
            case ".dbx":
                type = "application/x-dbx";
                break;
            case ".ra":
                type = "audio/vnd.rn-realaudio";
                break;
            case ".lbm":
                type = "application/x-lbm";
                break;
            case ".crt":
                type = "application/x-x509-ca-cert";
                break;
            case ".au":
                type = "audio/basic";
                break;
            case ".wk4":
                type = "application/x-wk4";
                break;
            case ".jpg":
                type = "image/jpeg";
                break;
            case ".m4e":
                type = "video/mpeg4";
                break;
            case ".jpe":
                type = "image/jpeg";
                break;
            case ".sam":
                type = "application/x-sam";
                break;
            case ".wk3":
                type = "application/x-wk3";
                break;
            case ".gl2":
                type = "application/x-gl2";
                break;
            case ".rm":
                type = "application/vnd.rn-realmedia";
                break;
            case ".ltr":
                type = "application/x-ltr";
                break;
            case ".plg":
                type = "text/html";
                break;
            case ".rp":
                type = "image/vnd.rn-realpix";
                break;
            case ".wiz":
                type = "application/msword";
                break;
            case ".anv":
                type = "application/x-anv";
                break;
            case ".sat":
                type = "application/x-sat";
                break;
            case ".dtd":
                type = "text/xml";
                break;
            case ".pko":
                type = "application/vnd.ms-pki.pko";
                break;
            case ".rt":
                type = "text/vnd.rn-realtext";
                break;
            case ".rv":
                type = "video/vnd.rn-realvideo";
                break;
            case ".midi":
                type = "audio/mid";
                break;
            case ".cal":
                type = "application/x-cals";
                break;
            case ".m3u":
                type = "audio/mpegurl";
                break;
            case ".crl":
                type = "application/pkix-crl";
                break;
            case ".dcx":
                type = "application/x-dcx";
                break;
            case ".cat":
                type = "application/vnd.ms-pki.seccat";
                break;
            case ".mocha":
                type = "application/x-javascript";
                break;
            case ".css":
                type = "text/css";
                break;
            case ".fif":
                type = "application/fractals";
                break;
            case ".xlw":
                type = "application/x-xlw";
                break;
            case ".906":
                type = "application/x-906";
                break;
            case ".907":
                type = "drawing/907";
                break;
            case ".xls":
                type = "application/vnd.ms-excel";
                break;
            case ".hmr":
                type = "application/x-hmr";
                break;
            case ".ssm":
                type = "application/streamingmedia";
                break;
            case ".ins":
                type = "application/x-internet-signup";
                break;
            case ".rpm":
                type = "audio/x-pn-realaudio-plugin";
                break;
            case ".plt":
                type = "application/x-plt";
                break;
            case ".csi":
                type = "application/x-csi";
                break;
            case ".tdf":
                type = "application/x-tdf";
                break;
            case ".mfp":
                type = "application/x-shockwave-flash";
                break;
            case ".pls":
                type = "audio/scpls";
                break;
            case ".ras":
                type = "application/x-ras";
                break;
            case ".cdf":
                type = "application/x-netcdf";
                break;
            case ".mxp":
                type = "application/x-mmxp";
                break;
            case ".rat":
                type = "application/rat-file";
                break;
            case ".tg4":
                type = "application/x-tg4";
                break;
            case ".ram":
                type = "audio/x-pn-realaudio";
                break;
            case ".wks":
                type = "application/x-wks";
                break;
            case ".stm":
                type = "text/html";
                break;
            case ".stl":
                type = "application/vnd.ms-pki.stl";
                break;
            case ".jpeg":
                type = "image/jpeg";
                break;
            case ".png":
                type = "image/png";
                break;
            case ".sst":
                type = "application/vnd.ms-pki.certstore";
                break;
            case ".exe":
                type = "application/x-msdownload";
                break;
            case ".der":
                type = "application/x-x509-ca-cert";
                break;
            case ".apk":
                type = "application/vnd.android.package-archive";
                break;
            case ".wkq":
                type = "application/x-wkq";
                break;
            case ".ipa":
                type = "application/vnd.iphone";
                break;
            case ".xml":
                type = "text/xml";
                break;
            case ".lmsff":
                type = "audio/x-la-lms";
                break;
            case ".cut":
                type = "application/x-cut";
                break;
            case ".a11":
                type = "application/x-a11";
                break;
            case ".sdp":
                type = "application/sdp";
                break;
            case ".cel":
                type = "application/x-cel";
                break;
            case ".dgn":
                type = "application/x-dgn";
                break;
            case ".wma":
                type = "audio/x-ms-wma";
                break;
            case ".mid":
                type = "audio/mid";
                break;
            case ".sdw":
                type = "application/x-sdw";
                break;
            case ".jsp":
                type = "text/html";
                break;
            case ".dwg":
                type = "application/x-dwg";
                break;
            case ".wsdl":
                type = "text/xml";
                break;
            case ".dwf":
                type = "model/vnd.dwf";
                break;
            case ".cdr":
                type = "application/x-cdr";
                break;
            case ".001":
                type = "application/x-001";
                break;
            case ".g4":
                type = "application/x-g4";
                break;
            case ".sty":
                type = "application/x-sty";
                break;
            case ".mht":
                type = "message/rfc822";
                break;
            case ".hpl":
                type = "application/x-hpl";
                break;
            case ".rtf":
                type = "application/msword";
                break;
            case ".svg":
                type = "text/xml";
                break;
            case ".wmz":
                type = "application/x-ms-wmz";
                break;
            case ".wmx":
                type = "video/x-ms-wmx";
                break;
            case ".c4t":
                type = "application/x-c4t";
                break;
            case ".wmv":
                type = "video/x-ms-wmv";
                break;
            case ".ppa":
                type = "application/vnd.ms-powerpoint";
                break;
            case ".hpg":
                type = "application/x-hpgl";
                break;
            case ".ppm":
                type = "application/x-ppm";
                break;
            case ".x_t":
                type = "application/x-x_t";
                break;
            case ".gp4":
                type = "application/x-gp4";
                break;
            case ".movie":
                type = "video/x-sgi-movie";
                break;
            case ".pot":
                type = "application/vnd.ms-powerpoint";
                break;
            case ".dxf":
                type = "application/x-dxf";
                break;
            case ".cer":
                type = "application/x-x509-ca-cert";
                break;
            case ".cg4":
                type = "application/x-g4";
                break;
            case ".mil":
                type = "application/x-mil";
                break;
            case ".wmf":
                type = "application/x-wmf";
                break;
            case ".dxb":
                type = "application/x-dxb";
                break;
            case ".tga":
                type = "application/x-tga";
                break;
            case ".wmd":
                type = "application/x-ms-wmd";
                break;
            case ".fo":
                type = "text/xml";
                break;
            case ".uin":
                type = "application/x-icq";
                break;
            case ".x_b":
                type = "application/x-x_b";
                break;
            case ".wml":
                type = "text/vnd.wap.wml";
                break;
            case ".swf":
                type = "application/x-shockwave-flash";
                break;
            case ".wm":
                type = "video/x-ms-wm";
                break;
            case ".asp":
                type = "text/asp";
                break;
            case ".ws":
                type = "application/x-ws";
                break;
            case ".icb":
                type = "application/x-icb";
                break;
            case ".torrent":
                type = "application/x-bittorrent";
                break;
            case ".cgm":
                type = "application/x-cgm";
                break;
            case ".asx":
                type = "video/x-ms-asf";
                break;
            case ".isp":
                type = "application/x-internet-signup";
                break;
            case ".asf":
                type = "video/x-ms-asf";
                break;
            case ".ppt":
                type = "application/x-ppt";
                break;
            case ".rdf":
                type = "text/xml";
                break;
            case ".xpl":
                type = "audio/scpls";
                break;
            case ".pps":
                type = "application/vnd.ms-powerpoint";
                break;
            case ".txt":
                type = "text/plain";
                break;
            case ".asa":
                type = "text/asa";
                break;
            case ".dib":
                type = "application/x-dib";
                break;
            case ".wp6":
                type = "application/x-wp6";
                break;
            case ".tiff":
                type = "image/tiff";
                break;
            case ".prf":
                type = "application/pics-rules";
                break;
            case ".pc5":
                type = "application/x-pc5";
                break;
            case ".xq":
                type = "text/xml";
                break;
            case ".prn":
                type = "application/x-prn";
                break;
            case ".wpd":
                type = "application/x-wpd";
                break;
            case ".xap":
                type = "application/x-silverlight-app";
                break;
            case ".vxml":
                type = "text/xml";
                break;
            case ".ico":
                type = "image/x-icon";
                break;
            case ".vml":
                type = "text/xml";
                break;
            case ".r3t":
                type = "text/vnd.rn-realtext3d";
                break;
            case ".xql":
                type = "text/xml";
                break;
            case ".rec":
                type = "application/vnd.rn-recording";
                break;
            case ".tif":
                type = "image/tiff";
                break;
            case ".p12":
                type = "application/x-pkcs12";
                break;
            case ".red":
                type = "application/x-red";
                break;
            case ".acp":
                type = "audio/x-mei-aac";
                break;
            case ".hqx":
                type = "application/mac-binhex40";
                break;
            case ".p10":
                type = "application/pkcs10";
                break;
            case ".hrf":
                type = "application/x-hrf";
                break;
            case ".latex":
                type = "application/x-latex";
                break;
            case ".wq1":
                type = "application/x-wq1";
                break;
            case ".eml":
                type = "message/rfc822";
                break;
            case ".emf":
                type = "application/x-emf";
                break;
            case ".mml":
                type = "text/xml";
                break;
            case ".rgb":
                type = "application/x-rgb";
                break;
            case ".wb3":
                type = "application/x-wb3";
                break;
            case ".xsd":
                type = "text/xml";
                break;
            case ".wb1":
                type = "application/x-wb1";
                break;
            case ".wb2":
                type = "application/x-wb2";
                break;
            case ".prt":
                type = "application/x-prt";
                break;
            case ".wpl":
                type = "application/vnd.ms-wpl";
                break;
            case ".wpg":
                type = "application/x-wpg";
                break;
            case ".uls":
                type = "text/iuls";
                break;
            case ".c90":
                type = "application/x-c90";
                break;
            // This label is upper case, so only ".IVF" matches, and ".ivf" falls through to def
            // like any other unlisted casing.
            case ".IVF":
                type = "video/x-ivf";
                break;
            case ".wr1":
                type = "application/x-wr1";
                break;
            case ".xfdf":
                type = "application/vnd.adobe.xfdf";
                break;
            case ".dll":
                type = "application/x-msdownload";
                break;
            case ".pcx":
                type = "application/x-pcx";
                break;
            case ".mnd":
                type = "audio/x-musicnet-download";
                break;
            case ".htm":
                type = "text/html";
                break;
            case ".sit":
                type = "application/x-stuffit";
                break;
            case ".htx":
                type = "text/html";
                break;
            case ".rmvb":
                type = "application/vnd.rn-realmedia-vbr";
                break;
            case ".tld":
                type = "text/xml";
                break;
            case ".wav":
                type = "audio/wav";
                break;
            case ".java":
                type = "java/*";
                break;
            case ".vpg":
                type = "application/x-vpeg005";
                break;
            case ".ptn":
                type = "application/x-ptn";
                break;
            case ".ent":
                type = "text/xml";
                break;
            case ".htt":
                type = "text/webviewhtml";
                break;
            case ".iff":
                type = "application/x-iff";
                break;
            case ".avi":
                type = "video/avi";
                break;
            case ".hta":
                type = "application/hta";
                break;
            case ".xsl":
                type = "text/xml";
                break;
            case ".cit":
                type = "application/x-cit";
                break;
            case ".js":
                type = "application/x-javascript";
                break;
            case ".sis":
                type = "application/vnd.symbian.install";
                break;
            case ".pcl":
                type = "application/x-pcl";
                break;
            case ".ig4":
                type = "application/x-g4";
                break;
            case ".pci":
                type = "application/x-pci";
                break;
            case ".ws2":
                type = "application/x-ws";
                break;
            case ".htc":
                type = "text/x-component";
                break;
            case ".xhtml":
                type = "text/html";
                break;
            // Any unlisted suffix, including "", returns def unchanged, so a null def yields a
            // null type.
            default:
                type = def;
                break;
        }
        return type;
    }


}
