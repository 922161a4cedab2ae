/*
 * Node for a start path that is a plain file: it returns that file on the first call and null
 * afterwards.
 */
package io.walk;

import java.io.File;

import v4.Check;

public final class SingleFileNode extends FileNode {
  public boolean visited;

  public SingleFileNode(File rootFile) {
    Check.checkNotNullParameter(rootFile, "rootFile");
    super(rootFile);
  }

  @Override
  public final File nextFile() {
    if (visited) return null;
    visited = true;
    return root;
  }
}
