/*
 * Creates new RepaintJob instances for that class's cache when its pool runs empty.
 */
package matrix;

class RepaintJobFactory implements JobFactory {
	public Job create() {
		return new RepaintJob();
	}
}
