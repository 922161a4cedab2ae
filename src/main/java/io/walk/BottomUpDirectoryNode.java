/*
 * Walks one directory for the bottom-up order. The first call lists the directory once, and later
 * calls hand out one child each; whether a child directory is entered is left to FileTreeIterator.
 * If listFiles returns null, listFailed stops further attempts and the next call returns the
 * directory itself.
 */
package io.walk;

import java.io.File;

import v4.Check;

public final class BottomUpDirectoryNode extends DirectoryNode {
  public final FileTreeIterator iterator;
  public boolean rootVisited;
  public File[] children;

  public int childIndex;
  public boolean listFailed;

  public BottomUpDirectoryNode(FileTreeIterator iterator, File rootDir) {
    Check.checkNotNullParameter(rootDir, "rootDir");
    super(rootDir);
    this.iterator = iterator;
  }

  // Children first, the directory itself last.
  @Override
  public final File nextFile() {
    if (!listFailed && children == null) {
     if ((children = root.listFiles()) == null) {
      listFailed = true;
     }
    }
    if (children != null && childIndex < children.length) {
      return children[childIndex++];
    }
    if (!rootVisited) {
      rootVisited = true;
      return root;
    }
    return null;
  }
}
