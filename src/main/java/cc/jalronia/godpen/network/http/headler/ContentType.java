/*
 * Holds a parsed Content-Type value: main type, subtype (format) and a map of parameters such as
 * charset. It can be filled from a header string, from another instance, or field by field, and
 * stringify prints it back. The is* checks classify the media type and return false unless both
 * type and format are present.
 */
package cc.jalronia.godpen.network.http.headler;

import java.util.HashMap;

public class ContentType {
    /**
     * Package-private fields. setType and setFormat lowercase their input, but set(String) stores
     * type and format in the case they arrive in.
     */
    String type;
    String format;
    HashMap<String,String> property = new HashMap<>();

    /**
     * 复制另一个对象
     * @param contentType 另一个对象
     */
    public void set(ContentType contentType){
        this.type = contentType.type;
        this.format = contentType.format;
        // The entries are copied into this object's own map, so later changes to the source's map
        // do not show here.
        this.property.clear();
        this.property.putAll(contentType.property);
    }

    /**
     * 设置内容类型 支持stringify后的字符串
     *
     * @param contentTypeStr 内容类型字符串
     */
    public void set(String contentTypeStr){
        // A null string resets everything. Any other string replaces the type, the format and all
        // parameters.
        if(contentTypeStr == null){
            this.clear();
            return;
        }
        this.property.clear();
        // Example "text/html; charset=UTF-8": the first segment gives type "text" and format
        // "html", and the second gives property charset=utf-8. Only parameter keys and values are
        // lowercased on this path.
        String[] array = contentTypeStr.split(";");
        this.type = array[0];

        int index = this.type.indexOf('/');
        if(index != -1){
            this.format = this.type.substring(index+1).trim();
            this.type = this.type.substring(0 , index).trim();
        }else{
            // Without a slash, format is null and the whole untrimmed first segment stays in type,
            // so isEmpty reports true.
            this.format = null;
        }
        for(int i=1; i<array.length; i++){
            String str = array[i];
            // Segments without '=' are dropped, as are segments whose key or value is empty after
            // trimming.
            index = str.indexOf('=');
            if(index != -1){
                String key = str.substring(0 , index).trim().toLowerCase();
                if(key.length() != 0){
                    String value = str.substring(index+1).trim().toLowerCase();
                    if(value.length() != 0){
                        property.put(key.toLowerCase(), value);
                    }
                }
            }
        }
    }

    public boolean isText(){
        if(isEmpty()){
            return false;
        }
        return type.equals("text")
                || type.equals("application")
                && (this.format.equals("json")
                || this.format.equals("javascript")
                || this.format.equals("x-javascript")
        );
    }
    public boolean isImage(){
        if(isEmpty()){
            return false;
        }
        return type.equals("image") ;
    }
    public boolean isAudio(){
        if(isEmpty()){
            return false;
        }
        return type.equals("audio");
    }
    public boolean isVideo(){
        if(isEmpty()){
            return false;
        }
        return type.equals("video");
    }
    public boolean isHTML(){
        if(isEmpty()){
            return false;
        }
        return type.equals("text") && format.equals("html");
    }
    public boolean isCSS(){
        if(isEmpty()){
            return false;
        }
        return type.equals("text") && format.equals("css");
    }
    public boolean isJavaScript(){
        if(isEmpty()){
            return false;
        }
        return type.equals("application") && format.equals("javascript");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // A blank string becomes null, which makes isEmpty true. Any other value is trimmed and
        // lowercased.
        if(type != null && (type = type.trim()).length() == 0){
            type = null;
        }
        this.type = type == null ? null : type.toLowerCase();
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        if (format != null && (format = format.trim()).length() == 0){
            format = null;
        }
        this.format = format==null ? null : format.toLowerCase();
    }

    /**
     * Keys and values are copied as given, without the trimming and lowercasing that the
     * single-pair setter applies, while getProperty always looks keys up trimmed and in lowercase.
     */
    public void setProperty(HashMap<String, String> property) {
        this.property.clear();
        this.property.putAll(property);
    }

    public String getProperty(String propertyName) {
        if(propertyName == null){
            return null;
        }
        return property.get(propertyName.trim().toLowerCase());
    }

    /**
     * Returns false and stores nothing when the name or the value is null or blank. The key is
     * lowercased, but the value keeps its case.
     */
    public boolean setProperty(String propertyName, String value) {
        if(propertyName==null || value==null
                || (propertyName=propertyName.trim()).length()==0 || (value=value.trim()).length()==0
        ){
            return false;
        }
        property.put(propertyName.toLowerCase(), value);
        return true;
    }

    /**
     * A type without a format, or a format without a type, counts as empty. In that case stringify
     * prints "" and every is* check returns false.
     */
    public boolean isEmpty() {
        return this.type==null || this.format==null;
    }

    public void clear(){
        this.type = null;
        this.format = null;
        this.property.clear();
    }

    /**
     * 获取字符串形式
     * @return 字符串形式
     */
    public String stringify(){
        // Example: type text, format html and charset=utf-8 give "text/html;charset=utf-8", with
        // no space after ';'. Parameter order follows HashMap iteration order.
        StringBuilder string = new StringBuilder();
        if(!isEmpty()){
            string.append(type).append('/').append(format);
            property.forEach((key,value)-> {
                string.append(';');
                string.append(key).append('=').append(value);
            });
            return string.toString();
        }
        return "";
    }

    @Override
    public String toString() {
        return stringify();
    }
}
