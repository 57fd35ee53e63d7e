/*
 * Represents the one Cache-Control directive kept from a response header. parse reduces a comma
 * list to a single instance. The factories hand out shared constants for the valueless kinds and
 * new instances for max-age and extensions. stringify turns an instance back into header text,
 * falling back to "no-cache" when there is nothing usable to print.
 */
package cc.jalronia.godpen.network.http.cache;

import cc.jalronia.godpen.content.text.Stringify;
import cc.jalronia.godpen.util.N;

/**
 * Response中的HTTP响应头Cache-Control<br>
 * 由多个参数组成，参数之间采用逗号(",")分隔<br>
 * 参数分为单值参数和赋值参数<br>
 * 单值参数只有单独某个值，例如：no-store<br>
 * 赋值指的是用等号(=)进行赋值，例如：max-age=60
 */
public class CacheControl implements Stringify {

    /**
     * These shared instances are compared by identity in parse, so no-store and no-cache are
     * detected only because the switch returns these exact objects.
     */
    private static final CacheControl NO_CACHE = new CacheControl(CacheControlType.NO_CACHE, 0, null);
    private static final CacheControl PUBLIC = new CacheControl(CacheControlType.PUBLIC, 0, null);
    private static final CacheControl NO_STORE = new CacheControl(CacheControlType.NO_STORE, 0, null);

    private final CacheControlType type;

    /**
     * Only MAX_AGE instances carry a value here; every other kind holds 0.
     */
    private final int seconds;

    /**
     * Holds the raw text after '=' for CACHE_EXTENSION and null for every other kind.
     */
    private final String extension;

    private CacheControl(CacheControlType type, int seconds, String extension) {
        this.type = type;
        this.seconds = seconds;
        this.extension = extension;
    }

    /**
     * Reads the comma list. Null, blank or unrecognised text gives NO_CACHE. In each directive the
     * text before the first '=' is the name and the rest is the value, both stripped, so
     * "public, max-age = 60" gives MAX_AGE with 60 seconds. no-store or no-cache wins over the
     * rest, max-age over the other directives, and unknown directives are skipped.
     */
    public static CacheControl parse(String string) {
        // The stripped text is assigned back, so the split below works on the trimmed header.
        if (string == null || (string = string.strip()).length() == 0) {
            return NO_CACHE;
        }
        CacheControl result = NO_CACHE;
        for (String item : string.split(",")) {
            int i = item.indexOf('=');
            String cacheText = (i == -1 ? item : item.substring(0, i)).strip();
            String content = i == -1 ? null : item.substring(i + 1).strip();
            CacheControl control = switch (cacheText) {
                case "public" -> PUBLIC;
                case "no-store" -> NO_STORE;
                case "no-cache" -> NO_CACHE;
                // A bare "max-age" with no '=' leaves content null, and that null is what reaches
                // N.toInt.
                case "max-age" -> createMaxAge(N.toInt(content));
                case "cache-extension" -> createExtension(content);
                default -> null;
            };
            if (control == NO_STORE || control == NO_CACHE) return control;
            // result takes the first recognised directive and afterwards changes only for MAX_AGE.
            // "cache-extension=x, public" keeps the extension, "public, max-age=10" gives MAX_AGE
            // 10, and "max-age=10, max-age=20" ends with 20.
            if (control != null && (result == NO_CACHE || control.type == CacheControlType.MAX_AGE)) result = control;
        }
        return result;
    }

    /**
     * {@link CacheControlType#NO_CACHE}
     */
    public static CacheControl createNoCache() {
        return NO_CACHE;
    }

    /**
     * {@link CacheControlType#PUBLIC}
     */
    public static CacheControl createPublic() {
        return PUBLIC;
    }

    /**
     * {@link CacheControlType#NO_STORE}
     */
    public static CacheControl createNoStore() {
        return NO_STORE;
    }

    /**
     * {@link CacheControlType#MAX_AGE}
     */
    public static CacheControl createMaxAge(int maxAge) {
        return new CacheControl(CacheControlType.MAX_AGE, maxAge, null);
    }

    /**
     * {@link CacheControlType#CACHE_EXTENSION}
     */
    public static CacheControl createExtension(String content) {
        return new CacheControl(CacheControlType.CACHE_EXTENSION, 0, content);
    }

    /**
     * 获取类型
     */
    public CacheControlType getType() {
        return type;
    }

    /**
     * 获取缓存时间（单位：秒）
     */
    public int getSeconds() {
        return seconds;
    }

    /**
     * 获取扩展内容
     */
    public String getExtensionContent() {
        return extension;
    }

    /**
     * A MAX_AGE with 0 or fewer seconds, and an extension with null content, both print as
     * "no-cache". For example, createMaxAge(0) gives "no-cache".
     */
    @Override
    public String stringify() {
        if (type == null) {
            return "no-cache";
        }
        String result;
        switch (type) {
            case PUBLIC:
                result = "public";
                break;
            case NO_CACHE:
                result = "no-cache";
                break;
            case NO_STORE:
                result = "no-store";
                break;
            case MAX_AGE:
                result = seconds <= 0 ? null : "max-age=" + seconds;
                break;
            case CACHE_EXTENSION:
                result = extension;
                break;
            default:
                // Reached only if CacheControlType gains a constant that this switch does not
                // list.
                throw new IncompatibleClassChangeError();
        }
        return result == null ? "no-cache" : result;
    }
}
