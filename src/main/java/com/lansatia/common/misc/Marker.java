/*
 * Empty class with no fields or methods; it only declares a type.
 */
package com.lansatia.common.misc;

public class Marker{}
