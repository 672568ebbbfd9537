/*
 * Creates new RepaintAllJob instances for that class's cache when its pool runs empty.
 */
package matrix;

class RepaintAllJobFactory implements JobFactory {
	public Job create() {
		return new RepaintAllJob();
	}
}
