/*
 * Stand-in for the Feature model of the com.valrebex.networking client library, in its plainest form: a
 * model without fields, read and written by the Stag adapters.
 */
package com.valrebex.networking.model;

public class Feature {
}
