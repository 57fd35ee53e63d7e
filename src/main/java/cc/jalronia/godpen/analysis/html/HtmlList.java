/*
 * Wraps an ArrayList for use inside this package: mutators are package-private, while reading,
 * size and iteration are public. add drops nulls, and the addAll overloads throw on a null
 * argument.
 */
package cc.jalronia.godpen.analysis.html;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * HtmlList
 *
 */
class HtmlList<T> implements Iterable<T> {

	private final ArrayList<T> list = new ArrayList<>();

	/**
	 * 添加数据
	 *
	 * @param element 数据
	 */
	void add(T element) {
		// Null items are dropped silently.
		if (element == null) {
			return;
		}

		list.add(element);
	}

	/**
	 * 添加数据
	 *
	 * @param elements 数据集合
	 */
	void addAll(Collection<T> elements) {
		if (elements == null) {
			throw new NullPointerException("集合不能为空");
		}

		// Unlike the Iterable overload, this adds nulls too.
		list.addAll(elements);
	}

	/**
	 * 添加数据
	 *
	 * @param elements 数据数组
	 */
	void addAll(T... elements) {
		if (elements == null) {
			throw new NullPointerException("数组不能为空");
		}

		Collections.addAll(list, elements);
	}

	/**
	 * 添加数据
	 *
	 * @param elements 数据迭代器
	 */
	void addAll(Iterable<T> elements) {
		if (elements == null) {
			throw new NullPointerException("迭代器不能为空");
		}

		// Passing the list itself throws a NullPointerException.
		if (elements == this) {  // 判断是否为自身
			throw new NullPointerException("不能添加自身");
		}

		for (T element : elements) {  // 进行添加
			add(element);
		}
	}

	/**
	 * 获取数据
	 *
	 * @param index 索引
	 * @return 数据
	 */
	public T get(int index) {
		// An index out of range returns null instead of throwing.
		if (index < 0 || index >= list.size()) {
			return null;
		}

		return list.get(index);
	}

	public Element get(String id) {
		return null;
	}

	/**
	 * 删除数据
	 *
	 * @param item 数据
	 * @return 是否成功删除
	 */
	boolean remove(T item) {
		return list.remove(item);
	}

	/**
	 * 获取数据总数
	 *
	 * @return 总数
	 */
	public int size() {
		return list.size();
	}

	/**
	 * 是否为空
	 *
	 * @return 是否为空
	 */
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public Iterator<T> iterator() {
		return list.iterator();
	}

	@Override
	public String toString() {
		// Items are separated by a comma and a newline, so two items print as "[a,\nb]".
		StringBuilder string = new StringBuilder();

		boolean interval = false;

		string.append('[');

		// 添加元素
		for (T item : this) {
			if (interval) {
				string.append(",\n");
			} else {
				interval = true;
			}

			string.append(item.toString());
		}

		string.append(']');
		return string.toString();
	}

	void clear() {
		list.clear();
	}

}
