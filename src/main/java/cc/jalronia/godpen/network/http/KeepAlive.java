/*
 * Keeps idle connections for reuse, grouped by a "host:port" key, and closes each one once its
 * keep-alive time has run out. push appends a node to its key's list and to a queue ordered by end
 * time, and starts the checker thread when it reports stopped. pop takes the oldest entry for a
 * key out of both structures. The checker thread runs timeoutCheck, which unlinks expiring
 * entries, closes them after leaving the lock, and stops itself when the queue is empty. The pool,
 * the queue and the checker's start and stop are only touched while holding lock.
 */
package cc.jalronia.godpen.network.http;

import cc.jalronia.godpen.structure.CustomLinkedList;
import cc.jalronia.godpen.thread.Threads;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.PriorityQueue;

public class KeepAlive<T extends KeepAliveNode> {

    /**
     * Socket连接池
     * Map<hostname:port,保持连接的Socket队列>
     */
    private final HashMap<String, CustomLinkedList<SocketActive<T>>> pool = new HashMap<>();
    /**
     * 连接排序队列，规则为 结束时间 从小到大排序
     */
    private final PriorityQueue<SocketActive<T>> activeQueue = new PriorityQueue<>();

    /**
     * Only timeoutCheck uses this list: expired nodes are collected under the lock and closed
     * after it is released, so push and pop are not held up by close calls.
     */
    private final LinkedList<KeepAliveNode> closeList = new LinkedList<>();
    private final Object lock = new Object();

    /**
     * Socket加入保持连接队列
     *
     * @param keepAliveNode Socket
     * @param timeout       连接保持超时时间(毫秒)
     * @return 返回加入保持链接是否成功
     */
    public boolean push(final T keepAliveNode, final int timeout) {
        // 如果Socket连接保持超时小于等于0 返回添加失败
        if (timeout <= 0) return false;
        // 如果Socket为空 抛出异常
        if (keepAliveNode == null) throw new NullPointerException("Socket对象不能为空");

        // 获取 易于辨认的域名 + 端口
        final String name = keepAliveNode.getHostName() + ":" + keepAliveNode.getPort();

        // Starting the checker inside the same lock means it cannot stop on an empty queue between
        // this add and the isStop check.
        synchronized (lock) {
            // 新建Socket活动信息接口
            final SocketActive<T> socketActive = new SocketActive<>(keepAliveNode, System.currentTimeMillis() + timeout);

            // 获取这次保持连接域名:端口的所有Socket对象
            final CustomLinkedList<SocketActive<T>> list = pool.computeIfAbsent(name, k -> new CustomLinkedList<>());
            // 将Socket加入保持连接的Socket对象集合
            final CustomLinkedList.Node<SocketActive<T>> node = list.addLast(socketActive);

            // 设置Socket节点
            socketActive.setListNode(node);
            // 将Socket加入排序连接队列
            activeQueue.add(socketActive);

            // 如果排序完毕的队列没有被线程监听 启动线程
            if (timeoutCheckThread.isStop()) timeoutCheckThread.start();
        }

        return true;
    }

    /**
     * 从连接保持池中取出连接
     *
     * @param host 域名或IP
     * @param port 端口
     * @return 可以继续保持连接的Socket对象
     */
    public T pop(final String host, final int port) {
        // 改成更好辨认的域名加端口字符串
        final String name = host + ":" + port;

        // Entries are taken from the head of the list, so the connection pushed earliest for this
        // key is reused first; an emptied list stays in the pool under its key.
        synchronized (lock) {
            // 取出这次保持连接域名:端口所对应的Socket对象
            final CustomLinkedList<SocketActive<T>> list = pool.get(name);

            // 如果这次保持连接的Socket对象集合没有该对象 返回null
            if (list == null || list.isEmpty()) return null;

            // 取出第一个Socket对象
            final SocketActive<T> socketActive = list.removeFirst();
            // 排序连接队列移除
            activeQueue.remove(socketActive);

            return socketActive.keepAliveNode;
        }
    }

    private void timeoutCheck() {
        // 标准时间为线程延时加上当前时间(毫秒)
        final long time = System.currentTimeMillis() + (long) timeoutCheckThread.getDelay();

        synchronized (lock) {
            while (!activeQueue.isEmpty()) {
                // 从排序连接队列取出所有结束时间小于标准时间的Socket
                final SocketActive<T> socketActive = activeQueue.peek();

                // 如果连接结束时间不小于标准时间(超过线程延时加现在时间) 结束
                if (socketActive.endTime >= time) break;

                // The entry is also unlinked from its host list, so pop can no longer hand out a
                // connection that is about to be closed.
                activeQueue.poll();
                // 移除这次结束连接的Socket对象
                socketActive.remove();

                // 将连接添加到移除列表
                closeList.add(socketActive.keepAliveNode);
            }

            // 如果排序连接列表为空 停止线程
            if (activeQueue.isEmpty()) timeoutCheckThread.stop();
        }

        // 如果超时移除列表没有内容 跳出
        if (closeList.isEmpty()) return;

        for (final KeepAliveNode keepAliveNode : closeList) {
            try {
                // 尝试关闭所有连接 屏蔽异常
                keepAliveNode.close();
            } catch (IOException ignored) {
            }
        }

        // 清空列表
        closeList.clear();
    }

    /**
     * 关闭所有连接，清空保持连接对象
     */
    public void closeAll() {
        synchronized (lock) {
            // 遍历连接池全部域名连接信息集合
            for (final Map.Entry<String, CustomLinkedList<SocketActive<T>>> entry : pool.entrySet()) {
                // 获取某个域名信息连接集合
                final CustomLinkedList<SocketActive<T>> list = entry.getValue();

                // 遍历连接集合
                for (final CustomLinkedList.Node<SocketActive<T>> node : list) {
                    // Close errors are ignored per connection, so one failure does not stop the
                    // rest from closing or the structures from being cleared.
                    try {
                        // 尝试关闭所有连接 屏蔽异常
                        node.value().keepAliveNode.close();
                    } catch (IOException ignored) {
                    }
                }

                // 清空连接集合
                list.clear();
            }

            // 清空连接池
            pool.clear();
            // 清空排序连接队列
            activeQueue.clear();
            // 结束超时检查线程
            timeoutCheckThread.stop();
        }
    }

    /**
     * Counts pooled connections across all keys, since each pooled entry sits in the queue exactly
     * once.
     */
    public int size() {
        return activeQueue.size();
    }

    public boolean isEmpty() {
        return activeQueue.isEmpty();
    }

    /**
     * Socket活动信息接口
     * 用于实现PriorityQueue排序集合
     * 与计算结束时间
     */
    private static class SocketActive<E> implements Comparable<SocketActive<E>> {
        /**
         * 保持连接
         */
        public E keepAliveNode;
        /**
         * 连接结束时间
         */
        public long endTime;
        /**
         * 连接集合节点对象
         */
        private CustomLinkedList.Node<SocketActive<E>> listNode;

        public SocketActive(E keepAliveNode, long endTime) {
            this.keepAliveNode = keepAliveNode;
            this.endTime = endTime;
        }

        /**
         * Set by push right after the entry is appended, so remove can unlink it from its host
         * list through its own node.
         */
        public void setListNode(CustomLinkedList.Node<SocketActive<E>> listNode) {
            this.listNode = listNode;
        }

        /**
         * 将连接集合节点对象从连接集合中移除
         */
        public void remove() {
            // Clearing the node after unlinking makes a second remove do nothing.
            if (listNode == null) return;
            listNode.remove();
            listNode = null;
        }

        @Override
        public int compareTo(final SocketActive o) {
            // Orders by ascending end time: an entry ending at 1200 against one ending at 1500
            // gives -300, so it is polled first.
            return (int) (endTime - o.endTime);
        }
    }

    /**
     * 连接超时检查线程
     */
    private final Threads timeoutCheckThread = new Threads(100.0) {
        // Each run of the checker thread performs one expiry sweep.
        @Override
        public void run() {
            // 调用超时检查方法
            timeoutCheck();
        }
    };
}
