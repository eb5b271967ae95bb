/*
 * Runs one focus slice as an ordered list of sub-tasks, each started on its own thread only after
 * the previous one reports completed. The constructor sums an expected time from the list,
 * executeTask polls the current sub-task and advances through the list, and setCompleted adds up
 * the sub-tasks' measured times before the stats are logged. Cancellation or a sub-task failure
 * stops the walk early, and a failure also marks this step failed. The faking flag is passed down
 * to every sub-task before it starts.
 */
package fennemex;

import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

public class StackTaskFocusStep extends StackTask {

    private LinkedList<StackTask> focusStepList;
    private StackTask currentTask;
    private Thread thread;
    private boolean cancelled = false;
    private int totalActualExecutionTime;
    private int stepNumber;

    public StackTaskFocusStep() {
        setTaskType(StackTaskType.FOCUS_STEP);
    }

    /**
     * The list is kept as given, not copied; tasks appended later through addTask are run but are
     * not part of the expected time.
     */
    public StackTaskFocusStep(String description, int delayInMilliseconds, StackTaskType type, int stepNumber, LinkedList<StackTask> list) {
        this();
        setTaskType(type);
        setTaskDescription(description);
        setDelayInMilliseconds(delayInMilliseconds);
        this.focusStepList = list;
        this.stepNumber = stepNumber;

        // Expected time is each move's own, motor delay times steps, plus every delay. For example,
        // 100 + 200 + 20*10 = 500 ms.
        int expectedTime = 0;
        ListIterator<StackTask> listIterator = focusStepList.listIterator();

        while (listIterator.hasNext()) {
            StackTask cur = listIterator.next();

            if (cur instanceof StackTaskMotorStep) {
                expectedTime += cur.getTotalTime();
            }
            expectedTime += cur.getDelayInMilliseconds();
        }

        setTotalTime(expectedTime);
    }

    @Override
    public void executeTask() {
        // The list must hold at least one task, since next() throws NoSuchElementException on an
        // empty list.
        ListIterator<StackTask> listIterator = focusStepList.listIterator();
        setStartTime(new Date());

        currentTask = listIterator.next();
        currentTask.setFakingIt(isFakingIt());
        thread = new Thread(currentTask);
        thread.start();

        // poll the running sub-task and start the next one once it completes
        while (!isCancelled()) {

            // Failure is checked before completion because a failed shutter or motor task never
            // marks itself completed, so the loop would otherwise keep polling it.
            if (currentTask.isFailure()) {
                log.severe(String.format("%s Failure. Aborting Stack.", getTaskDescription()));
                setFailure(true);
                thread.interrupt();
                thread = null;
                break;

            }
            if (currentTask.isCompleted()) {

                if (listIterator.hasNext()) {
                    currentTask = listIterator.next();
                    currentTask.setFakingIt(isFakingIt());
                    thread = new Thread(currentTask);
                    thread.start();
                } else {
                    thread.interrupt();
                    thread = null;
                    // Summing the sub-tasks' times and printing the stats both happen inside
                    // setCompleted.
                    setCompleted(true);
                    break;
                }
            }
        }
    }

    private void logStart() {
        log.info(" ");
        log.info(String.format("/--------- %-25s ----------", getTaskDescription() + " " + this.stepNumber + " begin"));
    }

    private void logFull() {
        log.info(String.format("/--------- %-25s ----------", getTaskDescription() + " " + this.stepNumber + " stats"));
        log.info(String.format("| %s finished successfully at %s.", getTaskDescription(),
                dateFormat.format(getEndTime())));
        log.info(String.format("| Expected: %dms. Actual: %dms. Deviation: %dms. ",
                getTotalTime(),
                totalActualExecutionTime,
                (totalActualExecutionTime - getTotalTime())
        ));

        log.info(String.format("| %d tasks performed in %s",
                focusStepList.size(), getTaskDescription()));
        log.info(String.format("\\--------- %-25s ----------", getTaskDescription() + " done"));
    }

    @Override
    public synchronized void setCompleted(boolean completed) {

        // The sum is added onto the field, not reset, so each call adds every sub-task again;
        // sub-tasks of 100, 5 and 200 ms add 305.
        ListIterator<StackTask> listIterator = focusStepList.listIterator();
        while (listIterator.hasNext()) {
            this.totalActualExecutionTime += listIterator.next().getExecutionTime();
        }

        setEndTime(new Date());
        this.completed = completed;
    }

    /**
     * Overridden, like setStartTime, so this class's own banner-style logStart and logFull run
     * instead of the base class's private ones; startTime must already be set.
     */
    @Override
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
        setExecutionTime(endTime.getTime() - startTime.getTime());
        logFull();
    }

    @Override
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
        logStart();
    }

    public void addTask(StackTask task) {
        focusStepList.add(task);
    }

    /**
     * Synchronized so another thread can cancel while executeTask polls isCancelled.
     */
    public synchronized void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

}
