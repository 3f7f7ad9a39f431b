/*
 * Declares an empty class with no fields or methods.
 */
package com.lannetro.simulation.core;

public class Shelf {
}
