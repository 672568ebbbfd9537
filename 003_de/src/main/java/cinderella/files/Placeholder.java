/*
 * Public class with no fields or methods.
 */
package cinderella.files;

public class Placeholder {
}
