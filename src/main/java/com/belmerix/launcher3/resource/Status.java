package com.belmerix.launcher3.resource;

/**
 * Status of a resource.
 */
public enum Status {
    /**
     * The factories in Resource set a message only for ERROR.
     */
    SUCCESS,
    ERROR,
    LOADING
}
