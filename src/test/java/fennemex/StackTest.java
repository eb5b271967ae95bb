/*
 * Builds the stack from the window's form and checks the task list, its totals, and runs that are
 * simulated, that fail, that reach the controller process or that are aborted. Tests fill the form
 * with form(), then either make the list on the event thread with stackFromForm() and flatten it
 * with describe(), or click "Start stack" and poll the window's stackThread, progress bar and the
 * StandIn output. The StandIn process is shared by the whole class, so tests read its position and
 * shot count before a run and assert on the change.
 */
package fennemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The stack list built from the form, a simulated run, a run on the controller stand-in, and an
 * abort.
 */
public class StackTest extends WindowSupport.WithStandIn {

    /**
     * Sets the form's delays in ms, and travel by focus steps of the given motor steps each.
     */
    private void form(String delays, int focusSteps, int motorSteps, int shutterCount) throws Exception {
        // The four labels take the space-separated values in this order, so delays must hold at
        // least four numbers.
        String[] labels = {"Delay before stack start", "Delay before photo", "Delay after photo", "Shutter count delay"};
        String[] values = delays.split(" ");
        for (int i = 0; i < labels.length; i++) {
            type(window, labels[i], values[i]);
        }
        type(window, "Focus steps to travel", String.valueOf(focusSteps));
        type(window, "Motor steps per focus step", String.valueOf(motorSteps));
        type(window, "Shutter count", String.valueOf(shutterCount));
        // The radio buttons are set after the text fields, choosing travel by a count of focus
        // steps, each made of motor steps; a test that wants another mode selects it afterwards.
        onEdt(() -> {
            window.travelFocusStepsRadio.setSelected(true);
            window.motorStepRadio.setSelected(true);
            return null;
        });
    }

    private StackList stackFromForm() throws Exception {
        return onEdt(() -> {
            // calculate() runs before the list is made from window.tfd, and both run in one
            // event-thread task, so no other event runs between them.
            window.calculate();
            StackList stackList = new StackList(window.tfd);
            stackList.generateFullStack();
            return stackList;
        });
    }

    private static List<String> describe(StackList stackList) {
        List<String> tasks = new ArrayList<>();
        for (StackTask task : stackList.getList()) {
            // A motor-step task shows its step count and every other task its total time, so a
            // return of 18 steps backwards reads "Carriage Return -18".
            String value = task instanceof StackTaskMotorStep
                    ? String.valueOf(((StackTaskMotorStep) task).getNumberOfSteps())
                    : String.valueOf(task.getTotalTime());
            tasks.add(task.getTaskDescription() + " " + value);
        }
        return tasks;
    }

    @Test
    public void startToEndStackMovesToTheTruncatedStartWithBacklashTakeUp() throws Exception {
        // Start 5 and end 25 motor steps, the motor at 0: 20 / 6 gives 3 focus steps, 2 truncated.
        clickLater(window, "Move end by...");
        // The button opens a modal dialog, so it is clicked with clickLater, and answerDialog
        // fills the dialog in and waits for the button's action to end.
        answerDialog("Enter a number of motor-steps to move the End point by", "20");
        clickLater(window, "Shift both...");
        answerDialog("Enter numer of motor-steps to shift by", "5");
        form("1000 0 0 0", 1, 6, 1);
        onEdt(() -> {
            window.travelStartEndRadio.setSelected(true);
            window.backlashCheckBox.setSelected(true);
            return null;
        });

        // Backlash take-up comes as two moves of equal size and opposite sign, between the move to
        // the start and the start delay.
        assertEquals(List.of("Move to Start 3", "Backlash takeup, First stage -20",
                "Backlash takeup, Second stage 20", "Delay before Start 1000",
                "Focus Step 60", "Focus Step 60", "Focus Step 0"), describe(stackFromForm()));

        onEdt(() -> {
            // With the second truncation choice, the start move goes to 5 rather than 3.
            window.truncateCombo.setSelectedIndex(1);
            return null;
        });
        assertEquals("Move to Start 5", describe(stackFromForm()).get(0));
    }

    @Test
    public void focusStepsHoldDelaysShuttersAndMovesAndTheCarriageReturns() throws Exception {
        // Delays of 1000, 100, 200 and 50 ms, 4 focus steps of 6 motor steps, and 3 shutters in
        // each focus step.
        form("1000 100 200 50", 4, 6, 3);
        onEdt(() -> {
            window.carriageReturnCheckBox.setSelected(true);
            return null;
        });
        StackList stackList = stackFromForm();

        // Each focus step: 100 + 200 + 2 * 50 ms and, but for the last one, 6 steps at 10 ms.
        assertEquals(List.of("Delay before Start 1000", "Focus Step 460", "Focus Step 460",
                "Focus Step 460", "Focus Step 400", "Carriage Return -18"), describe(stackList));
        // 4 focus steps times 3 shutters gives 12.
        assertEquals(12, stackList.getTotalShutters());
        // The time of the moves is not part of the total delay: only 1000 ms plus 400 ms for each
        // of the 4 focus steps.
        assertEquals(1000 + 4 * 400, stackList.getTotalDelay());
        // 3 moves of 6 steps, and the return of 18 steps.
        assertEquals(36, stackList.getTotalMotorSteps());

        // A backward stack returns forward, and counts its moves by their size.
        type(window, "Motor steps per focus step", "-6");
        stackList = stackFromForm();
        // Index 5 comes after the start delay and the four focus steps.
        assertEquals("Carriage Return 18", describe(stackList).get(5));
        assertEquals(36, stackList.getTotalMotorSteps());
    }

    @Test
    public void simulatedStackRunsWithoutTheController() throws Exception {
        // The asserts below count 4 tasks for these 3 focus steps.
        form("0 0 0 0", 3, 6, 1);
        List<Integer> progress = new ArrayList<>();
        onEdt(() -> {
            window.simulateCheckBox.setSelected(true);
            // Each change of the bar is recorded, so the asserted list also shows that no value
            // was skipped or repeated.
            window.progressBar.addChangeListener(e -> progress.add(window.progressBar.getValue()));
            return null;
        });
        click(window, "Start stack");
        // stackThread is null until a stack has been started, so it is checked before isDone().
        waitFor(() -> window.stackThread != null && window.stackThread.isDone() && window.progressBar.getValue() == 4);

        // The maximum is set first, then each of the 4 tasks moves the bar on.
        assertEquals(List.of(0, 1, 2, 3, 4), progress);
        assertEquals(4, window.progressBar.getMaximum());
        // After the run, getList() gives null and the focus position is still zero.
        assertNull(window.stackList.getList());
        assertEquals(0, window.tfd.getFocusposition().signum());
        // The cleared list is made anew when the stack is generated again.
        assertTrue(window.stackList.generateFullStack());
        assertEquals(4, window.stackList.getTotalNumberOfSteps());
    }

    @Test
    public void stackStopsWhenATaskFails() throws Exception {
        // SerialPortContainer.INSTANCE outlives each window, so a connection left by an earlier
        // test is closed first.
        click(window, "Disconnect");
        waitFor(() -> !SerialPortContainer.INSTANCE.isConnected());
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // A failing task must not escape as an uncaught exception on any thread; the handler
        // collects any, and the list must stay empty.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> uncaught.add(ex));
        try {
            form("0 0 0 0", 3, 6, 1);
            // With no controller the backlash move fails as the first task, and without backlash
            // take-up the shutter fails in the first focus step, the second task.
            for (int failing = 1; failing <= 2; failing++) {
                boolean backlash = failing == 1;
                onEdt(() -> {
                    window.backlashCheckBox.setSelected(backlash);
                    return null;
                });
                click(window, "Start stack");
                // The bar stops at the number of the failing task: 1 with backlash take-up, 2
                // without.
                int progress = failing;
                waitFor(() -> window.stackThread.isDone() && window.progressBar.getValue() == progress);
                // A run that stops on a failed task still ends normally, with a null result,
                // rather than with an ExecutionException.
                assertNull(window.stackThread.get());
            }
            // This gives exceptions on other threads time to reach the handler before the list is
            // checked.
            Thread.sleep(200);
            assertEquals(List.of(), uncaught);
        } finally {
            // The default handler is put back, so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void stackRunsOnTheController() throws Exception {
        connect();
        // 4 focus steps of 5 motor steps with 2 shutters each: 3 moves, as the last focus step
        // does not move, and 8 shots.
        form("0 0 0 0", 4, 5, 2);
        int position = standIn.position();
        int shots = standIn.shots();
        click(window, "Start stack");
        waitFor(() -> window.stackThread != null && window.stackThread.isDone());
        // The stand-in prints its state just after its last reply.
        waitFor(() -> standIn.shots() == shots + 4 * 2);

        assertEquals(position + 3 * 5, standIn.position());
        assertEquals(shots + 4 * 2, standIn.shots());
        // The window's focus position is the 3 moves of 5 steps, counted from zero in the new
        // window.
        assertEquals(15, window.tfd.getFocusposition().intValueExact());
    }

    @Test
    public void abortStopsTheStackAndTheMotor() throws Exception {
        connect();
        // 300 motor steps per focus step make the first move long enough to be stopped partway.
        form("0 0 0 0", 3, 300, 1);
        int position = standIn.position();
        int shots = standIn.shots();
        click(window, "Start stack");
        // The process has now received the first 300-step move.
        waitFor(() -> standIn.output().contains("<- m:300;"));
        // The pause lets some steps pass, so that the aborted move is more than zero.
        Thread.sleep(300);
        click(window, "Abort");
        // Both the process's report of the partial move and the window taking it as the focus
        // position are awaited.
        waitFor(() -> standIn.output().contains("finished: m:") && window.tfd.getFocusposition().signum() != 0);
        // The process prints its state just after the reply, and position() and shots() read that
        // state.
        Thread.sleep(500);

        Matcher finished = Pattern.compile("finished: m:(\\d+);").matcher(standIn.output());
        assertTrue(finished.find());
        // The moved count is parsed from the reply, e.g. "finished: m:120;" gives 120.
        int moved = Integer.parseInt(finished.group(1));
        assertTrue(moved > 0 && moved < 300);
        assertEquals(moved, window.tfd.getFocusposition().intValueExact());
        assertEquals(position + moved, standIn.position());
        // Only one shot was taken before the abort ended the run.
        assertEquals(shots + 1, standIn.shots());
        assertTrue(window.stackThread.isCancelled());
    }
}
