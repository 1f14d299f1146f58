package com.jcraft.jorbis;

import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * An input stream that decodes Ogg Vorbis compressed sound data.
 */
public class VorbisInputStream extends InputStream {
  /**
   * Creates a buffered audio input stream that wraps this stream and supports decoding of Ogg
   * Vorbis encoded data. The stream object returned by this method calls the markSupported()
   * method of this stream to determine whether mark /reset use is supported.
   */
  public static AudioInputStream createInstance(InputStream stream) throws IOException, JOrbisException {
    // Create the input stream.
    VorbisInputStream vorbisStream = new VorbisInputStream(stream);
    // Get the audio format of the Vorbis compressed sound data.
    AudioFormat format = vorbisStream.getAudioFormat();
    // Create the audio stream from the streams and format combination.
    return new AudioInputStream(vorbisStream, format, AudioSystem.NOT_SPECIFIED);
  }

  /**
   * Creates a buffered audio input stream that wraps this stream and supports decoding of Ogg
   * Vorbis encoded data. The stream object returned by this method calls the markSupported()
   * method of this stream to determine whether mark /reset use is supported.
   */
  public static AudioInputStream createInstance(String filePath) throws IOException, JOrbisException {
    // Create the input stream.
    VorbisInputStream vorbisStream = new VorbisInputStream(filePath);
    // Get the audio format of the Vorbis compressed sound data.
    AudioFormat format = vorbisStream.getAudioFormat();
    // Create the audio stream from the streams and format combination.
    return new AudioInputStream(vorbisStream, format, AudioSystem.NOT_SPECIFIED);
  }

  /**
   * The Ogg Vorbis file object.
   */
  private VorbisFile vorbisFile;

  /**
   * The mark position in the stream.
   */
  private long saveMark;

  /**
   * Determines if the mark position is set.
   */
  private boolean saveMarkSet;

  /**
   * The audio format object defining the format of the Ogg Vorbis stream.
   */
  private AudioFormat audioFormat;

  /**
   * The current BitStream number.
   */
  private int currentBitStream;

  /**
   * Reads Vorbis compressed sound data from the specified stream.
   * @param stream The InputStream with Vorbis compressed sound data.
   * @throws NullPointerException If the 'stream' is null.
   */
  public VorbisInputStream(InputStream stream) throws NullPointerException, IOException, JOrbisException {
    super();
    if (stream == null) {
      throw new NullPointerException("The 'stream' parameter is null.");
    }
    this.vorbisFile = new VorbisFile(stream, null, 0);
  }

  /**
   * Reads Vorbis compressed sound data from the specified file.
   * @param filePath The file with Vorbis compressed sound data.
   * @throws NullPointerException If the 'filePath' is null or empty.
   */
  public VorbisInputStream(String filePath) throws NullPointerException, IOException, JOrbisException {
    super();
    if (filePath == null || filePath.isEmpty()) {
      // An empty path is rejected too, with the same NullPointerException.
      throw new NullPointerException("The 'filePath' parameter is null.");
    }
    this.vorbisFile = new VorbisFile(filePath);
  }

  /**
   * Gets the audio format associated with this stream.
   * @return The AudioFormat object defining the properties associated with this audio stream.
   */
	private AudioFormat getAudioFormat() {
    AudioFormat format = null;
    if (this.vorbisFile != null) {
      if (this.audioFormat!= null) {
        // The cached format is discarded when the serial number changes, for example at a new
        // logical bitstream in a chained Ogg file, so its rate and channel count are read again.
        int newBitStream = this.vorbisFile.serialnumber(-1);
        if (newBitStream != this.currentBitStream) {
          this.audioFormat = null;
        }
      }

      if (this.audioFormat == null) {
        Info info = this.vorbisFile.getInfo(-1);
        float sampleRate = info.rate;
        // Output is always 16-bit signed little-endian PCM. read() derives its decode parameters
        // from this format, so changing these fields changes the bytes produced. For example,
        // 44100 Hz stereo gives 4 bytes per frame, 176400 bytes per second.
        int sampleSizeInBits = 16;
        int channels = info.channels;
        boolean signed = true;
        boolean bigEndian = false;
        format = new AudioFormat(sampleRate, sampleSizeInBits, channels, signed, bigEndian);
        this.audioFormat = format;
        this.currentBitStream = this.vorbisFile.serialnumber(-1);
      }
      format = this.audioFormat;
    }
    return format;
  }

  /**
   * Returns an estimate of the number of bytes that can be read (or skipped over) from this stream
   * without blocking.
   * @return 0. This input stream will block when required to decode and read data.
   */
  public int available() {
    // This always returns 0, so callers cannot use it to size reads.
    return 0;
  }

  /**
   * This method closes this input stream and releases any system resources associated with the stream.
   * @throws IOException If the stream is not initialized or an error occurs closing the underlying stream.
   */
  public void close() throws IOException {
    if (this.vorbisFile == null) {
      throw new IOException("VorbisInputStream not properly initialized.");
    }
    this.vorbisFile.close();
    // After this, read, reset, skip and a second close all throw IOException.
    this.vorbisFile = null;
  }

  /**
   * Marks the current position in the Vorbis stream.
   * @param readlimit The maximum limit of bytes that can be read before mark becomes invalid.
   */
  public void mark(int readlimit) {
    if (this.vorbisFile != null) {
      // On a stream that is not seekable, mark does nothing and readlimit is never used. The saved
      // value is the raw position that reset later seeks to.
      if (this.vorbisFile.seekable()) {
        this.saveMark = this.vorbisFile.raw_tell();
        this.saveMarkSet = true;
      }
    }
  }

  /**
   * Tests if this a mark can be returned.
   * @return true if mark and reset methods are supported; false otherwise.
   */
  public boolean markSupported() {
    boolean isSupported = false;
    if (this.vorbisFile != null) {
      isSupported = this.vorbisFile.seekable();
    }
    return isSupported;
  }

  /**
   * Reads the next byte of data from the input stream.. The value byte is returned as an int in
   * the range 0 to 255. If no byte is available because the end of the stream has been reached,
   * the value -1 is returned. This method blocks until data is available, the end of the stream
   * is detected, or an exception is thrown.
   * @return The next byte of data, or -1 if the end of the stream is reached.
   * @throws IOException If an I/O error occurs.
   */
  public int read() throws IOException, NullPointerException {
    int value = -1;
    byte buffer[] = new byte[1];
    int count = this.read(buffer);
    if (count > 0) {
      // The mask maps the signed byte to 0..255, so byte -1 becomes 255.
      value = buffer[0] & 0xFF;
    }
    return value;
  }

  /**
   * Reads up to b.length bytes of data from this input stream into an array of bytes. This method
   * blocks until some input is available, the end of the stream is detected, or an exception is
   * thrown.
   * @return The total number of bytes read into the buffer, or -1 if there is no more data because
   *    the end of the stream has been reached.
   * @throws IOException If an I/O error occurs.
   * @throws NullPointerException If the 'b' parameter is null.
   */
  public int read(byte[] b) throws IOException, NullPointerException {
    return this.read(b, 0, b.length);
  }

  /**
   * Reads up to len bytes of data from this input stream into specified buffer starting at the
   * specified offset. This method blocks until some input is available, the end of the stream is
   * detected, or an exception is thrown.
   * @param b The buffer that contains the uncompressed PCM sound data.
   * @param off The byte offset in the buffer.
   * @param len The number of bytes of uncompressed PCM data.
   * @return The number of uncompressed bytes read into the buffer, or -1 if none were read.
   * @throws IOException If an I/O error occurs.
   * @throws NullPointerException If the 'b' parameter is null.
   */
  public int read(byte[] b, int off, int len) throws IOException, NullPointerException {
    int count = 0;
    if (this.vorbisFile == null) {
      throw new IOException("VorbisInputStream not properly initialized.");
    }
    if (b == null) {
      throw new NullPointerException("The 'b' parameter is null.");
    }
    // The format is fetched on every read, so a change of bitstream updates the decode parameters
    // mid-stream.
    AudioFormat format = this.getAudioFormat();

    // With the format built by getAudioFormat this is always 2 bytes per sample, signed,
    // little-endian.
    int word = format.getSampleSizeInBits() == 16 ? 2 : 1;
    int sgned = (format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED) ? 1 : 0;
    int bigEndian = format.isBigEndian() ? 1 : 0;

    byte[] buffer = new byte[len];
    count = this.vorbisFile.read(buffer, len, bigEndian, word, sgned, null);
    if (count > 0) {
      System.arraycopy(buffer, 0, b, off, count);
    }
    // A zero or negative count from the decoder is reported as end of stream (-1).
    if (count <= 0) {
      count = -1;
    }
    return count;
  }

  /**
   * Repositions the current read position to the mark position.
   * @throws IOException If an I/O error occurs.
   */
  public void reset() throws IOException {
    if (this.vorbisFile == null) {
      throw new IOException("VorbisInputStream not properly initialized.");
    }
    // On a stream that is not seekable, reset returns without error and without moving.
    if (this.vorbisFile.seekable()) {
      if (this.saveMarkSet) {
      this.vorbisFile.raw_seek((int) this.saveMark);      
      } else {
        throw new IOException("mark has not been set so cannot reset to the mark.");
      }
      }
  }

  /**
   * Skips over and discards n bytes of the decoded data from the current position.
   * @return The number of bytes skipped.
   * @throws IOException If an I/O error occurs.
   */
  public long skip(long n) throws IOException {
    long skipped = 0;
    if (this.vorbisFile == null) {
      throw new IOException("VorbisInputStream not properly initialized.");
    }
    if (!this.vorbisFile.seekable()) {
      throw new IOException("This input stream is not seekable.");
    }
    // n counts decoded bytes from the current position, so they are read and dropped; fewer are
    // skipped when the stream ends first.
    skipped = super.skip(n);
    return skipped;
  }
}
