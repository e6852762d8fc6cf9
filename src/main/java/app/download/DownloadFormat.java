/*
 * Maps file names to the two download formats by suffix; forFile checks JSON then ZIP and falls
 * back to JSON with a warning when neither matches.
 */
package app.download;

import app.log.Logger;

public enum DownloadFormat {
  JSON(".json"),
  ZIP(".zip");

  public final String extension;

  DownloadFormat(String extension) {
    this.extension = extension;
  }

  public static DownloadFormat forFile(String fileName) {
    for (DownloadFormat value : DownloadFormat.values()) {
      if (fileName.endsWith(value.extension)) {
        return value;
      }
    }
    Logger.warning("Unable to find correct extension for " + fileName);
    return JSON;
  }

  public String tempExtension() {
    return ".temp" + extension;
  }

  @Override public String toString() {
    return extension;
  }
}
