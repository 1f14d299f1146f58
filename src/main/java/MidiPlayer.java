import java.io.File;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;

/*******************************************************************************
 *                                                                       MidiPlayer *
 * This class encapsulates playing MIDI based sequences.
 *******************************************************************************/
public class MidiPlayer implements MetaEventListener {
	/**
	 * End-of-track meta type. meta() counts one completed play each time it arrives.
	 */
	private static final int META_END_OF_TRACK = 0x2F;
	private static final int META_COPYRIGHT = 0x02;
	
	MidiDevice midiDevice;
	Sequencer sequencer;
	Sequence currentSequence;
	Synthesizer synthesizer;
	File currentSequenceFile;
	String currentSequencePath = "";
	String resourceBasePath = "";
	int loopCount = 0;
	/**
	 * -1 loops forever. Any value of 1 or less, other than -1, plays the sequence once, because
	 * meta() increments loopCount before comparing.
	 */
	int numberOfLoops = KamiConstants.FOREVER;
	MidiChannel[] channels;
	boolean midiEOM;

	Loader loader;

	/***************************************************************************
	 * Sets the resource base path.
	 * @param path The resource base path.
	 **************************************************************************/
	public void setResourceBasePath(String path) {
		resourceBasePath = path;
	}

	/***************************************************************************
	 * Gets the resource base path.
	 * @return The resource base path.
	 **************************************************************************/
	public String getResourceBasePath() {
		return resourceBasePath;
	}

	/***************************************************************************
	 * Sets the resource loader.
	 * @param loader The resource loader.
	 **************************************************************************/
	public void setLoader(Loader loader) {
		this.loader = loader;
	}

	/***************************************************************************
	 * Gets the resource loader.
	 * @return The resource loader.
	 **************************************************************************/
	public Loader getLoader() {
		return loader;
	}

	/***************************************************************************
	 * Gets the path of the currently loaded music.
	 * @return The path of the currently loaded music.
	 **************************************************************************/
	public String getMusicFilename() {
		return currentSequencePath;
	}

	/***************************************************************************
	 * Returns true if the sequencer is playing.
	 * @return True if the sequencer is playing.
	 **************************************************************************/
	public boolean isPlaying() {
		boolean isRunning = false;
		// Only an open sequencer is asked, so a missing or closed sequencer reports false.
		if (sequencer != null && sequencer.isOpen()) {
			isRunning = sequencer.isRunning();
		}
		return isRunning;
	}

	/***************************************************************************
	 * Returns the number of times the sequence is looped.
	 * @return The number of times the sequence is looped.
	 **************************************************************************/
	public int getNumberOfLoops() {
		return numberOfLoops;
	}

	/***************************************************************************
	 * Gets a reference to a MIDI device with the specified name and opens it.
	 * 
	 * @param deviceName
	 *            The name of the device.
	 * @return A reference to the opened MIDI device, or null if it was not
	 *         found or could not be opened.
	 **************************************************************************/
	private MidiDevice getMidiDevice(String deviceName) {
		MidiDevice device = null;

		// When this branch is skipped, null is returned and the sequencer keeps its default
		// output.
		if (KamiOptions.DEFAULT_MUSIC_DEVICE != deviceName) { // Get out if user wants automatic.

			// Get a list of all available MIDI devices.
			MidiDevice.Info[] midiDeviceList = MidiSystem.getMidiDeviceInfo();

			// Search for the device by name.
			for (int i = 0; i < midiDeviceList.length; i++) {
				// Names match ignoring case, and the first matching device wins.
				if (deviceName.compareToIgnoreCase(midiDeviceList[i].getName()) == 0) {
					try {
						device = MidiSystem.getMidiDevice(midiDeviceList[i]);
						// A device that is already open is reused as is.
						if (!device.isOpen())
							device.open();
						return device; // Return immediately when device opens.
					} catch (MidiUnavailableException e) {
						// A device that cannot be opened gives the same null result as one that
						// was not found.
						return null;
					}
				}
			}
		}
		return device;
	}

	/***************************************************************************
	 * Selects a MIDI device to use. If there is a sequencer active, it will be
	 * stopped and closed and replaced with the default sequencer, whose output
	 * is routed to the named device if that device can be opened. The current
	 * sequence is restarted if it was playing.
	 * 
	 * @param deviceName
	 *            The name of the device to set.
	 **************************************************************************/
	public void setMidiDevice(String deviceName) {
		boolean isRunning = false;

		// If this sequencer exists and is open, store the fact that it may be
		// playing and close it,
		if (sequencer != null && sequencer.isOpen()) {
			// The running state is captured before stopping so the current sequence can be
			// restarted on the replacement sequencer.
			isRunning = sequencer.isRunning();
			sequencer.stop();
			sequencer.close();
			// Clearing the field forces a fresh default sequencer to be obtained below.
			sequencer = null;
		}

		try {
			// If the automatic device is requested, release any remaining
			// sequencer.
			if (KamiOptions.DEFAULT_MUSIC_DEVICE == deviceName
					&& sequencer != null) {
				sequencer.stop();
				sequencer.close();
				sequencer = null;
			}
			if (sequencer == null) {
				sequencer = MidiSystem.getSequencer();
				// A new sequencer needs this listener, or end-of-track looping stops working.
				sequencer.addMetaEventListener(this);
			}
			if (!sequencer.isOpen()) {
				sequencer.open();
			}

			// Channels come only from a sequencer that is itself a synthesizer.
			if (sequencer instanceof Synthesizer) {
				synthesizer = (Synthesizer) sequencer;
				channels = synthesizer.getChannels();
			}

			// The device is looked up after the sequencer is open, so its transmitter is taken
			// from the open sequencer. The device chosen before is closed first.
			if (midiDevice != null) {
				midiDevice.close();
			}
			midiDevice = getMidiDevice(deviceName);

			// Route the sequencer output to the midi device.
			routeToDevice();

			// If the sequencer exists, add us as a MetaEventListener, reset the
			// playing sequence and play it if
			// the player was running.
			if (sequencer != null) {
				// Add this class as a MetaEventListener
				sequencer.addMetaEventListener(this);
				if (currentSequence != null) {
					// A newly obtained sequencer holds no sequence, so the current one is attached
					// again.
					sequencer.setSequence(currentSequence);
					if (isRunning) {
						// Playback restarts from the beginning with a cleared loop count. The old
						// position is not kept.
						loopCount = 0;
						sequencer.setMicrosecondPosition(0);
						sequencer.start();
					}
				}
			}
		} catch (MidiUnavailableException e) {
			// Failures are only printed. Callers get no signal, and the sequencer may be left
			// null.
			e.printStackTrace();
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
	}

	/***************************************************************************
	 * Routes the sequencer output to the chosen MIDI device, if there is one,
	 * in place of the default synthesizer that the default sequencer feeds.
	 **************************************************************************/
	private void routeToDevice() throws MidiUnavailableException {
		if (midiDevice != null) {
			for (Transmitter transmitter : sequencer.getTransmitters()) {
				transmitter.close();
			}
			Receiver synthRcvr = midiDevice.getReceiver();
			Transmitter seqTrans = sequencer.getTransmitter();
			seqTrans.setReceiver(synthRcvr);
		}
	}

	/***************************************************************************
	 * Obtains the default sequencer if there is none yet, gets the synthesizer
	 * channels if the sequencer is a synthesizer, and resets the loop
	 * variables.
	 **************************************************************************/
	public void open() {
		// The sequencer is obtained once but not opened here. play() opens it.
		if (sequencer == null) {
			try {
				// Get the default sequencer.
				sequencer = MidiSystem.getSequencer();

				// If the sequencer is also a synthesizer, get its channels.
				if (sequencer instanceof Synthesizer) {
					synthesizer = (Synthesizer) sequencer;
					channels = synthesizer.getChannels();
				}

				// Add this class as a MetaEventListener.
				sequencer.addMetaEventListener(this);

				// Initialize the loop variables.
				loopCount = 0;
				// With 0 loops the first end-of-track gives loopCount 1, which is not below 0, so
				// the sequence plays once.
				numberOfLoops = 0;
			} catch (Exception e) {
				// On failure the sequencer stays null and play() returns false.
				e.printStackTrace();
			}
		}
	}

	/***************************************************************************
	 * Closes the current sequencer and the chosen device and releases them.
	 **************************************************************************/
	public void close() {
		if (sequencer != null) {
			sequencer.close();
			// Clearing the field lets open() obtain a new sequencer later, and clearing the path
			// makes play() load the music into it again.
			sequencer = null;
			currentSequencePath = "";
		}
		if (midiDevice != null) {
			midiDevice.close();
			midiDevice = null;
		}
	}

	/***************************************************************************
	 * Plays a Midi sequence, looping as set in numberOfLoops.
	 * 
	 * @param musicFilePath
	 *            The path that specifies the music to be played.
	 * @return This method returns true if it can play the sequence file or if
	 *         the same file is already playing. This method can return false if
	 *         the file cannot be loaded as a sequence or it cannot set
	 *         the sequence.
	 **************************************************************************/
	private boolean play(String musicFilePath) {
		boolean isPlaying = false;

		// We need a valid sequencer to attempt playing anything.
		if (sequencer != null && musicFilePath != null) {
			// If it is a different sequence, load it from the path.
			if (musicFilePath.compareToIgnoreCase(currentSequencePath) != 0) {
				try {
					// Try to configure the sequencer and start the sequence.
					currentSequence = getMusicSequence(musicFilePath);
					if (currentSequence != null) {
						currentSequencePath = musicFilePath;

						// If the sequencer isn't open, open it for playing.
						if (!sequencer.isOpen()) {
							sequencer.open();
						} else {
							// Stop the sequence (in case it is currently
							// playing) and reopen the sequencer. Reopening drops its
							// transmitters, so the chosen device is routed again.
							stop();
							sequencer.close();
							sequencer.open();
							routeToDevice();
						}

						// Set the sequence.
						sequencer.setSequence(currentSequence);
						
						// Play the sequence.
						loopCount = 0;
						// loopCount is reset so meta() counts plays of this sequence from zero.
						sequencer.setMicrosecondPosition(0);
						sequencer.start();
						isPlaying = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Go and play the current Midi sequence.
				if (!sequencer.isRunning()) {
					loopCount = 0;
					sequencer.setMicrosecondPosition(0);
					sequencer.start();
				}
				isPlaying = true;
			}
		}
		return isPlaying;
	}

	/***************************************************************************
	 * Gets the sequence from the resource file.
	 * @param resourcePath The resource file path.
	 * @return The sequence from the resource path.
	 **************************************************************************/
	private Sequence getMusicSequence(String resourcePath) {
		// This runs inside play()'s try block, so a missing loader or a load exception makes
		// play() return false.
		return loader.loadMusic(resourcePath);
	}

	/***************************************************************************
	 * Plays a Midi sequence the given number of times.
	 * 
	 * @param path
	 *            The path that specifies the music to be played.
	 * @param numPlays
	 *            The number of times to play the sequence, or -1 forever.
	 * @return This method returns true if it can play the sequence file or if
	 *         the same file is already playing. This method can return false if
	 *         the file cannot be loaded as a sequence or it cannot set
	 *         the sequence.
	 **************************************************************************/
	public boolean play(String path, int numPlays) {
		// This is set even if the load fails or the same file is already running, so it also
		// changes the current playback. Example: 3 makes end-of-track restart at counts 1 and 2
		// and stop at 3, giving three plays.
		numberOfLoops = numPlays;
		return play(path);
	}

	/***************************************************************************
	 * Resumes playing loaded sequence file.
	 **************************************************************************/
	public void resume() {
		// Playback continues from the stopped position. loopCount is not reset.
		if (sequencer != null && sequencer.getSequence() != null
				&& !sequencer.isRunning()) {
			sequencer.start();
		}
	}

	/***************************************************************************
	 * Stops playing midi sound if the sequencer exists and is running.
	 **************************************************************************/
	public void stop() {
		if (sequencer != null && sequencer.isRunning()) {
			// Stopping keeps the position, so resume() continues from there.
			sequencer.stop();
		}
	}

	/***************************************************************************
	 * This method is called on meta messages.
	 * 
	 * @param message
	 *            The meta message event.
	 **************************************************************************/
	@Override
	public void meta(MetaMessage message) {
		// At the end of the track, restart the sequence if it loops forever
		// or more loops remain.
		if (message.getType() == META_END_OF_TRACK) {
			System.out.println("Found end of track message.");
			++loopCount;
			// Example: with numberOfLoops 2, the first end gives 1 < 2 and restarts, and the
			// second gives 2 and stops.
			if (KamiConstants.FOREVER == numberOfLoops || loopCount < numberOfLoops) {
				sequencer.setMicrosecondPosition(0);
				sequencer.start();
			}
		}

		// Print out copyright info found in the sequence.
		else if (message.getType() == META_COPYRIGHT) {
			String msg = "";
			byte data[] = message.getData();
			for (int i = 0; i < data.length; ++i) {
				// Each byte is cast on its own. A negative byte becomes a char from 0xFF80 to
				// 0xFFFF, so only ASCII text prints as stored.
				msg += (char) data[i];
			}
			System.out.println("Copyright: " + msg);
		}
	}
}
