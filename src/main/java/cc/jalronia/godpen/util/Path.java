/*
 * Keeps a path as a list of names plus two flags recording whether the text began or ended with a
 * separator. Strings are split on either / or \, while output always joins with the configurable
 * separator, so parsing and printing are independent. addLastName and appendLast fold "." and ".."
 * against the names already held; addFirstName only cancels a leading "..", and appendFirst and
 * set insert names unchanged. Static helpers work on raw strings without building a Path.
 */
package cc.jalronia.godpen.util;

import cc.jalronia.godpen.content.text.Stringify;
import cc.jalronia.godpen.structure.CustomLinkedList;
import cc.jalronia.godpen.structure.CustomLinkedList.Node;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 路径解析类。
 *
 */
public class Path implements Iterable<String>, Stringify {
    private final CustomLinkedList<String> list=new CustomLinkedList<>();
    /**
     * Used only when producing text; parsing accepts / and \ regardless of this value.
     */
    private String separator ="/";
    private boolean isFirstSeparator;
    private boolean isLastSeparator;

    /**
     * 空参构造。
     */
    public Path(){

    }

    /**
     * 有参构造。
     * @param path 路径字符串
     */
    public Path(String path){
        set(path);
    }

    /**
     * 复制指定路径对象的内容到当前对象。
     * @param path 原始路径
     */
    public void set(Path path){
        if(path==null){
            throw new NullPointerException("路径不能为空");
        }
        list.clear();
        list.addAll(path.list);
        separator=path.separator;
        isFirstSeparator=path.isFirstSeparator;
        isLastSeparator=path.isLastSeparator;
    }

    /**
     * 装载路径方法，以/或\作为分隔符拆分层级并追加到当前路径中。
     * @param path 路径字符串
     */
    public void set(String path){
        if(path==null){
            throw new NullPointerException("路径不能为空");
        }
        // An empty string leaves both the names and the flags untouched.
        if(path.length()==0){
            return;
        }
        // set(String) appends to the existing names rather than replacing them, but both flags are
        // reset to describe only the new string.
        isLastSeparator=false;
        isFirstSeparator=false;
        int before=0;
        char c;
        // Example "/a//b/": index 0 sets the leading flag, the doubled slash at index 3 is skipped
        // because i equals before, giving names [a, b], and before ends at 6, the length, so the
        // trailing flag is set.
        for(int i=0;i<path.length();i++){
            c=path.charAt(i);
            if(c=='/'||c=='\\'){
                if(i==0){//第一个字符是分隔符号
                    isFirstSeparator=true;
                    before=i+1;
                }else if(i==before){//下标等于开始下标忽略
                    before++;
                }else{
                    list.addLast(path.substring(before,i));//解析并添加到列表
                    before=i+1;
                }
            }
        }
        // A lone "/" would otherwise also reach before==length and set the trailing flag;
        // returning here records it as leading only.
        if(path.length()==1&&isFirstSeparator){
            return;
        }
        if(before==path.length()){//以分隔符结尾
            isLastSeparator=true;
        }else{
            list.addLast(path.substring(before));
        }
    }

    /**
     * 添加一个开头的名称。
     * @param name 名称不得为null
     * @return 返回当前对象
     */
    public Path addFirstName(String name){
        if(name==null||name.equals(".")){
            return this;
        }
        // Example [.., x] plus "a" gives [x]: a real name cancels a leading "..", while ".."
        // itself is always prepended.
        if(!name.equals("..")&&!list.isEmpty()&&list.getFirst().equals("..")){//索引重叠处理，开头为..时添加名称会与其抵消
            removeFirstName();
        }else{
            list.addFirst(name);
        }
        return this;
    }

    /**
     * 添加一个结尾的名称。
     * @param name 名称不得为null
     * @return 返回当前对象
     */
    public Path addLastName(String name){
        if(name==null||name.equals(".")){
            return this;
        }
        // Example [a, b] plus ".." gives [a]; on an empty list or after another "..", the ".." is
        // kept, so [..] plus ".." gives [.., ..].
        if(name.equals("..")&&!list.isEmpty()&&!list.getLast().equals("..")){//索引重叠处理，前一个操作不能是..，否则会自动回退操作
            removeLastName();
        }else{
            list.addLast(name);
        }
        return this;
    }

    /**
     * 获取开头的文件节点名称。
     * @return 返回第一个索引的名称
     */
    public String getFirstName(){
        return list.getFirst();
    }

    /**
     * 获取结尾的文件节点名称。
     * @return 返回最后一个索引的名称
     */
    public String getLastName(){
        return list.getLast();
    }

    /**
     * 通过下标获取对应的文件节点名称。
     * @param index 下标
     * @return 返回指定位置的节点上的名称
     */
    public String getName(int index){
        return list.get(index);
    }

    /**
     * 获取并移除开头的文件节点名称。
     * @return 返回开头索引的名称并从Path中移除
     */
    public String removeFirstName(){
        return list.removeFirst();
    }

    /**
     * 获取并移除结尾的文件节点名称。
     * @return 返回结尾索引的名称并从Path中移除
     */
    public String removeLastName(){
        if(list.isEmpty()){
            return null;
        }
        // Removing a name drops the trailing separator, so appendLast must restore it afterwards.
        isLastSeparator=false;
        return list.removeLast();
    }

    /**
     * 通过下标获取对应的文件节点名称并移除。
     * @param index 下标
     * @return 返回指定位置的节点上的名称并从Path中移除
     */
    public String removeName(int index){
        return list.remove(index);
    }

    /**
     * 通过[/][\][.]提取文件名不含后续.
     * @param path 文件名字符串
     * @return 移除文件名后缀名后的文件名
     */
    public static String removePostfix(String path){
        if(path==null||path.length()==0){
            return null;
        }
        // Scans from the end and stops at the first separator or dot. Example "dir/file.tar.gz"
        // gives "dir/file.tar", while "a.b/c" is returned unchanged because the slash is met
        // before any dot.
        int after=-1,i=path.length()-1;
        char c;
        for(;i>=0;i--){
            c=path.charAt(i);
            if(c=='/'||c=='\\'){
                return path;
            }
            if(c=='.'){
                after=i;
                break;
            }
        }
        if(after==-1){
            return path;
        }
        return path.substring(0,after);
    }

    /**
     * 获取最后一个文件名的后缀。
     * @return 文件名后缀含.
     */
    public String getPostfix(){
        return getPostfix(null);
    }

    /**
     * 获取最后一个文件名的后缀。
     * @param defaultPostfix 未解析到的后缀
     * @return 文件名后缀含.
     */
    public String getPostfix(String defaultPostfix){
        String name=getLastName();
        if(name==null){
            return defaultPostfix;
        }
        int before=name.lastIndexOf('.'),after;
        if(before==-1){
            return defaultPostfix;
        }
        // A query part after the last dot is cut off. Example "img.png?v=2" gives ".png".
        after=name.indexOf('?',before);
        if(after==-1){
            after=name.length();
        }
        return name.substring(before,after);
    }

    /**
     * 从结尾获取文件名的后缀，需要路径为一个文件。
     * @param path 路径
     * @param defaultPostfix 未解析到后缀时返回
     * @return 文件名后缀
     */
    public static String getPostfix(String path,String defaultPostfix){
        // A null path throws here; a '?' met while scanning back moves the end, so "img.png?v=2"
        // also gives ".png", and a separator before any dot yields the default.
        int after=path.length();
        char c;
        for(int before=path.length()-1;before>=0;before--){
            c=path.charAt(before);
            if(c == '/' || c == '\\'){
                return defaultPostfix;
            }
            if(c=='?'){
                after=before;
            }
            if(c=='.'){
                return path.substring(before,after);
            }
        }
        return defaultPostfix;
    }

    /**
     * 获取最后一个文件名的后缀名称。
     * @return 最后一个文件名称的后缀
     */
    public String getPostfixName(){
        return getPostfixName(null);
    }

    /**
     * 获取最后一个文件名的后缀名称。
     * @param defaultPostfix 未解析到的后缀
     * @return 最后一个文件名称的后缀
     */
    public String getPostfixName(String defaultPostfix){
        String name=getLastName();
        if(name==null){
            return defaultPostfix;
        }
        int before=name.lastIndexOf('.'),after;
        if(before==-1){
            return defaultPostfix;
        }
        after=name.indexOf('?',before);
        if(after==-1){
            after=name.length();
        }
        // Same as getPostfix but starts one past the dot, so "img.png?v=2" gives "png".
        return name.substring(before+1,after);
    }

    /**
     * 从结尾获取文件名的后缀名称，不含.下标0。
     * @param path 路径
     * @param defaultPostfix 未解析到后缀时返回
     * @return 文件名后缀
     */
    public static String getPostfixName(String path,String defaultPostfix){
        int after=path.length();
        char c;
        for(int before=path.length()-1;before>=0;before--){
            c=path.charAt(before);
            if(c=='/'||c=='\\'){
                return defaultPostfix;
            }
            if(c=='?'){
                after=before;
            }
            if(c=='.'){
                return path.substring(before+1,after);
            }
        }
        return defaultPostfix;
    }

    /**
     * 判断路径对象是否以指定的扩展名结尾。
     * @param postfix 文件扩展名
     * @return 是否以指定的扩展名结尾
     */
    public boolean isPostfix(String postfix){
        if(size()==0){
            return false;
        }
        // A plain suffix comparison, so "png" also matches a last name such as "file.apng".
        return getLastName().endsWith(postfix);
    }

    /**
     * 将路径追加到当前路径对象后，名称为.的层级将会被忽略。
     * @param path 追加的路径对象
     */
    public void appendLast(Path path){
        if(path==null){
            throw new NullPointerException("路径对象不能为空");
        }
        // The leading flag is adopted only when this path has no names yet, since otherwise the
        // appended part sits in the middle.
        if(list.isEmpty()){
            isFirstSeparator=path.isFirstSeparator;
        }
        // Each name goes through addLastName, so "." is dropped and ".." removes the preceding
        // name. Example "a/b" appended with "../c/" gives [a, c] with a trailing separator.
        for(Node<String> name:path.list){
            addLastName(name.value());
        }
        // Set after the names, as removeLastName (run for ..) clears it.
        isLastSeparator=path.isLastSeparator;
    }

    /**
     * 将路径追加到当前路径对象前。
     * @param path 追加的路径对象
     */
    public void appendFirst(Path path){
        if(path==null){
            throw new NullPointerException("路径对象不能为空");
        }
        // An argument without names changes nothing, so its flags are ignored too.
        if(path.list.isEmpty()){
            return;
        }
        if(list.isEmpty()){
            isLastSeparator=path.isLastSeparator;
        }
        // The leading flag is always taken from the prefix, replacing this path's own.
        isFirstSeparator=path.isFirstSeparator;
        // Names are inserted as they are, without "." or ".." folding. The first name goes to the
        // front and each later one is inserted after the previous, so the prefix keeps its order
        // ahead of the existing names.
        Node<String> firstNode=path.list.getFirstNode();
        list.addFirst(firstNode.value());
        firstNode=firstNode.next();
        Node<String> tail=list.getFirstNode();
        for(;firstNode!=null;firstNode=firstNode.next()){
            tail=tail.insertLast(firstNode.value());
        }
    }

    /**
     * 返回一个由这个路径而拆分的链表。
     * @return 该路径拆分后的链表
     */
    public LinkedList<String> toList(){
        // Builds a separate java.util.LinkedList, so changes to it do not reach this path.
        LinkedList<String> list=new LinkedList<>();
        for(Node<String> node:this.list){
            list.add(node.value());
        }
        return list;
    }

    @Override
    public String stringify() {
        return stringify(isFirstSeparator,isLastSeparator);
    }

    /**
     * 参数意思为获取是否在开头或结尾追加路径分隔符/：linux \：windows 服务器路径。
     * @param isLeft 是否包含左侧
     * @param isRight 是否包含右侧
     * @return 路径生成的字符串
     */
    public String stringify(boolean isLeft,boolean isRight) {
        StringBuilder stringBuilder=new StringBuilder();
        if(isLeft){
            stringBuilder.append(separator);
        }
        // The trailing separator is written only when there are names. Example: names [a, b],
        // separator "\", left true, right false give "\a\b"; a path with no names and both flags
        // gives just one separator.
        if(!list.isEmpty()){
            for(Node<String> node:list){
                if(node!=list.getFirstNode()){
                    stringBuilder.append(separator);
                }
                stringBuilder.append(node.value());
            }
            if(isRight){
                stringBuilder.append(separator);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 设置路径分隔符，不能为null。
     * @param separator 拆分路径符号
     */
    public void setSeparator(String separator) {
        if(separator==null){
            throw new NullPointerException("路径分隔符不能为空");
        }
        this.separator = separator;
    }

    /**
     * 获取当前生效的分隔符。
     * @return 路径生效分隔符
     */
    public String getSeparator() {
        return separator;
    }

    /**
     * 设置路径开头是否添加分隔符。
     * @param firstSeparator 是否在开头添加分隔符
     */
    public void setFirstSeparator(boolean firstSeparator) {
        isFirstSeparator = firstSeparator;
    }

    /**
     * 设置路径结尾是否添加分隔符。
     * @param lastSeparator 是否在结尾添加分隔符
     */
    public void setLastSeparator(boolean lastSeparator) {
        isLastSeparator = lastSeparator;
    }

    /**
     * 判断路径开头是否有分隔符。
     * @return 路径开头是否有分隔符
     */
    public boolean isFirstSeparator() {
        return isFirstSeparator;
    }

    /**
     * 判断路径结尾是否有分隔符。
     * @return 路径结尾是否有分隔符
     */
    public boolean isLastSeparator() {
        return isLastSeparator;
    }

    /**
     * 获取当前路径层级。
     * @return 路径文件数
     */
    public int size(){
        return list.size();
    }

    /**
     * 判断当前对象是否为空对象，一个空对象不是null，在创建新的路径对象时就是一个空对象，
     * 没有任何层级且开头和结尾都没有分隔符时为空。
     * @return 路径为空
     */
    public boolean isEmpty(){
        // A path parsed from "/" has no names but is not empty, because its leading flag is set.
        return !isFirstSeparator&&list.isEmpty()&&!isLastSeparator;
    }

    /**
     * 复制出一个完全相同的新实例。
     * @return New instance
     */
    public Path copy(){
        // Mirrors set(Path): names, separator and both flags are carried over to the new instance.
        Path path=new Path();
        path.list.addAll(list);
        path.separator = separator;
        path.isFirstSeparator = isFirstSeparator;
        path.isLastSeparator = isLastSeparator;
        return path;
    }

    /**
     * 清空路径内容。
     */
    public void clear(){
        // The separator is left as it was; only names and flags are reset.
        list.clear();
        isLastSeparator=false;
        isFirstSeparator=false;
    }

    @Override
    public String toString() {
        return stringify();
    }

    @Override
    public Iterator<String> iterator() {
        final Iterator<Node<String>> iterator = list.iterator();
        // Adapts the list's node iterator to yield values; remove is not overridden, so the
        // default from Iterator throws UnsupportedOperationException.
        return new Iterator<String>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }
            @Override
            public String next() {
                return iterator.next().value();
            }
        };
    }
}
