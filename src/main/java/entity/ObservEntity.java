/*
 * Empty class with no fields or methods; only the type itself exists.
 */
package entity;

public class ObservEntity {
}
