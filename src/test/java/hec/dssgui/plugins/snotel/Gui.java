package hec.dssgui.plugins.snotel;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the windows as a person would: clicks, dialogs, file choosers. */
class Gui {

	static <T> T edt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			}
			catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	static void edt(Runnable run) throws Exception {
		SwingUtilities.invokeAndWait(run);
	}

	/** Clicks later, so that a modal dialog it opens does not block the test. */
	static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		for (Component c : root instanceof javax.swing.JMenu ? ((javax.swing.JMenu) root).getMenuComponents() : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type, test));
			}
		}
		return found;
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = all(root, type, test);
		if (found.isEmpty()) {
			fail("no " + type.getSimpleName() + " found");
		}
		return found.get(0);
	}

	static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The item of the frame's menu bar with the text */
	static JMenuItem menuItem(JFrame frame, String text) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			List<JMenuItem> items = all(frame.getJMenuBar().getMenu(i), JMenuItem.class, m -> m.getText().equals(text));
			if (!items.isEmpty()) {
				return items.get(0);
			}
		}
		fail("no menu item " + text);
		return null;
	}

	static <T extends Window> T window(Class<T> type, Predicate<T> test) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		fail("no " + type.getSimpleName() + " shown");
		return null;
	}

	/** Waits for an option pane, answers it with the value and returns its message. */
	static String answer(Object value) throws Exception {
		JDialog dialog = window(JDialog.class, d -> !all(d, JOptionPane.class, p -> true).isEmpty());
		JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
		String message = String.valueOf(pane.getMessage());
		edt(() -> pane.setValue(value));
		// A modal dialog shown off the event thread misses a hide that comes before it starts to
		// wait, so it is hidden again until the thread that showed it has disposed it.
		waitUntil(() -> {
			dialog.setVisible(false);
			return !dialog.isDisplayable();
		});
		return message;
	}

	static String ok() throws Exception {
		return answer(JOptionPane.OK_OPTION);
	}

	/** Waits for a file chooser and picks the file. */
	static void choose(File file) throws Exception {
		choose(file, true);
	}

	/** Waits for a file chooser, highlights the file, then approves or cancels. */
	static void choose(File file, boolean approve) throws Exception {
		JDialog dialog = window(JDialog.class, d -> !all(d, JFileChooser.class, c -> true).isEmpty());
		JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
		edt(() -> {
			chooser.setSelectedFile(file);
			if (approve) {
				chooser.approveSelection();
			}
			else {
				chooser.cancelSelection();
			}
		});
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (edt(condition)) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not met");
	}
}
