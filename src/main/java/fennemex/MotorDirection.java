package fennemex;

/**
 * Only the two values shown; intiateController compares a direction with their ordinals.
 */
public enum MotorDirection {

    FORWARD, BACKWARD;
}
