/*
 * Stand-in for the Badge model of the com.valrebex.networking client library, in its plainest form: a
 * model without fields, read and written by the Stag adapters.
 */
package com.valrebex.networking.model.common;

public class Badge {
}
