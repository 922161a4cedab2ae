/*
 * Iterates the files under a FileTreeWalk's start path using a stack with one node per directory
 * being walked. advance asks the top node for its next file, pops nodes that return null, and
 * pushes a new node for each child directory until it finds a file to report. takeNext hands that
 * file out and resets the state so the next advance computes afresh.
 */
package io.walk;

import androidx.fragment.app.v_2;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

import unboxing.EnumUnboxing;

import v4.Check;

public final class FileTreeIterator implements Iterator {
	public final FileTreeWalk walk;
	public final ArrayDeque stack;
	// 1: next element ready, 2: not computed yet, 3: finished, 4: computing or failed
	public int state;
	public Object next;

	public FileTreeIterator(FileTreeWalk walk) {
		super();
		this.walk = walk;
		state = 2;
		stack = new ArrayDeque();
		// A start path that is neither directory nor file pushes no node and marks the iterator
		// finished, so it yields nothing.
		if (walk.start.isDirectory()) stack.push(createNode(walk.start));
		else if (walk.start.isFile())
		 stack.push(new SingleFileNode(walk.start));
		else state = 3;
	}

	public final DirectoryNode createNode(File file) {
		switch (EnumUnboxing.ordinal(walk.direction)) {
			case 0 -> { return new TopDownDirectoryNode(this, file); }
			case 1 -> { return new BottomUpDirectoryNode(this, file); }
		}
		throw new v_2(null);
	}

	public final boolean advance() {
		File file;
		// State 4 stays set if an earlier computation threw, so every later call fails with
		// IllegalArgumentException.
		boolean bool = state != 4;
		if (!bool) {
			String str = "Failed requirement.";
			throw new IllegalArgumentException(str.toString());
		} else {
			switch (EnumUnboxing.ordinal(state)) {
				case 0:
					return true;
				case 2:
					return false;
				default:
					state = 4;
					while (true) {
						FileNode topNode = (FileNode) stack.peek();
						if (topNode == null) {
							file = null;
							break;
						}
						file = topNode.nextFile();
						if (file == null) {
							stack.pop();
						} else {
							// A node returning its own root is the directory being reported, not a
							// new one to enter; without this check it would be pushed again
							// endlessly.
							if (Check.areEqual(file, topNode.root)) {
								break;
							} else if (!file.isDirectory()) {
								break;
							} else if (stack.size() >= walk.maxDepth) {
								break;
							} else stack.push(this.createNode(file));
						}
					}
					if (file != null) {
						next = file;
						state = 1;
					} else state = 3;
					return state == 1;
			}
		}
	}

	public final Object takeNext() {
		if (!advance()) throw new NoSuchElementException();
		state = 2;
		return next;
	}

	public final void throwReadOnly() {
		String str = "Operation is not supported for read-only collection";
		throw new UnsupportedOperationException(str);
	}

	@Override
	public final boolean hasNext() {
		return advance();
	}

	@Override
	public final Object next() {
		return takeNext();
	}

	@Override
	public final void remove() {
		throwReadOnly();
		throw null;
	}
}
