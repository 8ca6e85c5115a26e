/*
 * Task contract for the thread manager: run executes on a worker thread.
 */
package vallavia.cenmapsdk.android.control;

interface ICNThreadMsg {
	int run();
}
