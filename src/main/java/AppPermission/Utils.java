/*
 * Declares an empty public class named Utils, with no fields or methods.
 */
package AppPermission;

public class Utils {
}
