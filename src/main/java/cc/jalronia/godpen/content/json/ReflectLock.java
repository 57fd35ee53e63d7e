package cc.jalronia.godpen.content.json;

/**
 *反射锁对象<br>实际上用于锁定缓存中的反射对象只执行一次
 */
public class ReflectLock {

    /**
     * 互斥锁，用于在反射时候进行互斥生成
     */
    public final static Object lock = new Object();

}
