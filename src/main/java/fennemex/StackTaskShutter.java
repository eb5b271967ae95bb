/*
 * Fires the camera shutter once through the shared serial port container, or only marks itself
 * done when faking. On failure it stays uncompleted, so a polling focus step sees the failure flag
 * and aborts.
 */
package fennemex;

import java.util.Date;

public class StackTaskShutter extends StackTask {

    public StackTaskShutter(String description, int delayInMilliseconds, StackTaskType type) {
        super(description, delayInMilliseconds, type);
    }

    @Override
    public void executeTask() {
        setStartTime(new Date());
        if (!isFakingIt()) {

            // A nonzero result counts as success. On zero the task is marked failed.
            if (SerialPortContainer.INSTANCE.sendShutter() != 0) {
                setCompleted(true);
            } else {
                log.severe("a StackTaskShutter failed.");
                setFailure(true);
            }
        } else {
            setCompleted(true);
        }
    }

}
