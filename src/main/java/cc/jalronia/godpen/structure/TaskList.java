/*
 * Keeps a doubly linked list of Node objects, each holding its value, its neighbours and its
 * owning list, with first, last and size updated together by every insert and removal. Values
 * enter at the tail through pushValue or at the head through unshiftValue, and the bulk push,
 * pushList and unshift methods just loop over their input calling those. Removal by pop, remove(T)
 * and Node.remove goes through remove(Node), while shift unlinks the head itself. Iteration walks
 * next links from first, yielding either nodes or, through the shared ValuesIterable, their
 * values.
 */
package cc.jalronia.godpen.structure;

import java.util.Collection;
import java.util.Iterator;

/**
 * 链表类<br/>
 * 支持按节点遍历与按值遍历
 *
 * @param <T> 值类型
 */
public class TaskList<T> implements Iterable<TaskList.Node<T>>
{
	/**
	 * One view shared by every values() call; each of its iterators reads first when it is
	 * created, so it starts from the list as it is at that moment.
	 */
	private final ValuesIterable<T> valuesIterable = new ValuesIterable<>(this);
	private Node<T> first;
	private Node<T> last;
	private int size;
	
	public TaskList()
	{
	}
	
	public TaskList(TaskList<? extends T> list)
	{
		this.pushList(list);
	}
	
	public TaskList(Iterable<? extends T> values)
	{
		this.pushList(values);
	}
	
	/**
	 * 推入数据
	 *
	 * @param values 数据
	 *
	 * @return 链表大小
	 */
	public int push(T... values)
	{
		if (values == null) return this.size;
		for (T value : values)
		{
			this.pushValue(value);
		}
		return this.size;
	}
	
	/**
	 * 推入链表
	 *
	 * @param list 链表
	 *
	 * @return 链表大小
	 */
	public int push(TaskList<? extends T> list)
	{
		return this.pushList(list);
	}
	
	/**
	 * 推入集合
	 *
	 * @param collections 集合
	 *
	 * @return 链表大小
	 */
	public int push(Collection<? extends T> collections)
	{
		return this.pushList(collections);
	}
	
	/**
	 * 推入链表
	 *
	 * @param list 链表
	 *
	 * @return 链表大小
	 */
	public int pushList(TaskList<? extends T> list)
	{
		if (list == null) return this.size;
		
		Node<? extends T> now = list.first;
		while (now != null)
		{
			this.pushValue(now.value);
			now = now.next;
		}
		
		return this.size;
	}
	
	/**
	 * 推入集合
	 *
	 * @param collections 集合
	 *
	 * @return 链表大小
	 */
	public int pushList(Iterable<? extends T> collections)
	{
		if (collections == null) return this.size;
		collections.forEach(this::pushValue);
		return this.size;
	}
	
	/**
	 * 推入单个值
	 *
	 * @param value 单个值
	 */
	public void pushValue(T value)
	{
		Node<T> node = new Node<>(this, value);
		if (this.first == null)
		{
			this.last = node;
			this.first = node;
		}
		else
		{
			node.prev = this.last;
			this.last.next = node;
			this.last = node;
		}
		this.size++;
	}
	
	/**
	 * 起始插入数据
	 *
	 * @param values 数据
	 *
	 * @return 链表大小
	 */
	public int unshift(T... values)
	{
		// Each value goes to the head in turn, so the batch ends up reversed: unshift(1, 2) on [3]
		// gives [1, 3] and then [2, 1, 3].
		if (values == null) return this.size;
		
		for (T value : values)
		{
			this.unshiftValue(value);
		}
		
		return this.size;
	}
	
	/**
	 * 起始插入数据
	 *
	 * @param collections 数据
	 *
	 * @return 链表大小
	 */
	public int unshift(Iterable<T> collections)
	{
		if (collections == null) return this.size;
		collections.forEach(this::unshiftValue);
		return this.size;
	}
	
	/**
	 * 起始插入值
	 *
	 * @param value 单个值
	 */
	private void unshiftValue(T value)
	{
		Node<T> node = new Node<>(this, value);
		if (this.first == null)
		{
			this.last = node;
			this.first = node;
		}
		else
		{
			node.next = this.first;
			this.first.prev = node;
			this.first = node;
		}
		
		this.size++;
	}
	
	/**
	 * 末端删除
	 *
	 * @return 被删除的数据
	 */
	public T pop()
	{
		if (this.last == null) return null;
		T value = this.last.value;
		// remove(Node) 已经减少了链表大小
		this.remove(this.last);
		return value;
	}
	
	/**
	 * 起始删除
	 *
	 * @return 被删除的数据
	 */
	public T shift()
	{
		if (this.first == null) return null;
		T value = this.first.value;
		if (this.first == this.last)
		{
			this.last = null;
			this.first = null;
		}
		else
		{
			this.first = this.first.next;
			this.first.prev = null;
		}
		this.size--;
		return value;
	}
	
	/**
	 * 反置链表
	 *
	 * @return 反置后的链表
	 */
	public TaskList<T> reverse()
	{
		// Copies values into fresh nodes owned by the new list, prepending each one so [1, 2, 3]
		// becomes [3, 2, 1]; this list is left unchanged, and size is copied rather than counted.
		TaskList<T> list = new TaskList<>();
		Node<T> now = this.first;
		while (now != null)
		{
			Node<T> node = new Node<>(list, now.value);
			if (list.first == null)
			{
				list.last = node;
				list.first = node;
			}
			else
			{
				node.next = list.first;
				list.first.prev = node;
				list.first = node;
			}
			now = now.next;
		}
		list.size = this.size;
		return list;
	}
	
	/**
	 * 按下标获取数据
	 *
	 * @param i 下标
	 *
	 * @return 这个值，下标越界时为 null
	 */
	public T get(int i)
	{
		// Out-of-range indexes return null before any walk; otherwise the walk from first takes i
		// steps, so the cost grows with the index.
		if (i < 0 || i >= this.size) return null;
		Node<T> now = this.first;
		int index = 0;
		while (now != null)
		{
			if (index == i)
			{
				return now.value;
			}
			now = now.next;
			index++;
		}
		
		return null;
	}
	
	/**
	 * 删除同一引用（==）的数据
	 *
	 * @param value 要删除的值
	 */
	public void remove(T value)
	{
		Node<T> now = this.first;
		while (now != null)
		{
			// Matches by reference, not equals; the walk goes on after a match, so every node
			// holding that reference is removed, and now.next can still be read because
			// remove(Node) leaves the removed node's own links in place.
			if (now.value == value)
			{
				this.remove(now);
			}
			now = now.next;
		}
	}
	
	/**
	 * 删除当前链表中的目标节点
	 *
	 * @param node 目标节点
	 */
	public void remove(Node<T> node)
	{
		// first, last and size belong to this list, so only nodes whose owner is this list may be
		// unlinked here.
		if (node.list != this)
		{
			throw new IllegalArgumentException("节点不属于该链表下");
		}
		if (node == this.first)
		{
			if (this.size == 1)
			{
				this.last = null;
				this.first = null;
			}
			else
			{
				this.first = this.first.next;
				this.first.prev = null;
			}
		}
		else if (node == this.last)
		{
			if (this.size == 1)
			{
				this.last = null;
				this.first = null;
			}
			else
			{
				this.last = this.last.prev;
				this.last.next = null;
			}
		}
		else
		{
			// A node that is neither first nor last has both neighbours, so both links can be
			// rewired without null checks.
			node.prev.next = node.next;
			node.next.prev = node.prev;
		}
		this.size--;
	}
	
	/**
	 * 获取链表数据量
	 *
	 * @return 链表数据量
	 */
	public int size()
	{
		return this.size;
	}
	
	/**
	 * 清空链表
	 */
	public void clear()
	{
		// Breaks every link between neighbouring nodes before dropping first and last, so node
		// references held outside no longer reach the rest of the chain.
		Node<T> now = this.first;
		while (now != null)
		{
			if (now.prev != null)
			{
				now.prev.next = null;
				now.prev = null;
			}
			now = now.next;
		}
		this.last = null;
		this.first = null;
		this.size = 0;
	}
	
	@Override
	public Iterator<Node<T>> iterator()
	{
		return new Iterator<>()
		{
			Node<T> now = TaskList.this.first;
			
			@Override
			public boolean hasNext()
			{
				return this.now != null;
			}
			
			@Override
			public Node<T> next()
			{
				// The next link is read before the node is handed out, so removing the returned
				// node through remove(Node) does not stop the walk.
				Node<T> value = this.now;
				this.now = this.now.next;
				return value;
			}
		};
	}
	
	/**
	 * 获取值迭代器
	 */
	public Iterable<T> values()
	{
		return this.valuesIterable;
	}
	
	@Override
	public String toString()
	{
		StringBuilder string = new StringBuilder();
		string.append('[');
		Node<T> now = this.first;
		while (now != null)
		{
			// A separator is added whenever anything beyond the opening bracket has been written.
			if (string.length() > 1)
			{
				string.append(", ");
			}
			string.append(now.value);
			now = now.next;
		}
		string.append(']');
		return string.toString();
	}
	
	private static class ValuesIterable<T> implements Iterable<T>
	{
		private TaskList<T> list;
		
		public ValuesIterable(TaskList<T> list)
		{
			this.list = list;
		}
		
		@Override
		public Iterator<T> iterator()
		{
			return new Iterator<>()
			{
				Node<T> now = ValuesIterable.this.list.first;
				
				@Override
				public boolean hasNext()
				{
					return this.now != null;
				}
				
				@Override
				public T next()
				{
					T value = this.now.value;
					this.now = this.now.next;
					return value;
				}
			};
		}
	}
	
	public static class Node<T>
	{
		/**
		 * Owning list, checked by TaskList.remove(Node) so that a node is only unlinked from the
		 * list it was made for.
		 */
		private TaskList<T> list;
		private Node<T> prev;
		private Node<T> next;
		public T value;
		
		public Node(TaskList<T> list, T value)
		{
			this.list = list;
			this.value = value;
		}
		
		/**
		 * 删除当前节点
		 */
		public void remove()
		{
			this.list.remove(this);
		}
	}
}
