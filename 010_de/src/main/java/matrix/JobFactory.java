/*
 * Supplies new Job instances to a JobCache when its pool is empty.
 */
package matrix;

public interface JobFactory {
	Job create();
}
