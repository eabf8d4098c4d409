/*
 * Wraps an input stream and keeps a running count of the bytes each read variant delivers, logging
 * it at trace level on mark and on close. mark() logs the count, saves it and restarts from zero,
 * and reset() restores the saved value. close() zeroes the count and records the closed state, so
 * finalize() closes only once.
 */
package com.zalralix.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class counts the number of bytes read and logs it if trace level is enabled.
 */
public class McByteCountInputStream extends FilterInputStream{

  private final static Logger logger = LoggerFactory.getLogger(McByteCountInputStream.class);

  private final String name;

  private int totalBytes = 0;
  private int markedBytes = 0;
  private transient boolean closed = false;

  /**
   * @param in
   *            the {@link InputStream} that should be wrapped and have bytes counted from.
   * @param name
   *            a name of the stream
   */
  public McByteCountInputStream(InputStream in, String name) {
    super(in);
    this.name = name;
  }

  @Override
  public int read() throws IOException {
    final int byteRead = super.read();
    if(byteRead == -1){
      return byteRead;
    }
    ++totalBytes;
    return byteRead;
  }

  @Override
  public int read(byte[] b) throws IOException {
    // Reads from the wrapped stream directly, because FilterInputStream.read(byte[]) delegates to
    // read(byte[], int, int), whose override would count the same bytes a second time.
    final int bytes = in.read(b);
    if(bytes != -1){
      totalBytes += bytes;
    }
    return bytes;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    final int bytes = super.read(b, off, len);
    if(bytes != -1){
      totalBytes += bytes;
    }
    return bytes;
  }

  @Override
  public synchronized void mark(int readlimit) {
    super.mark(readlimit);
    if(logger.isTraceEnabled()){
      logger.trace("Bytes read ({}): {}", name, totalBytes);
    }
    // Example: after 10 bytes, mark() logs 10, saves it and restarts at 0; reading 5 more and then
    // calling reset() puts the count back to 10.
    markedBytes = totalBytes;
    totalBytes = 0;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    totalBytes = markedBytes;
  }

  @Override
  public void close() throws IOException {
    super.close();
    if(logger.isTraceEnabled()){
      logger.trace("Bytes read ({}): {}", name, totalBytes);
    }
    totalBytes = 0;
    closed = true;
  }

  @Override
  public void finalize() throws Throwable {
    try{
      if(!closed){
        close();
      }
    } finally{
      super.finalize();
    }
  }

}
