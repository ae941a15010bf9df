/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenterex;

public class RequestCodec {
}
