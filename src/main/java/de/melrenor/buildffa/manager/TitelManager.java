/*
 * Declares an empty public class with no fields or methods.
 */
package de.melrenor.buildffa.manager;

public class TitelManager {
}
