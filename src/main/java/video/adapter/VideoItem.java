/*
 * Holds one list row: a type where 0 marks a date header, the FTP entry for a video row, and the
 * path text shown on header rows.
 */
package video.adapter;

import java.io.Serializable;

import org.apache.commons.net.ftp.FTPFile;

public final class VideoItem
implements Serializable
{
  private final int type;
  private final FTPFile file;
  private final String path;
  
  public VideoItem(int type, FTPFile file, String path) {
    this.type = type;
    this.file = file;
    this.path = path;
  }
  
  public final String getPath() {      return this.path;  }
  
  public final int getType() {
    return this.type;
  }
  
  public final FTPFile getFile() {
    return this.file;
  }
}
