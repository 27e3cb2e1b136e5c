/*
 * Empty class with no fields or methods; it holds nothing at run time.
 */
package net.velsalin.bm.constant;

public class Params {
}
