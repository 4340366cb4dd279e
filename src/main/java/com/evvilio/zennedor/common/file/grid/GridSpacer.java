/*
 * Empty class: it declares no fields or methods.
 */
package com.evvilio.zennedor.common.file.grid;

public class GridSpacer {
}
