/*
 * Checks the window's calculations: each test starts from the default form, changes fields with
 * type and sets radio buttons on the event thread. It presses Calculate and reads the result
 * labels back as numbers or as text.
 */
package fennemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The window opens with its results calculated, and calculates the stack in each mode. Expected
 * values are worked out by hand from the formulas.
 */
public class MainWindowTest extends WindowSupport {

    private void assertNumber(String expected, String label) throws Exception {
        // compareTo ignores scale, so a label showing "0.03" matches "0.030"; the label text
        // doubles as the failure message.
        assertEquals(label, 0, new BigDecimal(expected).compareTo(number(window, label)));
    }

    @Test
    public void opensWithDefaultsCalculated() throws Exception {
        assertTrue(onEdt(window::isShowing));
        // F-number, wavelength, automatic step size, travel by distance.
        // Ne = 2.8 * (2 / 1 + 1)
        assertNumber("8.4", "Effective aperture");
        // 0.00055 * 4 * 8.4^2 / 2^2 * (1 - 0.20)
        assertNumber("0.0310464", "Calculated distance per focus step (mm)");
        assertNumber("0.005", "Distance per motor step (mm)");
        // 0.0310464 / 0.005 = 6.2 gives 6 whole motor steps of 0.005
        assertNumber("6", "Motor steps per focus step");
        assertNumber("0.03", "Actual distance per focus step (mm)");
        // 1 / 0.03 = 33.3 rounds to 33 steps
        assertNumber("33", "Number of focus steps");
        // 33 focus steps × 0.03 mm = 0.99 mm.
        assertNumber("0.99", "Distance travelled (mm)");
        assertNumber("0", "Motor steps truncated");
        // Backlash 0.1 mm / 0.005 mm per motor step = 20.
        assertNumber("20", "Backlash take-up motor steps");
        // 2.44 * 0.00055 * 8.4 / (2.66 * 36 / 6000)
        assertNumber("0.706316", "Airy disk ratio");
        // 33 * 300 ms messages + 33 * 6 * 10 ms motor + 33 * 1000 ms delays + 1000 ms = 45.88 s
        assertEquals("0:45 ", result(window, "Estimated time (min:s)"));
    }

    @Test
    public void calculatesWithNumericApertureCircleOfConfusionMotorStepsAndFocusSteps() throws Exception {
        onEdt(() -> {
            window.naRadio.setSelected(true);
            window.dofModelCombo.setSelectedIndex(1);
            window.motorStepRadio.setSelected(true);
            window.travelFocusStepsRadio.setSelected(true);
            return null;
        });
        type(window, "Shutter count", "3");
        calculate(window);
        // Ne = 2 / (2 * 0.25)
        assertNumber("4", "Effective aperture");
        // 2 * 4 * (2 pixels * 36 / 6000) / 2^2 * (1 - 0.20)
        assertNumber("0.0192", "Calculated distance per focus step (mm)");
        // The motor-step mode uses the field's 10 steps: 10 × 0.005 = 0.05 mm, and 20 focus steps
        // × 0.05 = 1 mm.
        assertNumber("10", "Motor steps per focus step");
        assertNumber("0.05", "Actual distance per focus step (mm)");
        assertNumber("20", "Number of focus steps");
        assertNumber("1", "Distance travelled (mm)");
        // 20 * 300 + 20 * 10 * 10 + 20 * (500 + 500 + 2 * 500) + 1000 ms = 49 s
        assertEquals("0:49 ", result(window, "Estimated time (min:s)"));

        // Manual distance per focus step: 0.05 / 0.005 gives 10 motor steps.
        type(window, "Motor steps per focus step", "7");
        onEdt(() -> {
            window.manualStepRadio.setSelected(true);
            return null;
        });
        calculate(window);
        // In manual mode the 7 typed into the motor-steps field is ignored.
        assertNumber("10", "Motor steps per focus step");
        assertNumber("0.05", "Actual distance per focus step (mm)");
    }

    @Test
    public void focusStepSmallerThanOneMotorStepStillCalculates() throws Exception {
        // 0.0310464 mm per focus step is less than one motor step of 0.05 mm.
        type(window, "Distance per full motor step (mm)", "0.05");
        // Both travel modes must survive a focus step that rounds down to no whole motor step.
        for (JRadioButton travel : List.of(window.travelDistanceRadio, window.travelStartEndRadio)) {
            onEdt(() -> {
                travel.setSelected(true);
                return null;
            });
            calculate(window);
            assertNumber("0.05", "Distance per motor step (mm)");
            // 0.0310464 / 0.05 = 0.62 gives 0 whole motor steps.
            assertNumber("0", "Motor steps per focus step");
        }
    }

    @Test
    public void emptyFieldTakesItsDefault() throws Exception {
        type(window, "Magnification", "4");
        calculate(window);
        // 2.8 * (4 / 1 + 1)
        assertNumber("14", "Effective aperture");

        JTextField magnification = field(window, "Magnification");
        type(window, "Magnification", "");
        onEdt(() -> {
            // postActionEvent acts like Enter in the field, which clicks Calculate.
            magnification.postActionEvent();
            return null;
        });
        // The empty field takes its default of 2, which brings the aperture back to 8.4.
        assertNumber("8.4", "Effective aperture");
    }

    @Test
    public void notANumberIsLoggedAndLeavesTheResults() throws Exception {
        List<String> warnings = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // The message is formatted with its parameters so the test compares the full
                // logged text.
                warnings.add(java.text.MessageFormat.format(record.getMessage(), record.getParameters()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger(FenneMex_Main_UI.class.getName()).addHandler(handler);
        type(window, "Magnification", "4");
        // Magnification comes before the aperture among the inputs, so tfd takes the 4 before
        // "f/8" fails. The labels still show the old results, 8.4 and 33.
        type(window, "Aperture (F-number)", "f/8");
        calculate(window);

        assertEquals(List.of("\"f/8\" is not a number."), warnings);
        assertNumber("8.4", "Effective aperture");
        assertNumber("33", "Number of focus steps");
    }
}
