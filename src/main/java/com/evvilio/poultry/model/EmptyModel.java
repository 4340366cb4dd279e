/*
 * Declares an empty class with no fields or behaviour of its own.
 */
package com.evvilio.poultry.model;

public class EmptyModel {

}
