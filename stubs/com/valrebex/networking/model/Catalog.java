/*
 * Stand-in for the Catalog model of the com.valrebex.networking client library, in its plainest form: a
 * model without fields, read and written by the Stag adapters.
 */
package com.valrebex.networking.model;

public class Catalog {

    /** A catalog page, a model of its own. */
    public static class Page {
    }
}
