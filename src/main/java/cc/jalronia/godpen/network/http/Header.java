/*
 * Gives the header operations of AbstractContent to callers as a plain header object, with no
 * fields or logic of its own.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.network.http.cache.CacheControl;
import cc.jalronia.godpen.network.http.headler.Connection;
import cc.jalronia.godpen.network.http.headler.ContentEncoding;
import cc.jalronia.godpen.network.http.headler.ContentType;
import cc.jalronia.godpen.network.http.headler.Cookie;
import cc.jalronia.godpen.network.http.headler.TransferEncoding;

import java.util.HashMap;

/**
 * Every member here only delegates to AbstractContent, so all behaviour lives in the base
 * class. Declaring the overrides here makes each of them public on Header, whatever its access in
 * the base class.
 */
public class Header extends AbstractContent {
    @Override
    public void setHeader(String key, String value) {
        super.setHeader(key, value);
    }

    @Override
    public String removeHeader(String key) {
        return super.removeHeader(key);
    }

    @Override
    public void setHeaderText(String header) {
        super.setHeaderText(header);
    }

    @Override
    public void setConnectionNone() {
        super.setConnectionNone();
    }

    /**
     * Overloaded for Connection and String: a bare null argument matches both and does not
     * compile, so callers must cast null to pick one.
     */
    @Override
    public void setConnection(Connection connection) {
        super.setConnection(connection);
    }

    @Override
    public void setConnection(String connectionStr) {
        super.setConnection(connectionStr);
    }

    @Override
    public void setCacheControl(CacheControl cacheControl) {
        super.setCacheControl(cacheControl);
    }

    @Override
    public void setContentTypeNone() {
        super.setContentTypeNone();
    }

    /**
     * The content type has an enum form and string forms that add a charset and then extra
     * parameters, either as one key and value or as a map. Only the single-argument forms clash on
     * a bare null.
     */
    @Override
    public void setContentType(ContentType type) {
        super.setContentType(type);
    }

    @Override
    public void setContentType(String type) {
        super.setContentType(type);
    }

    @Override
    public void setContentType(String type, String charset) {
        super.setContentType(type, charset);
    }

    @Override
    public void setContentType(String type, String charset, String key, String value) {
        super.setContentType(type, charset, key, value);
    }

    @Override
    public void setContentType(String type, String charset, HashMap<String, String> extra) {
        super.setContentType(type, charset, extra);
    }

    /**
     * Both forms take one reference argument, so a bare null argument is ambiguous here too and
     * needs a cast.
     */
    @Override
    public void setTransferEncoding(String transferEncoding) {
        super.setTransferEncoding(transferEncoding);
    }

    @Override
    public void setTransferEncoding(TransferEncoding transferEncoding) {
        super.setTransferEncoding(transferEncoding);
    }

    @Override
    public void setTransferEncodingNone() {
        super.setTransferEncodingNone();
    }

    @Override
    public void setCookieNone() {
        super.setCookieNone();
    }

    @Override
    public void setCookieText(String str) {
        super.setCookieText(str);
    }

    /**
     * The Cookie form and the key-value form differ in argument count, so no call is ambiguous
     * between them.
     */
    @Override
    public void setCookie(Cookie cookie) {
        super.setCookie(cookie);
    }

    @Override
    public void setCookie(String key, String value) {
        super.setCookie(key, value);
    }

    @Override
    public void setContentEncodingNone() {
        super.setContentEncodingNone();
    }

    /**
     * The ContentEncoding and String forms clash on a bare null in the same way as the other
     * single-argument overload pairs.
     */
    @Override
    public void setContentEncoding(ContentEncoding encoding) {
        super.setContentEncoding(encoding);
    }

    @Override
    public void setContentEncoding(String encoding) {
        super.setContentEncoding(encoding);
    }

    /**
     * Transfer encoding, content encoding and content type each have a getter for the raw string
     * and one for the typed value.
     */
    @Override
    public String getTransferEncodingString() {
        return super.getTransferEncodingString();
    }

    @Override
    public TransferEncoding getTransferEncoding() {
        return super.getTransferEncoding();
    }

    @Override
    public String getContentEncodingString() {
        return super.getContentEncodingString();
    }

    @Override
    public ContentEncoding getContentEncoding() {
        return super.getContentEncoding();
    }

    @Override
    public ContentType getContentType() {
        return super.getContentType();
    }

    @Override
    public String getContentTypeString() {
        return super.getContentTypeString();
    }
}
