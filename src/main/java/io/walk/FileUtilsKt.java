/*
 * Helpers for deleting a file tree, copying between arrays and wrapping arrays as lists.
 */
package io.walk;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import collections.ArrayCollectionView;
import collections.EmptyImmutableList;

import com.bumptech.glide.c_2;

import v4.Check;

public abstract class FileUtilsKt extends c_2 {

	public static final void deleteRecursively(File file) {
		// The bottom-up walk reaches a directory's contents before the directory, so the directory
		// is already emptied when its delete is tried.
		FileTreeWalk walk = new FileTreeWalk(file);
		FileTreeIterator iterator = new FileTreeIterator(walk);
		boolean allDeleted = true;
		while (iterator.advance()) {
			File f = (File) iterator.takeNext();
			if ((f.delete() || !f.exists()) && allDeleted) {
				continue;
			}
			allDeleted = false;
		}
	}

	public static void copyInto(Object[] src,
	 Object[] dst,
	 int destinationOffset,
	 int startIndex,
	 int endIndexExclusive,
	 int any
	) {
		// Mask bits replace arguments with defaults: 2 sets the offset to 0, 4 the start to 0 and
		// 8 the end to src.length, so 14 copies all of src to the start of dst.
		if ((any & 2) != 0) {
			destinationOffset = 0;
		}
		if ((any & 4) != 0) {
			startIndex = 0;
		}
		if ((any & 8) != 0) {
			endIndexExclusive = src.length;
		}
		Check.checkNotNullParameter(src, "<this>");
		System.arraycopy(src, startIndex, dst, destinationOffset, endIndexExclusive - startIndex);
	}

	public static final List asList(Object[] objArr) {
		int length = objArr.length;
		switch (length) {
			case 0:
				return EmptyImmutableList.INSTANCE;
			case 1:
				List singleton = Collections.singletonList(objArr[0]);
				Check.checkNotNullExpressionValue(singleton, "singletonList(element)");
				return singleton;
			default:
				// Two or more elements give a new, modifiable ArrayList; one element gives
				// Collections.singletonList, which cannot be modified.
				return new ArrayList(new ArrayCollectionView(objArr));
		}
	}
}
