/*
 * Describes a walk from a start file in bottom-up order with no practical depth limit; each
 * iterator() call starts a fresh FileTreeIterator, so the walk can be traversed again.
 */
package io.walk;

import java.io.File;
import java.util.Iterator;

import checks.EnumChecks;

import sequences.ItemSequence;

public final class FileTreeWalk implements ItemSequence {
  public final File start;
  public final int direction;
  public final int maxDepth;

  public FileTreeWalk(File start) {
    super();
    EnumChecks.checkNotNull(2,"direction");
    this.start = start;
    // bottom-up: the contents of a directory come before the directory
    direction = 2;
    maxDepth = Integer.MAX_VALUE;
  }

  @Override
  public final Iterator iterator() {
    return new FileTreeIterator(this);
  }
}
