/*
 * Single-method supplier that hands back a non-null File when asked.
 */
package app.download;

import androidx.annotation.NonNull;

import java.io.File;

public interface FileSupplier {
  @NonNull File getFile();
}
