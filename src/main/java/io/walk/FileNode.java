/*
 * Holds a root file; the iterator pops a node once nextFile returns null.
 */
package io.walk;

import java.io.File;

import v4.Check;

public abstract class FileNode {
  public final File root;
  public FileNode(File root) {
    Check.checkNotNullParameter(root, "root");
    this.root = root;
  }

  public abstract File nextFile();
}
