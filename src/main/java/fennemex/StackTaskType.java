package fennemex;

/**
 * Enumeration of types of StackTask
 */
public enum StackTaskType {
	
	/**
	 * Each constant names one kind of StackTask, so a new task kind needs its own entry here.
	 */
	GENERIC,
	DELAY,
	MOTOR_STEP,
	SHUTTER,
	FOCUS_STEP;

}
