package fennemex;

import java.util.Date;

public class StackTaskMotorStep extends StackTask {

    private int numberOfSteps;
    private int motorDelay;

    public StackTaskMotorStep(String description, int delayInMilliseconds, StackTaskType type, int numberOfSteps, int motorStepDelay) {
        super(description, delayInMilliseconds, type);
        this.numberOfSteps = numberOfSteps;
        this.motorDelay = motorStepDelay;
        // The command text is the step count with a sign, for example "m:-20;".
        setTaskCommand("m:" + numberOfSteps + ";");
        // Expected time is the per-step delay times the count, whichever way the motor moves.
        setTotalTime(motorStepDelay * Math.abs(numberOfSteps));

    }

    @Override
    public void executeTask() {
        setStartTime(new Date());
        logStart();
        if (!isFakingIt()) {

            // A nonzero result counts as success. On zero the task is marked failed.
            if (UIFunctions.moveFocus(getNumberOfSteps()) != 0) {
                setCompleted(true);
            } else {
                log.severe("a StackTaskMotorStep failed.");
                setFailure(true);
            }
        } else {
            setCompleted(true);
        }
    }

    private void logStart() {
        log.info(
                String.format("| The motor will be moved %d steps", getNumberOfSteps())
        );
    }

    public int getMotorDelay() {
        return motorDelay;
    }

    public void setMotorDelay(int motorDelay) {
        this.motorDelay = motorDelay;
    }

    /**
     * @return the numberOfSteps
     */
    public int getNumberOfSteps() {
        return numberOfSteps;
    }

}
