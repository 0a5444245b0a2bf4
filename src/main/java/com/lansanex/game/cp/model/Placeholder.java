/*
 * Declares an empty public class with no fields or methods.
 */
package com.lansanex.game.cp.model;

public class Placeholder {
}
