/*
 * Shared base for nodes that step through a directory's contents.
 */
package io.walk;

import java.io.File;

import v4.Check;

public abstract class DirectoryNode extends FileNode {
  public DirectoryNode(File rootDir) {
    Check.checkNotNullParameter(rootDir, "rootDir");
    super(rootDir);
  }
}
