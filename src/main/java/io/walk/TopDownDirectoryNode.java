/*
 * Walks one directory for the top-down order, listing its children only after the directory itself
 * has been returned. A listing that is null or empty makes nextFile return null at once, so
 * FileTreeIterator pops the node and moves on.
 */
package io.walk;

import java.io.File;

import v4.Check;

public final class TopDownDirectoryNode extends DirectoryNode {
  public final FileTreeIterator iterator;
  public boolean rootVisited;
  public File[] children;
  public int childIndex;

  public TopDownDirectoryNode(FileTreeIterator iterator, File rootDir) {
   Check.checkNotNullParameter(rootDir, "rootDir");
   super(rootDir);
   this.iterator = iterator;
  }

  // The directory itself first, then its children.
  @Override
  public final File nextFile() {
   if (!rootVisited) {
    rootVisited = true;
    return root;
   } else if (children != null && childIndex < children.length)
     return children[childIndex++];
   else if (children == null
     && (children = root.listFiles()) != null
     && children.length != 0
   ) {
    return children[childIndex++];
   }
   return null;
  }
}
