/*
 * Empty class with no fields or methods; it only names a type.
 */
package com.evvilio.network.api;

public class FileUploadAndPrintData {
}
