/*
 * An empty class with no fields or methods.
 */
package com.evvilio.zennedor.ui.widget;

public class Placeholder {
}
