import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays one clip at a time and uses its own STOP events to replay it until the requested number of
 * plays is reached.
 */
public class SoundPlayer implements LineListener {

	/**
	 * Runs once: it replays the clip, then cancels itself so the timer never repeats it.
	 */
	public class SoundPlayerTask extends TimerTask {

		private SoundPlayer soundPlayer;

		public SoundPlayerTask(SoundPlayer player) {
			soundPlayer = player;
		}

		@Override
		public void run() {
			if (soundPlayer != null) {
				soundPlayer.replay();
			}
			cancel();	// End this task.
		}
	}

	String		resourceBasePath;
	File		currentAudioFile;
	AudioInputStream currentAudioStream;
	Clip		currentSound;
	int			loopCount;
	int			numberOfLoops;
	long		minDelayBetweenLoops;
	long		maxDelayBetweenLoops;
	int			targetTime;
	Loader		loader = null;

	Timer			delayTimer;
	SoundPlayerTask timerTask;

	/**
	 * Sets the base path where all sound related resources reside.
	 * 
	 * @param path The folder path where Sound-related resources reside.
	 */
	public void setResourceBasePath(String path) {
		resourceBasePath = path;
	}
	public String getResourceBasePath() {
		return resourceBasePath;
	}

	public void setLoader(Loader loader) {
		this.loader = loader;
	}
	public Loader getLoader() {
		return loader;
	}


	/**
	 * Open player and initialize it for subsequent use.
	 */
	public void open() {
		loopCount = 0;
		numberOfLoops = 0;
	}

	/**
	 * Close the sound player and cancel any pending replay.
	 */
	public void close() {
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * Load and start playing the specified sound file.
	 * @param path The path to the audio file to open.
	 * @return True if the sound started playing otherwise false.
	 */
	private boolean startSound(String path) {
		boolean isPlaying = false;

		try {
			stop();		// Make certain all resources have been closed from any earlier playing.

			currentAudioStream = getAudioStream(path);
			if(currentAudioStream != null) {
				AudioFormat format = currentAudioStream.getFormat();
				// Asks for a Clip matching the stream's exact format. An unsupported format throws
				// and is caught below, so the caller only sees false.
				DataLine.Info info = new DataLine.Info(Clip.class, format, AudioSystem.NOT_SPECIFIED);
				if (!AudioSystem.isLineSupported(info)) {
					throw new UnsupportedAudioFileException("File = '" + path + "', format = " + format.toString());
				}
				currentSound = (Clip) AudioSystem.getLine(info);
				currentSound.addLineListener(this);
				currentSound.open(currentAudioStream);
				// The clip holds the whole sound once open, so the stream is done with.
				currentAudioStream.close();
				if (currentSound.isOpen()) {
					currentSound.start();
					isPlaying = true;
				}
			}
		} catch (UnsupportedAudioFileException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isPlaying;
	}

	private AudioInputStream getAudioStream(String resourcePath) {
		return loader.loadSound(resourcePath);
	}

	public boolean play(
			String path,
			int numPlays,
			long minDelayBetweenPlays,
			long maxDelayBetweenPlays) {
		minDelayBetweenLoops = minDelayBetweenPlays;
		maxDelayBetweenLoops = maxDelayBetweenPlays;

		// Swapped so that min never exceeds max; for example, 500 and 200 become a range of 200 to
		// 500.
		if (minDelayBetweenLoops > maxDelayBetweenLoops) {
			long temp = maxDelayBetweenLoops;
			maxDelayBetweenLoops = minDelayBetweenLoops;
			minDelayBetweenLoops = temp;
		}
		numberOfLoops = numPlays; // -1 means loop continuously
		loopCount = 0;

		return startSound(path);
	}

	/**
	 * Stop playing the current audio file (if one is playing currently).
	 */
	public void stop() {

		// A clip that has finished playing is no longer active but still open, and is closed too.
		if (currentSound != null &&
			currentSound.isOpen()) {
			currentSound.stop();
			currentSound.close();
		}

		if (delayTimer != null) {
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
			delayTimer.cancel();
			delayTimer = null;
		}
	}

	/**
	 * Rewinds to the start and restarts the clip only while it is still open.
	 */
	private boolean replay() {
		boolean bPlaying = false;

		if (currentSound.isOpen()) {
			currentSound.setMicrosecondPosition(0L);
			currentSound.start();
			bPlaying = true;
		}

		return bPlaying;
	}

	/**
	 * Handle the end of playing an audio file: stop once the requested number
	 * of plays is reached, otherwise replay it, either immediately or after a
	 * random delay between the minimum and maximum delay.
	 */
	@Override
	public void update(LineEvent event) {
		// With numberOfLoops of -1 no count is kept, and play continues until stop(). With 3, the
		// third STOP event ends playback. A value of 0 still plays once, since the first STOP
		// makes the count 1. A zero minimum delay replays at once, whatever the maximum is.
		// A STOP from a clip that an earlier play left is not counted for the current one.
		LineEvent.Type eventType = event.getType();
		if (eventType == LineEvent.Type.STOP && event.getLine() == currentSound) {
			if (KamiConstants.FOREVER != numberOfLoops) {
				loopCount++;
			}

			if ((KamiConstants.FOREVER != numberOfLoops) && (loopCount >= numberOfLoops)) {
				stop();

			} else if (0L != minDelayBetweenLoops) {
				// Play with a delay between loops
				// One timer serves every delayed replay of this play; stop() cancels it.
				if (delayTimer == null) {
					delayTimer = new Timer();
				}
				timerTask = new SoundPlayerTask(this);
				// Math.random() is in [0, 1), so with min 200 and max 500 the delay runs from 200
				// up to just under 500 ms.
				long delay = minDelayBetweenLoops + (long)(Math.random() * (maxDelayBetweenLoops - minDelayBetweenLoops));
				try {
					delayTimer.schedule(timerTask, delay);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}

			} else {
				replay();
			}
		}
	}

}
