/*
 * Declares an empty class with no fields or methods.
 */
package com.evvilio.zennedor.common.file.grid;

public class Placeholder {
}
