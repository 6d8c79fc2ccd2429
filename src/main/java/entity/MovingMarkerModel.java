/*
 * Empty class with no fields or methods; it only declares the type.
 */
package entity;

public class MovingMarkerModel {
}
