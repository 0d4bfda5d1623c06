/*
 * Abstract base whose factory builds a LoaderManagerImpl from an owner typed as both i_2 and x,
 * passing the owner and its l() result.
 */
package loader;

import androidx.lifecycle.i_2;
import androidx.lifecycle.x;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class LoaderManager {
  public static <T extends i_2 & x> LoaderManager create(T owner) {
    return new LoaderManagerImpl(owner, owner.l());
  }

  @Deprecated
  public abstract void dump(String str, FileDescriptor fd, PrintWriter writer, String[] args);
}
