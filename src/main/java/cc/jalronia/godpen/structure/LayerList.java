/*
 * Keeps items in an ordered chain of layers, each a doubly linked list of nodes, and iterates them
 * layer by layer, first to last or, through reverse(), last to first. Layers are created on demand
 * by getFirst, getLast and Layer.next. Every layer shares the owning list's size counter, which
 * the Layer add and remove methods adjust.
 */
package cc.jalronia.godpen.structure;

import java.util.Iterator;

@SuppressWarnings("SpellCheckingInspection")
public class LayerList<T> implements Iterable<T> {
	/**
	 * Made once at construction and returned by every reverse() call; it reads list.last when each
	 * iterator is created, so every new iterator sees the current layers.
	 */
	private final ReverseIterable<T> reverseIterable;
	private Layer<T> first;
	private Layer<T> last;
	/**
	 * Counts nodes across all layers; only Layer methods change it.
	 */
	private int size;
	
	public LayerList() {
		reverseIterable = new ReverseIterable<>(this);
	}
	
	/**
	 * On an empty list this creates one layer that becomes both first and last; otherwise it
	 * returns the existing first layer and never inserts a layer in front.
	 */
	public Layer<T> getFirst() {
		Layer<T> layer;
		if (first == null) {
			layer = new Layer<>(this);
			last = layer;
			first = layer;
		} else {
			layer = first;
		}
		
		return layer;
	}
	
	public Layer<T> getLast() {
		Layer<T> layer;
		if (last == null) {
			layer = new Layer<>(this);
			last = layer;
			first = layer;
		} else {
			layer = last;
		}
		
		return layer;
	}
	
	/**
	 * Matches by reference (==), not equals, and removes at most one node: once a layer reports a
	 * match, || skips the remove calls on the remaining layers.
	 */
	public boolean remove(T object) {
		boolean ok = false;
		for (Layer<T> layer = first; layer != null; layer = layer.next) {
			ok = ok || layer.remove(object);
		}
		return ok;
	}
	
	public int size() {
		return Math.max(size, 0);
	}
	
	@Override
	public Iterator<T> iterator() {
		// Empty layers are skipped, so layers [a], [], [b] yield a then b: whenever a layer runs
		// out, next() moves on until it finds a layer with a first node or passes the last layer.
		return new Iterator<T>() {
			private Layer<T> layer = first;
			private Node<T> node = layer == null ? null : layer.first;
			
			{
				// Skips empty leading layers, as next() does.
				while (node == null && layer != null && (layer = layer.next) != null) node = layer.first;
			}
			
			@Override
			public boolean hasNext() {
				return layer != null && node != null;
			}
			
			@Override
			public T next() {
				// Callers must check hasNext() first, because node is dereferenced without a null
				// check.
				T value = node.value;
				node = node.next;
				while (node == null) {
					layer = layer.next;
					if (layer == null) break;
					node = layer.first;
				}
				return value;
			}
		};
	}
	
	public ReverseIterable<T> reverse() {
		return reverseIterable;
	}
	
	/**
	 * Mirrors the forward iterator, walking prev links and starting from each layer's last node.
	 */
	public record ReverseIterable<T>(LayerList<T> list) implements Iterable<T> {
		
		@Override
		public Iterator<T> iterator() {
			return new Iterator<T>() {
				private Layer<T> layer = list.last;
				private Node<T> node = layer == null ? null : layer.last;
				
				{
					while (node == null && layer != null && (layer = layer.prev) != null) node = layer.last;
				}
				
				@Override
				public boolean hasNext() {
					return layer != null && node != null;
				}
				
				@Override
				public T next() {
					T item = node.value;
					node = node.prev;
					while (node == null) {
						layer = layer.prev;
						if (layer == null) break;
						node = layer.last;
					}
					return item;
				}
			};
		}
	}
	
	/**
	 * Holds its own node chain plus links to neighbouring layers; prev and next are set only
	 * through next().
	 */
	public static class Layer<E> {
		private final LayerList<E> list;
		private Layer<E> prev;
		private Layer<E> next;
		private Node<E> first;
		private Node<E> last;
		
		public Layer(LayerList<E> list) {
			this.list = list;
		}
		
		public void add(E object) {
			addLast(object);
		}
		
		/**
		 * Relinks the node's neighbours, moves first or last when the node sat at an end, detaches
		 * the node and decrements the shared list size.
		 */
		public boolean remove(E object) {
			for (Node<E> node = first; node != null; node = node.next) {
				if (node.value == object) {
					// 将节点从前后节点之间摘除
					if (node.prev != null) node.prev.next = node.next;
					else first = node.next;
					if (node.next != null) node.next.prev = node.prev;
					else last = node.prev;
					
					node.next = null;
					node.prev = null;
					list.size -= 1;
					return true;
				}
			}
			return false;
		}
		
		@SuppressWarnings("ConstantConditions")
		public void addFirst(E object) {
			Node<E> node = new Node<>(object);
			if (first == null) {
				first = last = node;
				list.size += 1;
			} else {
				node.next = first;
				first.prev = node;
				first = node;
				list.size += 1;
			}
		}
		
		@SuppressWarnings("ConstantConditions")
		public void addLast(E object) {
			Node<E> node = new Node<>(object);
			if (first == null) {
				first = last = node;
				list.size += 1;
			} else {
				node.prev = last;
				last.next = node;
				last = node;
				list.size += 1;
			}
		}
		
		@SuppressWarnings("ConstantConditions")
		public Layer<E> next() {
			if (next == null) {
				next = list.last = new Layer<>(list);
				next.prev = this;
			}
			return next;
		}
	}
	
	private static class Node<T> {
		private Node<T> prev;
		private Node<T> next;
		public final T value;
		
		public Node(T value) {
			this.value = value;
		}
	}
}
