/*
 * Drives the window through the controller after the @Before connect and checks tfd positions, the
 * two focus-point labels, and standIn's output and position. Controller work runs on the window's
 * executor, so each step uses waitFor until a position or label changes before asserting. Point
 * buttons that raise dialogs are pressed with clickLater, and each dialog is answered through
 * answerDialog. Positions are in motor steps, and each jog adds or removes 6.
 */
package fennemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

/**
 * Against the controller stand-in: connect and set up, time-out, jog, points, moves, shifts and
 * microstepping. The window moves 6 motor steps per focus step with its defaults.
 */
public class ControllerTest extends WindowSupport.WithStandIn {

    @Before
    public void connectWindow() throws Exception {
        connect();
    }

    /**
     * Each jog waits for the position to change before the next click, so n jogs give exactly n ×
     * 6 motor steps.
     */
    private void jog(String button, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            BigDecimal before = window.tfd.getFocusposition();
            click(window, button);
            waitFor(() -> window.tfd.getFocusposition().compareTo(before) != 0);
        }
    }

    private void assertPoints(int position, int start, int end) throws Exception {
        // The fromEnd label is waited on first because it changes after the position does. With
        // position 12, start 12 and end 18, the labels read "0" and "6".
        waitFor(() -> window.fromEndLabel.getText().equals(String.valueOf(end - position)));
        assertEquals(position, window.tfd.getFocusposition().intValueExact());
        assertEquals(start, window.tfd.getFocuspositionstart().intValueExact());
        assertEquals(end, window.tfd.getFocuspositionend().intValueExact());
        assertEquals(String.valueOf(start - position), window.fromStartLabel.getText());
        assertEquals(String.valueOf(end - position), window.fromEndLabel.getText());
    }

    @Test
    public void connectsSetsUpResendsAndDisconnects() throws Exception {
        assertTrue(SerialPortContainer.INSTANCE.isConnected());
        // The setup sent after connecting carries the default speed 10 and shutter 100.
        assertTrue(standIn.output().contains("speed 10 ms per step, shutter 100 ms"));

        type(window, "Motor speed (ms per step)", "3");
        calculate(window);
        // Calculate while connected sends the settings again with the new speed.
        waitFor(() -> standIn.output().contains("speed 3 ms per step"));

        click(window, "Disconnect");
        waitFor(() -> window.connectionLabel.getText().equals("Not connected"));
        assertFalse(SerialPortContainer.INSTANCE.isConnected());
    }

    @Test
    public void portWithNoAnswerTimesOutAndCloses() throws Exception {
        click(window, "Disconnect");
        waitFor(() -> !SerialPortContainer.INSTANCE.isConnected());
        // The second entry of the colon-separated port list is linked by socat to one end of a pty
        // pair, and nothing answers on it.
        String silent = System.getProperty("gnu.io.rxtx.SerialPorts").split(":")[1];
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + silent,
                "pty,raw,echo=0,link=" + silent + ".device").start();
        try {
            waitFor(() -> new java.io.File(silent).exists());
            // Typed into the port box, not yet chosen from its list.
            onEdt(() -> {
                window.portCombo.getEditor().setItem(silent);
                return null;
            });
            click(window, "Connect");
            waitFor(() -> window.connectionLabel.getText().equals("Not connected"));
            assertFalse(SerialPortContainer.INSTANCE.isConnected());
            // After the time-out the port is released, not just marked closed.
            assertNull(SerialPortContainer.INSTANCE.getSerialPort());
        } finally {
            socat.destroy();
        }
    }

    @Test
    public void jogMovesByTheReportedSteps() throws Exception {
        int standInStart = standIn.position();
        jog("Jog forward", 1);
        assertPoints(6, 0, 0);
        assertEquals(standInStart + 6, standIn.position());

        onEdt(() -> {
            // With the direction swapped the window still counts +6, but standIn receives m:-6 and
            // returns to where it started.
            window.swapDirectionCheckBox.setSelected(true);
            return null;
        });
        calculate(window);
        jog("Jog forward", 1);
        assertTrue(standIn.output().contains("finished: m:-6;"));
        assertPoints(12, 0, 0);
        assertEquals(standInStart, standIn.position());
        jog("Jog back", 1);
        assertPoints(6, 0, 0);
    }

    @Test
    public void setsStartAndEndPointsInOrderOnly() throws Exception {
        // Three jogs put the end at 18, one jog back sets the start at 12, and 18 - 12 = 6 steps
        // between them.
        jog("Jog forward", 3);
        click(window, "Set end");
        jog("Jog back", 1);
        click(window, "Set start");
        assertPoints(12, 12, 18);
        assertEquals("6", result(window, "Motor steps from start to end point"));

        jog("Jog back", 1);
        // clickLater is used because the error dialog is modal and would block a normal click.
        clickLater(window, "Set end");
        answerDialog("The end point can not be set before Start point", null);
        jog("Jog forward", 3);
        clickLater(window, "Set start");
        answerDialog("The start point can not be set after End point", null);
        // Both rejected sets leave the points as they were; the position is 12 - 6 + 18 = 24.
        assertPoints(24, 12, 18);

        // Travel between the points, 4 motor steps per focus step: 6 / 4 gives 1 focus step and
        // 2 motor steps truncated.
        type(window, "Motor steps per focus step", "4");
        onEdt(() -> {
            window.motorStepRadio.setSelected(true);
            window.travelStartEndRadio.setSelected(true);
            return null;
        });
        calculate(window);
        assertEquals("1", result(window, "Number of focus steps"));
        assertEquals("2", result(window, "Motor steps truncated"));
    }

    @Test
    public void goesToStartMiddleAndEnd() throws Exception {
        jog("Jog forward", 3);
        click(window, "Set end");
        click(window, "Go to start");
        waitFor(() -> window.tfd.getFocusposition().signum() == 0);
        assertPoints(0, 0, 18);
        // The middle of 0 and 18 is 9.
        click(window, "Go to middle");
        waitFor(() -> window.tfd.getFocusposition().intValue() == 9);
        assertPoints(9, 0, 18);
        click(window, "Go to end");
        waitFor(() -> window.tfd.getFocusposition().intValue() == 18);
        assertPoints(18, 0, 18);
    }

    @Test
    public void shiftsBothPoints() throws Exception {
        jog("Jog forward", 1);
        click(window, "Set end");
        jog("Jog forward", 1);
        click(window, "Start to current");
        assertPoints(12, 12, 18);
        click(window, "End to current");
        assertPoints(12, 6, 12);

        clickLater(window, "Shift both...");
        // "5.9" moves both points by 5 (6 to 11, 12 to 17). The empty and "five" answers leave
        // them unchanged and raise no further dialog.
        answerDialog("Enter numer of motor-steps to shift by", "5.9");
        assertPoints(12, 11, 17);
        clickLater(window, "Shift both...");
        answerDialog("Enter numer of motor-steps to shift by", "");
        clickLater(window, "Shift both...");
        answerDialog("Enter numer of motor-steps to shift by", "five");
        assertPoints(12, 11, 17);
    }

    @Test
    public void movesOnePointUnlessItWouldCrossTheOther() throws Exception {
        jog("Jog forward", 3);
        click(window, "Set end");
        clickLater(window, "Move start by...");
        // Moving the start onto the end (0 + 18) is allowed, and equal points give 0 steps between
        // them.
        answerDialog("Enter a number of motor-steps to move the Start point by", "18");
        assertPoints(18, 18, 18);
        assertEquals("0", result(window, "Motor steps from start to end point"));

        clickLater(window, "Move start by...");
        answerDialog("Enter a number of motor-steps to move the Start point by", "1");
        answerDialog("The Start point can not be set after End point", null);
        clickLater(window, "Move end by...");
        answerDialog("Enter a number of motor-steps to move the End point by", "-1");
        answerDialog("The End point can not be set before Start point", null);
        clickLater(window, "Move start by...");
        answerDialog("Enter a number of motor-steps to move the Start point by", "");
        assertPoints(18, 18, 18);

        clickLater(window, "Move end by...");
        answerDialog("Enter a number of motor-steps to move the End point by", "7");
        assertPoints(18, 18, 25);
        assertEquals("7", result(window, "Motor steps from start to end point"));
    }

    @Test
    public void microstepChangeRescalesPointsAndPosition() throws Exception {
        jog("Jog forward", 3);
        click(window, "Set end");
        jog("Jog back", 2);
        click(window, "Set start");
        jog("Jog forward", 1);
        onEdt(() -> {
            // Points 6 and 18 with position 12 become 24, 72 and 48 at index 2, each × 4, and
            // 0.005 / 4 = 0.00125 mm per motor step.
            window.microstepCombo.setSelectedIndex(2);
            return null;
        });
        assertPoints(48, 24, 72);
        assertEquals(0, new BigDecimal("0.00125").compareTo(number(window, "Distance per motor step (mm)")));
        waitFor(() -> standIn.output().contains("microstep 2"));

        onEdt(() -> {
            // Index 1 halves the index 2 values: 12, 36 and 24.
            window.microstepCombo.setSelectedIndex(1);
            return null;
        });
        assertPoints(24, 12, 36);
        waitFor(() -> standIn.output().contains("microstep 1"));
    }
}
