package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's own windows in a child JVM as a user would: clicks, file choosers and
 * message dialogs.
 */
public class Gui {
  public static <T> T frame(Class<T> type) {
    for (Frame f : Frame.getFrames()) {
      if (type.isInstance(f)) {
        return type.cast(f);
      }
    }
    throw new IllegalStateException("no " + type);
  }

  /** Components of the type under c, menu items included, in the order they were added. */
  public static <T> List<T> find(Container c, Class<T> type) {
    List<T> found = new ArrayList<>();
    Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
    for (Component k : kids) {
      if (type.isInstance(k)) {
        found.add(type.cast(k));
      }
      if (k instanceof Container) {
        found.addAll(find((Container) k, type));
      }
    }
    return found;
  }

  public static AbstractButton button(Container c, String text) {
    return find(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
  }

  /** Clicks on the event thread without waiting, so a modal dialog it opens does not block us. */
  public static void click(AbstractButton b) {
    SwingUtilities.invokeLater(b::doClick);
  }

  /** The dialog showing now, or null. */
  public static JDialog showing() {
    for (Window w : Window.getWindows()) {
      if (w instanceof JDialog && w.isShowing()) {
        return (JDialog) w;
      }
    }
    return null;
  }

  public static JDialog dialog() throws InterruptedException {
    for (int i = 0; i < 400; i++) {
      JDialog d = showing();
      if (d != null) {
        return d;
      }
      Thread.sleep(50);
    }
    throw new IllegalStateException("no dialog");
  }

  public static Object message(JDialog d) {
    return find(d.getContentPane(), JOptionPane.class).get(0).getMessage();
  }

  /** Picks the file in the file chooser that is showing and waits until it closes. */
  public static void choose(File f) throws InterruptedException {
    JDialog d = dialog();
    JFileChooser fc = find(d.getContentPane(), JFileChooser.class).get(0);
    SwingUtilities.invokeLater(() -> {
      fc.setSelectedFile(f);
      fc.approveSelection();
    });
    while (d.isShowing()) {
      Thread.sleep(20);
    }
  }

  /** Keeps the child alive while the program works; the program's own exit ends it. */
  public static void waitForExit() throws InterruptedException {
    Thread.sleep(50000);
    System.exit(3);
  }
}
