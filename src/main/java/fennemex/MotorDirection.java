package fennemex;

/**
 * Only the two values shown; nothing in these files refers to it.
 */
public enum MotorDirection {

    FORWARD, BACKWARD;
}
