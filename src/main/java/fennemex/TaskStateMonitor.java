package fennemex;

/**
 * 
 * A model to monitor the state of both the Controller (StackableController object presumably) and 
 * the TimerTasks running in parallel, as both need to be completed before the controller wants to 
 * decide what to do next.
 *
 */
public class TaskStateMonitor {
	
	/**
	 * Both flags must be true before checkReady reports ready. Neither one alone is enough.
	 */
	private boolean controllerConfirmed;
	private boolean timerFinished;
	
	/**
	 * Constructor for TaskStateMoniter, initializes values.
	 * @param controllerConfirmed boolean.
	 * @param timerFinished boolean.
	 */
	public TaskStateMonitor(boolean controllerConfirmed, boolean timerFinished) {
		// The starting state comes from the caller; passing true for both makes checkReady true at
		// once.
		this.controllerConfirmed = controllerConfirmed;
		this.timerFinished = timerFinished;
	}
	
	/**
	 * Retrieves current state of controller.
	 * @param None.
	 * @return boolean controllerConfirmed True if Controller State is Ready.
	 */
	public boolean isControllerConfirmed() {
		return controllerConfirmed;
	}
	
	/**
	 * Sets current state of controller.
	 * @param controllerConfirmed boolean.
	 * @return void
	 */
	public void setControllerConfirmed(boolean controllerConfirmed) {
		this.controllerConfirmed = controllerConfirmed;
	}
	
	/**
	 * Retrieves current state of timer.
	 * @param None.
	 * @return boolean timerFinished True if Timer has finished.
	 */
	public boolean isTimerFinished() {
		return timerFinished;
	}
	
	/**
	 * Sets current state of timer.
	 * @param timerFinished boolean.
	 * @return void
	 */
	public void setTimerFinished(boolean timerFinished) {
		this.timerFinished = timerFinished;
	}
	
	/**
	 * Checks that controller and timer states are ready.
	 * @param None.
	 * @return boolean True if Controller and Timer State is Ready.
	 */
	public boolean checkReady(){
		// This is true only when both flags are set, whichever one was set first.
		return (controllerConfirmed && timerFinished);
	}
	/**
	 * Resets controller and timer states to false.
	 * @param None.
	 * @return void
	 */
	public void reset(){
		// Both flags are cleared, so the next cycle has to wait for the timer and the controller
		// again.
		this.setTimerFinished(false);
		this.setControllerConfirmed(false);
	}
}
