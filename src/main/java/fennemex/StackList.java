package fennemex;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Builds the ordered task list for one focus stack from the form values. It also keeps running
 * totals of delay, motor steps and shutters that logStack reports.
 */
public class StackList {

    protected static final Logger log = Logger.getLogger(StackTask.class.getName());
    private LinkedList<StackTask> list;
    private int delayBeforeStackStart;
    private boolean moveToStart;
    private int startPosition;
    private boolean takeUpBacklash;
    private int backLashMotorSteps;
    private int delayBeforePhoto;
    private int shutterCount;
    private int shutterCountDelay;
    private int delayAfterPhoto;
    private int motorStepsPerFocusStep;
    private int totalFocusSteps;
    private int truncateMotorSteps;
    private int motorStepsTruncated;
    private boolean distanceStartEndPointRadioButton;
    private int motorStepDelay;
    private boolean carriageReturn;
    private boolean flipped;
    private int stepsPerFocusStep;
    private int totalMotorSteps;
    private int totalDelay;
    private int totalShutters;
    private final String delayBeforeStartString = "Delay before Start";
    private final String shutterString = "Shutter";
    private final String shutterPreDelayString = "Shutter pre-delay";
    private final String shutterPostDelayString = "Shutter post-delay";
    private final String shutterCountDelayString = "Multiple Shutter-per-focus-step delay";
    private final String motorStepString = "Motor Action";
    private final String focusStepString = "Focus Step";
    private final String carriageReturnString = "Carriage Return";
    private final String backlashTakeUpFirstStageString = "Backlash takeup, First stage";
    private final String backlashTakeUpSecondStageString = "Backlash takeup, Second stage";
    private final String moveToStartString = "Move to Start";

    public StackList(TextFieldData textFieldData) {
        list = new LinkedList<StackTask>();
        update(textFieldData);
    }

    /**
     * Copies every form value into fields. Both moveToStart and distanceStartEndPointRadioButton
     * read the same form flag. The running totals are not reset here, so they keep growing across
     * repeated generateFullStack calls.
     */
    public void update(TextFieldData textFieldData) {

        setDelayBeforeStackStart(textFieldData.getDelaybeforestackstart().intValue());
        setMoveToStart(textFieldData.isDistancestartendpointradiobutton());
        setStartPosition(textFieldData.getMotorstepsfromstart().intValue());
        setTakeUpBacklash(textFieldData.isTakeupbacklashcheckbox());
        setBackLashMotorSteps(textFieldData.getTakeupbacklashmotorsteps().intValue());
        setDelayBeforePhoto(textFieldData.getDelaybeforephoto().intValue());
        setShutterCount(textFieldData.getShuttercount().intValue());
        setShutterCountDelay(textFieldData.getShuttercountdelay().intValue());
        setDelayAfterPhoto(textFieldData.getDelayafterphoto().intValue());
        setMotorStepsPerFocusStep(textFieldData.getNumberofmotorstepsperfocusstep().intValue());
        setTotalFocusSteps(textFieldData.getTotalnumberoffocussteps().intValue());
        setMotorStepDelay(textFieldData.getMotorspeed());
        setCarriageReturn(textFieldData.isCarragereturncheckbox());
        setTruncateMotorSteps(textFieldData.getTruncatecombo());
        setDistanceStartEndPointRadioButton(textFieldData.isDistancestartendpointradiobutton());
        setMotorStepsTruncated(textFieldData.getMotorstepstruncated().intValue());

    }

    private void addTask(StackTask task) {
        list.add(task);
    }

    public void logStack() {
        // Total time is every delay plus the counted motor steps times the per-step delay. For
        // example, 5000 ms of delays plus 200 steps at 10 ms each gives 7000 ms.
        int totalTimeInMilliseconds = getTotalDelay() + (getTotalMotorSteps() * getMotorStepDelay());
        // Time for one focus step: pre and post delay, the shutter gap between each two shots
        // when there is more than one shot, and one motor move. For example, 3 shots give 100 +
        // 200 + 2*50 + 20*10 = 600 ms.
        int timePerFocusStep
                = getDelayBeforePhoto()
                + getDelayAfterPhoto()
                + (getShutterCount() > 1 ? getShutterCountDelay() * (getShutterCount() - 1) : 0)
                + (Math.abs(getMotorStepsPerFocusStep()) * getMotorStepDelay());

        log.info(
                "Total Actions: " + list.size());
        log.info(
                "Focus Steps: " + getTotalFocusSteps());
        log.info(
                "Actions per Focus Step: " + getStepsPerFocusStep());
        log.info(
                "Total Motor Steps: " + getTotalMotorSteps());
        // Prints hours, then minutes mod 60, seconds mod 60 and milliseconds mod 1000, with
        // milliseconds padded to three digits. For example, 3723456 ms prints as 01:02:03.456.
        log.info(
                "Expected time per Focus Step: " + String.format("%02d:%02d:%02d.%03d",
                        TimeUnit.MILLISECONDS.toHours(timePerFocusStep),
                        TimeUnit.MILLISECONDS.toMinutes(timePerFocusStep)
                        % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(timePerFocusStep)
                        % TimeUnit.MINUTES.toSeconds(1),
                        timePerFocusStep % TimeUnit.SECONDS.toMillis(1)));

        log.info(
                "Expected time spent stacking: " + String.format("%02d:%02d:%02d.%03d",
                        TimeUnit.MILLISECONDS.toHours(totalTimeInMilliseconds),
                        TimeUnit.MILLISECONDS.toMinutes(totalTimeInMilliseconds)
                        % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(totalTimeInMilliseconds)
                        % TimeUnit.MINUTES.toSeconds(1),
                        totalTimeInMilliseconds % TimeUnit.SECONDS.toMillis(1)));
        log.info(
                "Shutter actuations: " + getTotalShutters());

    }

    /**
     * Creates a StackTaskFocusStep from generateFullStack. Its purpose is to
     * neatly store the instructions used to move to and perform a single
     * focus slice.
     *
     * @param description
     * @param stepNumber
     * @param list
     * @return A StackTaskFocusStep
     */
    private StackTaskFocusStep createFocusStep(String description, int stepNumber, LinkedList<StackTask> list) {
        return new StackTaskFocusStep(description, 0, StackTaskType.FOCUS_STEP, stepNumber, list);
    }

    /**
     * Creates a StackTaskDelay in generateFullStack. Same purpose as
     * createMotorStep, but it sets the delay portion of that class.
     *
     * @param description
     * @param delayInMilliseconds
     * @return A delay StackTask
     */
    private StackTaskDelay createDelay(String description, int delayInMilliseconds) {
        StackTaskDelay delay = new StackTaskDelay(description, delayInMilliseconds, StackTaskType.DELAY);

        increaseTotalDelay(delayInMilliseconds);
        return delay;
    }

    /**
     * Creates a StackTaskMotorStep in generateFullStack. Same purpose as
     * createDelay, but it sets the motor step portion of that class.
     *
     * @param numberOfSteps
     * @return A StackTaskMotorStep
     */
    private StackTaskMotorStep createMotorStep(int numberOfSteps) {
        return createMotorStepDescription(numberOfSteps, motorStepString, true);
    }

    private StackTaskMotorStep createMotorStepDescription(int numberOfSteps, String description, boolean logSteps) {
        StackTaskMotorStep motorStep = new StackTaskMotorStep(description, 0, StackTaskType.MOTOR_STEP, numberOfSteps, getMotorStepDelay());
        if (logSteps) {
            increaseTotalMotorSteps(Math.abs(numberOfSteps));
        }
        return motorStep;
    }

    private StackTaskShutter createShutter() {
        StackTaskShutter shutter = new StackTaskShutter(shutterString, 0, StackTaskType.SHUTTER);
        increaseTotalShutters(1);
        return shutter;
    }

    public boolean generateFullStack() {
        // This is -1 when the stack moves forward, +1 when it moves backward and 0 when
        // motorStepsPerFocusStep is 0. For example, 20 steps per focus step gives -1.
        int inverseSignOfStackDirection = (int) Math.signum(getMotorStepsPerFocusStep() * -1);

        // clearStack leaves list null, so the null check below must stay after this block to
        // recreate the list.
        if (this.list != null && this.list.size() > 1) {
            log.severe("StackList list already exists. This should NOT happen. Call the FBI!");
            clearStack();
        }

        if (list == null) {
            list = new LinkedList<StackTask>();
        }

        if (isMoveToStart()) {
            // Only when the truncate selection is 0 is the start position reduced by the truncated
            // steps. This changes the stored startPosition, so a second call without update
            // subtracts again.
            if (getTruncateMotorSteps() == 0) {
                setStartPosition(getStartPosition() - getMotorStepsTruncated());
            }
            if (getStartPosition() != 0) {
                // The move to start is not added to totalMotorSteps.
                addTask(createMotorStepDescription(getStartPosition(), moveToStartString, false));
            }
        }

        // Backlash is taken up before the start delay and before any focus step.
        addTakeUpBacklash(inverseSignOfStackDirection);

        addTask(createDelay(delayBeforeStartString, getDelayBeforeStackStart()));

        // Used only for logging. With shutterCount 2 it is 6.
        setStepsPerFocusStep((getShutterCount() * 2) + 2);
        // Each focus step collects its own delays, shutters and move into a sub-list, run as one
        // StackTaskFocusStep.
        for (int i = 0; i < getTotalFocusSteps(); i++) {

            LinkedList<StackTask> tempFocusStepList = new LinkedList<StackTask>();

            tempFocusStepList.add(
                    createDelay(shutterPreDelayString, getDelayBeforePhoto())
            );

            tempFocusStepList.add(
                    createShutter()
            );

            if (getShutterCount() > 1) {

                for (int k = 0; k < getShutterCount() - 1; k++) {
                    tempFocusStepList.add(
                            createDelay(shutterCountDelayString, getShutterCountDelay())
                    );
                    tempFocusStepList.add(
                            createShutter()
                    );

                }
            }
            tempFocusStepList.add(
                    createDelay(shutterPostDelayString, getDelayAfterPhoto())
            );

            // no motor move after the last focus step
            if (i != getTotalFocusSteps() - 1) {
                tempFocusStepList.add(
                        createMotorStep(getMotorStepsPerFocusStep())
                );
            }

            // Step numbers start at 1.
            addTask(createFocusStep(focusStepString, i + 1, tempFocusStepList));
        }

        log.severe("Carriage return is: " + isCarriageReturn());

        if (isCarriageReturn()) {
            log.severe("Carriage is returning");
            // At this point totalMotorSteps holds only the focus-step moves, so this move reverses
            // the stack travel. For example, 9 moves of 20 steps is 180, so the return is -180.
            // It is counted by its size, so the total then becomes 360.
            addTask(createMotorStepDescription(getTotalMotorSteps() * inverseSignOfStackDirection, carriageReturnString, true));

            addTakeUpBacklash(inverseSignOfStackDirection);
        }

        return true;
    }

    /**
     * Moves away by the backlash amount and then back by the same amount, so the net travel is
     * zero. Neither move is counted in totalMotorSteps.
     */
    private void addTakeUpBacklash(int inverseSignOfStackDirection) {
        if (takeUpBacklash) {
            int backLashFirstStage = getBackLashMotorSteps() * inverseSignOfStackDirection;

            int backLashSecondStage = backLashFirstStage * -1;

            addTask(
                    createMotorStepDescription(backLashFirstStage, backlashTakeUpFirstStageString, false)
            );

            addTask(
                    createMotorStepDescription(backLashSecondStage, backlashTakeUpSecondStageString, false)
            );
        }
    }

    /**
     * Leaves list null. getList and getTotalNumberOfSteps see null until generateFullStack
     * recreates the list.
     */
    public void clearStack() {
        if (list != null) {

            list.clear();
        }
        list = null;
    }

    /**
     * @return the list
     */
    public LinkedList<StackTask> getList() {
        return list;
    }

    /**
     * @param list the list to set
     */
    public void setList(LinkedList<StackTask> list) {
        this.list = list;
    }

    /**
     * @return the moveToStart
     */
    public boolean isMoveToStart() {
        return moveToStart;
    }

    /**
     * @param moveToStart the moveToStart to set
     */
    public void setMoveToStart(boolean moveToStart) {
        this.moveToStart = moveToStart;
    }

    /**
     * @return the startPosition
     */
    public int getStartPosition() {
        return startPosition;
    }

    /**
     * @param startPosition the startPosition to set
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * @return the takeUpBacklash
     */
    public boolean isTakeUpBacklash() {
        return takeUpBacklash;
    }

    /**
     * @param takeUpBacklash the takeUpBacklash to set
     */
    public void setTakeUpBacklash(boolean takeUpBacklash) {
        this.takeUpBacklash = takeUpBacklash;
    }

    /**
     * @return the backLashMotorSteps
     */
    public int getBackLashMotorSteps() {
        return backLashMotorSteps;
    }

    /**
     * @param backLashMotorSteps the backLashMotorSteps to set
     */
    public void setBackLashMotorSteps(int backLashMotorSteps) {
        this.backLashMotorSteps = backLashMotorSteps;
    }

    /**
     * @return the delayBeforePhoto
     */
    public int getDelayBeforePhoto() {
        return delayBeforePhoto;
    }

    /**
     * @param delayBeforePhoto the delayBeforePhoto to set
     */
    public void setDelayBeforePhoto(int delayBeforePhoto) {
        this.delayBeforePhoto = delayBeforePhoto;
    }

    /**
     * @return the shutterCount
     */
    public int getShutterCount() {
        return shutterCount;
    }

    /**
     * @param shutterCount the shutterCount to set
     */
    public void setShutterCount(int shutterCount) {
        this.shutterCount = shutterCount;
    }

    /**
     * @return the shutterCountDelay
     */
    public int getShutterCountDelay() {
        return shutterCountDelay;
    }

    /**
     * @param shutterCountDelay the shutterCountDelay to set
     */
    public void setShutterCountDelay(int shutterCountDelay) {
        this.shutterCountDelay = shutterCountDelay;
    }

    /**
     * @return the delayAfterPhoto
     */
    public int getDelayAfterPhoto() {
        return delayAfterPhoto;
    }

    /**
     * @param delayAfterPhoto the delayAfterPhoto to set
     */
    public void setDelayAfterPhoto(int delayAfterPhoto) {
        this.delayAfterPhoto = delayAfterPhoto;
    }

    /**
     * @return the motorStepsPerFocusStep
     */
    public int getMotorStepsPerFocusStep() {
        return motorStepsPerFocusStep;
    }

    /**
     * @param motorStepsPerFocusStep the motorStepsPerFocusStep to set
     */
    public void setMotorStepsPerFocusStep(int motorStepsPerFocusStep) {
        this.motorStepsPerFocusStep = motorStepsPerFocusStep;
    }

    /**
     * @return the totalFocusSteps
     */
    public int getTotalFocusSteps() {
        return totalFocusSteps;
    }

    /**
     * @param totalFocusSteps the totalFocusSteps to set
     */
    public void setTotalFocusSteps(int totalFocusSteps) {
        this.totalFocusSteps = totalFocusSteps;
    }

    /**
     * @return the motorStepDelay
     */
    public int getMotorStepDelay() {
        return motorStepDelay;
    }

    /**
     * @param motorStepDelay the motorStepDelay to set
     */
    public void setMotorStepDelay(int motorStepDelay) {
        this.motorStepDelay = motorStepDelay;
    }

    /**
     * @return the carriageReturn
     */
    public boolean isCarriageReturn() {
        return carriageReturn;
    }

    /**
     * @param carriageReturn the carriageReturn to set
     */
    public void setCarriageReturn(boolean carriageReturn) {
        this.carriageReturn = carriageReturn;
    }

    /**
     * @return the delayBeforeStackStart
     */
    public int getDelayBeforeStackStart() {
        return delayBeforeStackStart;
    }

    /**
     * @param delayBeforeStackStart the delayBeforeStackStart to set
     */
    public void setDelayBeforeStackStart(int delayBeforeStackStart) {
        this.delayBeforeStackStart = delayBeforeStackStart;
    }

    /**
     * @return the truncateMotorSteps
     */
    public int getTruncateMotorSteps() {
        return truncateMotorSteps;
    }

    /**
     * @param truncateMotorSteps the truncateMotorSteps to set
     */
    public void setTruncateMotorSteps(int truncateMotorSteps) {
        this.truncateMotorSteps = truncateMotorSteps;
    }

    /**
     * @return the distanceStartEndPointRadioButton
     */
    public boolean isDistanceStartEndPointRadioButton() {
        return distanceStartEndPointRadioButton;
    }

    /**
     * @param distanceStartEndPointRadioButton the
     * distanceStartEndPointRadioButton to set
     */
    public void setDistanceStartEndPointRadioButton(boolean distanceStartEndPointRadioButton) {
        this.distanceStartEndPointRadioButton = distanceStartEndPointRadioButton;
    }

    /**
     * @return the motorStepsTruncated
     */
    public int getMotorStepsTruncated() {
        return motorStepsTruncated;
    }

    /**
     * @param motorStepsTruncated the motorStepsTruncated to set
     */
    public void setMotorStepsTruncated(int motorStepsTruncated) {
        this.motorStepsTruncated = motorStepsTruncated;
    }

    public int getTotalNumberOfSteps() {
        return list.size();
    }

    /**
     * @return the stepsPerFocusStep
     */
    public int getStepsPerFocusStep() {
        return stepsPerFocusStep;
    }

    /**
     * @param stepsPerFocusStep the stepsPerFocusStep to set
     */
    public void setStepsPerFocusStep(int stepsPerFocusStep) {
        this.stepsPerFocusStep = stepsPerFocusStep;
    }

    /**
     * @return the totalMotorSteps
     */
    public int getTotalMotorSteps() {
        return totalMotorSteps;
    }

    /**
     * @param totalMotorSteps the totalMotorSteps to set
     */
    public void setTotalMotorSteps(int totalMotorSteps) {
        this.totalMotorSteps = totalMotorSteps;
    }

    public void increaseTotalMotorSteps(int totalMotorSteps) {
        this.totalMotorSteps += totalMotorSteps;
    }

    /**
     * @return the totalDelay
     */
    public int getTotalDelay() {
        return totalDelay;
    }

    /**
     * @param totalDelay the totalDelay to set
     */
    public void setTotalDelay(int totalDelay) {
        this.totalDelay = totalDelay;
    }

    public void increaseTotalDelay(int totalDelay) {
        this.totalDelay += totalDelay;
    }

    /**
     * @return the totalShutters
     */
    public int getTotalShutters() {
        return totalShutters;
    }

    /**
     * @param totalShutters the totalShutters to set
     */
    public void setTotalShutters(int totalShutters) {
        this.totalShutters = totalShutters;
    }

    public void increaseTotalShutters(int totalShutters) {
        this.totalShutters += totalShutters;
    }

}
