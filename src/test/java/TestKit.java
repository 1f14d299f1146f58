import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import java.util.prefs.Preferences;

/**
 * Shared helpers for the tests: the program's private state, its components and its modal
 * dialogs, all reached the way a user or the program itself reaches them.
 */
final class TestKit {
	private TestKit() {
	}

	/** Reads a private field of the program's own objects, walking up the class chain. */
	@SuppressWarnings("unchecked")
	static <T> T get(Object target, String name) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(target);
			} catch (NoSuchFieldException e) {
				// look further up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Forgets every stored option and saved game, then points the program at a stories folder. */
	static void resetPreferences(String storiesPath) throws Exception {
		Preferences node = Preferences.userRoot().node("JavaShibai");
		node.clear();
		if (storiesPath != null) {
			node.put("StoriesPath", storiesPath);
		}
		node.flush();
	}

	/** Starts the program on fresh preferences that point at a stories folder. */
	static Kamishibai start(String storiesPath) throws Exception {
		resetPreferences(storiesPath);
		return launch();
	}

	/** Starts the program as main() does and returns it once its window shows. */
	static Kamishibai launch() throws Exception {
		Kamishibai app = new Kamishibai();
		app.run();
		settle();
		return app;
	}

	/** Closes the program's own windows so the next test starts from none. */
	static void stop(Kamishibai app) throws Exception {
		MidiPlayer midi = get(app, "midiPlayer");
		SoundPlayer sound = get(app, "soundPlayer");
		if (sound != null) {
			sound.close();
		}
		if (midi != null) {
			midi.close();
		}
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** Waits until the event queue has handled what is already in it. */
	static void settle() throws Exception {
		EventQueue.invokeAndWait(() -> { });
	}

	/** Sends an action command to the program, as its menus and buttons do. */
	static CompletableFuture<Void> act(Kamishibai app, String command) {
		Object source = get(app, "frame");
		return CompletableFuture.runAsync(
				() -> app.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** Waits for a showing modal dialog with the given title. */
	static Dialog dialog(String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
					settle();
					return (Dialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** All components of a type inside a container, in layout order. */
	static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	static Button button(Container root, String label) {
		for (Button b : find(root, Button.class)) {
			if (label.equals(b.getLabel())) {
				return b;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Presses a button on the event thread, as a click does. */
	static void press(Container root, String label) throws Exception {
		Button b = button(root, label);
		EventQueue.invokeLater(() -> {
			for (ActionListener l : b.getActionListeners()) {
				l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
			}
		});
		settle();
	}

	static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Files.copy(p, to.resolve(from.relativize(p).toString()));
			}
		}
	}

	static void deleteTree(java.io.File file) {
		java.io.File[] children = file.listFiles();
		if (children != null) {
			for (java.io.File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}
}
