/*
 * Three-valued enum of lock states, carrying no fields or methods.
 */
package app.db.retry;

public enum LockState {
	IDLE,
	HOLDING_LOCK,
	FORCED
}
