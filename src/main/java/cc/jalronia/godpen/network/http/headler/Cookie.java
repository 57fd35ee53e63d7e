/*
 * Stores cookie name/value pairs in a map and converts between that map and the "name=value;
 * name=value" header form. set(String) parses a header into the map. The methods that take a
 * Cookie either replace or merge another instance's pairs, and stringify joins the pairs back into
 * header form. Pairs with an empty name or value are never stored.
 */
package cc.jalronia.godpen.network.http.headler;

import java.util.HashMap;
import java.util.Map;

public class Cookie {
    /**
     * The map object itself is never replaced. The copy and merge methods only change its
     * contents.
     */
    private final HashMap<String, String> cookie;

    public Cookie(){
        this.cookie = new HashMap<>();
    }

    /**
     * 从其它对象复制cookie键值对
     * @param cookie cookie对象
     */
    public void copySet(Cookie cookie){
        // Replaces all current pairs with the other cookie's pairs, the same as set(Cookie).
        this.cookie.clear();
        this.cookie.putAll(cookie.cookie);
    }

    public boolean isEmpty(){
        return cookie.isEmpty();
    }

    /**
     * 设置cookie
     * @param cookieText   cookie字符串
     */
    public void set(String cookieText) {
        // A null text clears all pairs, while non-null text adds to the existing pairs without
        // removing any. Example "a=1; b=x=y; Path=/" stores a=1 and b=x=y, split at the first '=',
        // and skips the Path attribute, which is matched case-sensitively. Segments without '='
        // are ignored.
        if(cookieText == null){
            this.clear();
            return;
        }
        String[] kvs = cookieText.split(";");
        for (String str : kvs){
            if(str == null || str.length() == 0){
                continue;
            }
            int index = str.indexOf('=');//查找等号位置
            if(index != -1){
                String name = str.substring(0, index).trim();
                String value = str.substring(index+1).trim();
                if(name.length()==0 || value.length()==0 || name.equals("Path")){
                    continue;
                }
                set(name, value);
            }
        }
    }

    /**
     * 添加将键值对添加到 cookie 数据中
     * @param name   键
     * @param value  值
     */
    public void set(String name, String value) {
        if(name==null || value==null || name.length()==0 || value.length()==0){
            return;
        }
        // A name that already exists is overwritten with the new value.
        cookie.put(name, value);
    }

    public void set(Cookie cookie) {
        this.cookie.clear();
        this.cookie.putAll(cookie.cookie);
    }

    /**
     * 添加cookies
     * @param cookie cookies
     */
    public void append(Cookie cookie){
        // Merges the other cookie's pairs into this one. Pairs with the same name take the
        // argument's value, and the rest are kept.
        this.cookie.putAll(cookie.cookie);
    }

    /**
     * 添加cookies, 参数为null时忽略
     * @param cookie cookies
     */
    public void addAll(Cookie cookie){
        // Does the same merge as append, but a null argument is ignored.
        if(cookie == null){
            return;
        }
        this.cookie.putAll(cookie.cookie);
    }

    /**
     * 清空cookies
     */
    public void clear(){
        this.cookie.clear();
    }

    /**
     * 返回cookie字符串拼接的形式
     * @return 字符串拼接的cookie
     */
    public String stringify() {
        StringBuilder string = new StringBuilder();
        // Pairs are joined with "; ", e.g. "a=1; b=2", in HashMap iteration order. An empty map
        // gives an empty string.
        for (Map.Entry<String, String> entry : cookie.entrySet()) {
            if(string.length() != 0){
                string.append("; ");
            }
            string.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return string.toString();
    }

    @Override
    public String toString() {
        return this.stringify();
    }
}
