/*
 * Pauses a stack for its set delay by sleeping, then marks itself completed so its caller can
 * start the next task.
 */
package fennemex;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StackTaskDelay extends StackTask {

    public StackTaskDelay(String description, int delayInMilliseconds, StackTaskType type) {
        super(description, delayInMilliseconds, type);
    }

    @Override
    public void executeTask() {
        setStartTime(new Date());
        try {
            Thread.sleep(getDelayInMilliseconds());
        } catch (InterruptedException ex) {
            Logger.getLogger(StackTaskDelay.class.getName()).log(Level.SEVERE, null, ex);

        }
        setCompleted(true);
    }

}
