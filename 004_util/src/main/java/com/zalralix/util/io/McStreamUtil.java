package com.zalralix.util.io;

import com.zalralix.util.errorhandling.McError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.BOMInputStream;

public final class McStreamUtil {

  private McStreamUtil() {
    // this class should not be instantiated.
  }

  /**
   * Reads an input stream into a byte array.
   */
  public static byte[] readBytes(InputStream inputStream) {
    // Checked only when assertions are enabled; otherwise a null stream fails at the first read.
    assert inputStream != null : "'inputStream' must be != null";
    try {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      int numberOfBytesRead;
      // Buffer of 64 * 1024 = 65536 bytes per read.
      int numberOfBytes = 64;
      int kiloByte = 1024;
      byte[] bytesRead = new byte[numberOfBytes * kiloByte];
      // read blocks until it gets at least one byte or reaches the end, so with this non-empty
      // buffer the loop ends on -1. The stream is read to the end but not closed; the caller
      // closes it.
      do {
        numberOfBytesRead = inputStream.read(bytesRead);
        if(numberOfBytesRead > 0) {
          byteArrayOutputStream.write(bytesRead, 0, numberOfBytesRead);
        }
      }
      while(numberOfBytesRead > 0);
      return byteArrayOutputStream.toByteArray();
    } catch(IOException e) {
      // readBytes declares no IOException, so it is rethrown through McError.
      throw McError.create(e);
    }
  }

  /**
   * Wraps the given stream so that a leading UTF-8 byte order mark is skipped.
   */
  public static InputStream skipBom(InputStream inputStream) throws IOException {
    // With includeBom false, a leading UTF-8 byte order mark is dropped from the data; closing the
    // returned stream also closes the one passed in.
    BOMInputStream bomInputStream = new BOMInputStream(inputStream, /* includeBom = */ false);
    return bomInputStream;
  }

}
