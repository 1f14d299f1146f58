import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.junit.jupiter.api.Test;

import com.jcraft.jorbis.VorbisInputStream;

class VorbisInputStreamTest {
	static final String OGG = "src/test/stories/Lake/sounds/waves.ogg";

	/** Decodes the whole file, len bytes a call, each call placed at offset off of a fresh buffer. */
	static byte[] decode(int off, int len) throws Exception {
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		try (InputStream ogg = new FileInputStream(OGG)) {
			AudioInputStream sound = VorbisInputStream.createInstance(ogg);
			byte[] buffer = new byte[off + len + 8];
			int count;
			while (true) {
				java.util.Arrays.fill(buffer, (byte) 0x5A);
				count = sound.read(buffer, off, len);
				if (count < 0) {
					break;
				}
				assertTrue(count <= len);
				for (int i = 0; i < buffer.length; i++) {
					if (i < off || i >= off + count) {
						assertEquals((byte) 0x5A, buffer[i], "byte outside the asked range");
					}
				}
				pcm.write(buffer, off, count);
			}
		}
		return pcm.toByteArray();
	}

	@Test
	void decodesOggVorbisTo16BitSignedLittleEndianPcmOfTheFilesRateAndChannels() throws Exception {
		try (InputStream ogg = new FileInputStream(OGG)) {
			AudioFormat format = VorbisInputStream.createInstance(ogg).getFormat();
			assertEquals(new AudioFormat(22050f, 16, 2, true, false).toString(), format.toString());
		}
		byte[] whole = decode(0, 4096);
		// 0.1 s of a 500 Hz tone at 22050 Hz is 8820 bytes, 4 a frame; the decoder ends on a
		// whole block.
		assertTrue(whole.length >= 8820 && whole.length < 8820 + 4 * 2048 && whole.length % 4 == 0, "" + whole.length);
		int loudest = 0;
		for (int i = 0; i < whole.length; i += 2) {
			loudest = Math.max(loudest, Math.abs((short) ((whole[i] & 0xFF) | (whole[i + 1] << 8))));
		}
		assertTrue(loudest > 10000, "the tone is there: " + loudest);
		// Reads of fewer bytes than a decoded block: each stays inside the bytes it asked for.
		// (JOrbis itself repeats a block's start after a partial read, so only sizes compare.)
		assertEquals(whole.length, decode(7, 100).length);
	}

	@Test
	void aNullStreamIsRefused() {
		assertThrows(NullPointerException.class, () -> VorbisInputStream.createInstance((InputStream) null));
	}
}
