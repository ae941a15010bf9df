package com.fenterex.lib.model;

/**
 * The base of the SDK's order types; {@code LSOrder} carries the fields.
 */
public class BaseOrder {
}
