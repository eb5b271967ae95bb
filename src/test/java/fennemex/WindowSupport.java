/*
 * Opens the main window afresh for each test and gives helpers that work its controls from the
 * test thread. Every read or change of Swing state goes through onEdt, which runs a Callable on
 * the event thread with invokeAndWait and returns its result, or throws an ExecutionException
 * carrying the Callable's exception. Controls are found by their visible text in a depth-first
 * search of the component tree. waitFor polls a condition up to 200 times at 50 ms, about ten
 * seconds, and fails the test if it never holds. WithStandIn starts a controller process once per
 * class and reads its printed output for the position and the shot count.
 */
package fennemex;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Opens the window for each test as the program does, works its controls on the event thread,
 * answers its dialogs, and runs the controller stand-in from stubs/ on the first port named to the
 * serial library.
 */
abstract class WindowSupport {

    FenneMex_Main_UI window;

    @Before
    public void openWindow() throws Exception {
        FenneMex_Main_UI.main(new String[0]);
        // The frame is read through onEdt, so the read is queued behind any event-thread work that
        // main queued before it.
        window = onEdt(() -> FenneMex_Main_UI.mainUIFrame);
    }

    @After
    public void closeWindow() throws Exception {
        onEdt(() -> {
            // Each window is disposed, so the next test's call to main opens a new one and the
            // field refers to it.
            window.dispose();
            return null;
        });
    }

    /**
     * Tests that run a controller stand-in for the whole class.
     */
    abstract static class WithStandIn extends WindowSupport {

        /**
         * Static, so one process serves every test of the class: it is started before the first
         * test and stopped after the last.
         */
        static StandIn standIn;

        @BeforeClass
        public static void startStandIn() throws Exception {
            standIn = new StandIn();
        }

        @AfterClass
        public static void stopStandIn() throws Exception {
            standIn.stop();
        }

        void connect() throws Exception {
            onEdt(() -> {
                // The port is chosen by its name, which the combo must list.
                window.portCombo.setSelectedItem(standIn.port);
                return null;
            });
            click(window, "Connect");
            waitFor(() -> window.connectionLabel.getText().startsWith("Connected"));
        }
    }

    static <T> T onEdt(Callable<T> action) throws Exception {
        FutureTask<T> task = new FutureTask<>(action);
        // invokeAndWait throws an Error if called on the event thread, so these helpers work only
        // from the test thread. Because the Callable has run by the time invokeAndWait returns,
        // get() does not block; it gives the result or throws the Callable's exception.
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    static void type(Container window, String label, String text) throws Exception {
        // The field is looked up in one event-thread task and its text set in a second; a label
        // that is not found gives a null field, and setting its text then fails on the event
        // thread.
        JTextField field = field(window, label);
        onEdt(() -> {
            field.setText(text);
            return null;
        });
    }

    static void click(Container window, String text) throws Exception {
        onEdt(() -> {
            find(window, text).doClick();
            return null;
        });
    }

    /**
     * Clicks a button that opens a modal dialog, without waiting for the dialog to close.
     */
    static void clickLater(Container window, String text) {
        // invokeAndWait would block until the modal dialog closed, and only the test thread can
        // close it, so the click is only queued.
        SwingUtilities.invokeLater(() -> find(window, text).doClick());
    }

    static void calculate(FenneMex_Main_UI window) throws Exception {
        onEdt(() -> {
            window.calculateButton.doClick();
            return null;
        });
    }

    /**
     * The text field beside the label, radio button or check box with this text.
     */
    static JTextField field(Container window, String label) throws Exception {
        return onEdt(() -> beside(window, label, JTextField.class));
    }

    /**
     * The result shown beside the label with this text.
     */
    static String result(Container window, String label) throws Exception {
        return onEdt(() -> beside(window, label, JLabel.class).getText());
    }

    static BigDecimal number(Container window, String label) throws Exception {
        return new BigDecimal(result(window, label));
    }

    /**
     * A label or button matches on its exact text, and then only the next component in the same
     * container is taken, and only if it is of the wanted type. Otherwise nested containers are
     * searched depth first. The first match in that order is returned, and null if there is none.
     */
    private static <T extends Component> T beside(Container container, String text, Class<T> type) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            if (text.equals(component instanceof JLabel ? ((JLabel) component).getText()
                    : component instanceof AbstractButton ? ((AbstractButton) component).getText() : null)
                    && type.isInstance(components[i + 1])) {
                return type.cast(components[i + 1]);
            }
            if (component instanceof Container) {
                T found = beside((Container) component, text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for the open dialog, checks its message, enters the answer (null cancels) and closes it.
     */
    static void answerDialog(String message, String answer) throws Exception {
        // Any showing JDialog counts; if several are showing, dialog() gives the first one that
        // Window.getWindows() lists.
        waitFor(() -> dialog() != null);
        JDialog dialog = (JDialog) dialog();
        onEdt(() -> {
            // The pane is taken to be the first child of the content pane.
            JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
            assertTrue(String.valueOf(pane.getMessage()), String.valueOf(pane.getMessage()).startsWith(message));
            if (answer != null) {
                pane.setInputValue(answer);
            }
            // Setting the value closes the dialog; CANCEL_OPTION makes it count as cancelled.
            pane.setValue(answer == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
            return null;
        });
        waitFor(() -> !dialog.isShowing());
        // The button's action goes on once its dialog is closed; this waits for it to end.
        onEdt(() -> null);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested once more after the loop, so it passes if it holds at the last
        // moment.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    private static Window dialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                return window;
            }
        }
        return null;
    }

    private static AbstractButton find(Container container, String text) {
        for (Component component : container.getComponents()) {
            // Buttons match on their exact text; the first one in depth-first order is returned.
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton found = find((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The controller stand-in, started as a process on the first port of gnu.io.rxtx.SerialPorts.
     */
    static final class StandIn {

        /**
         * gnu.io.rxtx.SerialPorts must be set; the first of its colon-separated entries is the
         * port that both the process and the window use.
         */
        final String port = System.getProperty("gnu.io.rxtx.SerialPorts").split(":")[0];
        /**
         * StringBuffer is synchronized, so the reader thread can append while tests read.
         */
        private final StringBuffer output = new StringBuffer();
        private final Process process;

        StandIn() throws Exception {
            // The process is started with the java launcher of the running JVM, and its error
            // output is merged into the output that is read.
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/ControllerStandIn.java", port).redirectErrorStream(true).start();
            Thread reader = new Thread(() -> {
                try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                        output.append(line).append('\n');
                    }
                } catch (Exception ex) {
                    output.append(ex).append('\n');
                }
            });
            // The reader is a daemon thread, so a blocked read does not keep the JVM running.
            reader.setDaemon(true);
            reader.start();
            // "serving" is printed once the process has opened its end, and the port file exists
            // once the terminal pair is linked; the window needs both before it can connect.
            waitFor(() -> output.indexOf("serving") >= 0 && new File(port).exists());
        }

        String output() {
            return output.toString();
        }

        /**
         * The last position the stand-in printed.
         */
        int position() {
            String text = output();
            // The newest state line is found with lastIndexOf, and the number ends at the next
            // comma, e.g. "position 15, shots 8" gives 15.
            int at = text.lastIndexOf("position ") + "position ".length();
            return Integer.parseInt(text.substring(at, text.indexOf(',', at)));
        }

        /**
         * The last shot count the stand-in printed.
         */
        int shots() {
            String text = output();
            // The newest state line is read the same way: "shots 8, speed" gives 8.
            int at = text.lastIndexOf("shots ") + "shots ".length();
            return Integer.parseInt(text.substring(at, text.indexOf(',', at)));
        }

        void stop() throws InterruptedException {
            process.destroy();
            // The wait makes sure the process has ended before another class starts a new one on
            // the same port.
            process.waitFor();
        }
    }
}
