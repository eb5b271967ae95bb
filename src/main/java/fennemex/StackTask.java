package fennemex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Base task. Each task runs on its own thread while StackTaskFocusStep polls it, so the completed
 * and failure flags are accessed through synchronized methods.
 */
public class StackTask implements Runnable {

    protected static final Logger log = Logger.getLogger(StackTask.class.getName());
    protected boolean completed = false;
    private boolean failure = false;
    protected static SimpleDateFormat dateFormat;
    private String taskDescription;

    private StackTaskType taskType;
    private int delayInMilliseconds = 0;
    protected Date startTime;
    protected Date endTime;
    private long executionTime = 0;
    private String taskCommand;
    private boolean fakingIt;
    private int totalTime;

    /**
     * The date format is static and is created by the first instance.
     */
    public StackTask() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss:SSSS a zzz");
        }
        CleanLogFormatter.setupCleanLog(log);
    }

    /**
     * totalTime starts as the delay. Subclasses overwrite it with their own expected time.
     */
    public StackTask(String description, int delayInMilliseconds, StackTaskType type) {
        this();
        setTaskType(type);
        setTaskDescription(description);
        setDelayInMilliseconds(delayInMilliseconds);
        setTotalTime(delayInMilliseconds);
    }

    /**
     * @return the delayInMilliseconds
     */
    public int getDelayInMilliseconds() {
        return delayInMilliseconds;
    }

    /**
     * @param delayInMilliseconds the delayInMilliseconds to set
     */
    public void setDelayInMilliseconds(int delayInMilliseconds) {
        // Keeps the expected time equal to the delay whenever the delay changes.
        setTotalTime(delayInMilliseconds);
        this.delayInMilliseconds = delayInMilliseconds;
    }

    public void executeTask() {

        setStartTime(new Date());
        System.out.println(getTaskDescription() + " done.");
        setEndTime(new Date());
        setCompleted(true);

    }

    private void logStart() {
        log.info("|");
        log.info(String.format("| Executing a %s at %s", getTaskDescription(), dateFormat.format(getStartTime())));
    }

    private void logFull() {
        log.info(String.format("| %s executed successfully at %s.", getTaskDescription(),
                dateFormat.format(getEndTime())));
        log.info(String.format("| Expected: %dms. Actual: %dms. Deviation: %dms. ",
                getTotalTime(),
                getExecutionTime(),
                (getExecutionTime() - getTotalTime())
        ));

    }

    /**
     * @return the completed
     */
    public synchronized boolean isCompleted() {
        return completed;
    }

    /**
     * @param completed the completed to set
     */
    public synchronized void setCompleted(boolean completed) {
        // Stamps the end time again, so the execution time reflects the moment of completion.
        setEndTime(new Date());
        this.completed = completed;
    }

    /**
     * @return the taskDescription
     */
    public String getTaskDescription() {
        return taskDescription;
    }

    /**
     * @param taskDescription the taskDescription to set
     */
    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    @Override
    public void run() {
        executeTask();
    }

    /**
     * @return the taskType
     */
    public StackTaskType getTaskType() {
        return taskType;
    }

    /**
     * @param taskType the taskType to set
     */
    public void setTaskType(StackTaskType taskType) {
        this.taskType = taskType;
    }

    /**
     * @return the startTime
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
        logStart();

    }

    /**
     * @return the endTime
     */
    public Date getEndTime() {
        return endTime;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;

        // startTime must already be set, or this dereferences null.
        setExecutionTime(endTime.getTime() - startTime.getTime());
        logFull();
    }

    /**
     * @return the executionTime
     */
    public long getExecutionTime() {
        return executionTime;
    }

    /**
     * @return the taskCommand
     */
    public String getTaskCommand() {
        return taskCommand;
    }

    /**
     * @param taskCommand the taskCommand to set
     */
    public void setTaskCommand(String taskCommand) {
        this.taskCommand = taskCommand;
    }

    /**
     * @return the fakingIt
     */
    public boolean isFakingIt() {
        return fakingIt;
    }

    /**
     * @param fakingIt the fakingIt to set
     */
    public void setFakingIt(boolean fakingIt) {
        this.fakingIt = fakingIt;
    }

    /**
     * Inverse of setFakingIt: true here means the hardware really acts.
     */
    public void setReallyStacking(boolean reallyStacking) {
        this.fakingIt = !reallyStacking;
    }

    /**
     * @return the failure
     */
    public synchronized boolean isFailure() {
        return failure;
    }

    /**
     * @param failure the failure to set
     */
    public synchronized void setFailure(boolean failure) {
        this.failure = failure;
    }

    /**
     * @return the totalTime
     */
    public int getTotalTime() {
        return totalTime;
    }

    /**
     * @param totalTime the totalTime to set
     */
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * @param executionTime the executionTime to set
     */
    public void setExecutionTime(long executionTime) {
        this.executionTime = executionTime;
    }

}
