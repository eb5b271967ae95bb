package fennemex;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Class StackThread extends SwingWorker
 * Calls doInBackground() which runs the macro in the background
 * Allow live updating of the GUI
 * Allows setting of event listeners for progress bars and the like
 * One thread cleans up the TaskStack, but only after all the runnables have completed.
 */
public class StackThread extends SwingWorker<Void, Void> {

	private Thread thread;
	private StackList stackList;
	private StackTask currentTask;
	private LinkedList<StackTask> stackListLinkedList;
	private boolean fakingIt;
	private static final Logger log = Logger.getLogger(StackThread.class.getName());

	/**
	 * StackThread Constructor. Grabs data from StackList Object.
	 * @param stackList StackList Object.
	 */
	public StackThread(StackList stackList) {
		// The stackList must be non-null here, because its list is read at once and that list is
		// what doInBackground walks.
		this.stackList = stackList;
		this.stackListLinkedList = this.stackList.getList();
		CleanLogFormatter.setupCleanLog(log);
}

/**
 * Cleans up references.
 * @param None
 * @return void
 */
	public void cleanUp() {
		// This only drops references. A task thread that is still running is not interrupted, so
		// call this after the worker has finished.
		this.stackListLinkedList = null;
		this.currentTask = null;
		this.stackList = null;
		this.thread = null;
	}

	/**
	* Task StackThread does its work in the background.
	A thread can be started by simply invoking execute(). 
	This method sets the state property to SwingWorker.StateValue.STARTED 
	and submits the thread for execution. 
	The thread eventually invokes doInBackground and done.
	 * Runs StackTasks from StackList Object, one thread per task.
	 * @param None
	 * @return null
	 */
	@Override
	public Void doInBackground() {
		int step = 0;
		// Tasks run in list order, one at a time. The list is whichever one was taken at
		// construction or by the last setStackList before execute.
		ListIterator<StackTask> stackIterator = stackListLinkedList.listIterator();
		log.info("Stack is now starting.");

		// The loop ends when the list is used up, a task fails or the worker is cancelled. Every
		// pass re-checks failure, completion and cancellation.
		while (true) {
			// On failure the task's thread is interrupted and dropped, and the stack stops.
			if (currentTask != null) {
				if (currentTask.isFailure()) {
					log.severe("StackTask Failure. Aborting Stack.");
					thread.interrupt();
					thread = null;
					break;
				}
			}

			// On the first pass currentTask is still null, so step == 0 stops isCompleted being
			// called on null.
			if (step == 0 || currentTask.isCompleted()) {
				step++;
				if (stackIterator.hasNext()) {
					currentTask = stackIterator.next();

					// Handle if we are just faking it.
					currentTask.setFakingIt(fakingIt);

					// Listeners get the step count before and after. The first task fires 0 to 1,
					// the second 1 to 2, and so on.
					firePropertyChange("Stack Event", step - 1, step);
					// Any previous task thread is interrupted before the next task gets a new
					// thread, so only one task thread is kept.
					if (thread != null) {
						thread.interrupt();	
					}
					thread = new Thread(currentTask);
					thread.start();
				} else {
					// At the end of the list the stack is cleared and stackList released. This
					// worker cannot run the same list again, and setStackList is needed before any
					// reuse.
					if (thread != null) {
						thread.interrupt();
						}
					thread = null;
					stackList.clearStack();
					stackList = null;
					break;
				} // end iterator
			} // end if currentTask completed
				// Cancellation is checked on every pass. Only a StackTaskFocusStep is told it was
				// cancelled; other task threads are left as they are.
				if (isCancelled()) {
					if (currentTask instanceof StackTaskFocusStep) {
						((StackTaskFocusStep) currentTask).setCancelled(true);
					}	
					break;
			} // end if isCancelled
		} // end while true
		// Void requires a return value, and null is the only one.
		return null;

	}

	/**
	 * Set StackList Object.
	 * @param StackList Object.
	 * @return void
	 */
	public void setStackList(StackList stackList) {
		// The list is read from the argument before the field is stored, so the argument must be
		// non-null. Calls made after execute do not affect the iterator already created.
		this.stackListLinkedList = stackList.getList();
		this.stackList = stackList;
	}

	/**
	 * Returs boolean fakingIt indicating whether this is just a simulation/test, or a real run.
	 * @param None.
	 * @return boolean True if simulation mode.
	 */
	public boolean isFakingIt() {
		return fakingIt;
	}

	/**
	 * Sets boolean fakingIt indicating whether this is just a simulation/test, or a real run.
	 * @param fakingIt True if simulation mode.
	 * @return void
	 */
	public void setFakingIt(boolean fakingIt) {
		// The value is copied onto each task just before that task starts, so a change takes
		// effect from the next task.
		this.fakingIt = fakingIt;
	}

	/**
	 * Sets boolean fakingIt indicating whether this is just a simulation/test, or a real run.
	 * @param reallyStacking True if not running in simulation mode.
	 * @return void
	 */
	public void setReallyStacking(boolean reallyStacking) {
		// This is the inverse of setFakingIt: true here means fakingIt is false.
		this.fakingIt = !reallyStacking;
	}

}
