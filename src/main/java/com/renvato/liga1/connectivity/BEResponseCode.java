/*
 * Only two outcomes, passed to a fragment's onResponse.
 */
package com.renvato.liga1.connectivity;

/**
 * The outcome of a back-end request, handed to BaseFragment.onResponse.
 */
public enum BEResponseCode {
    OK,
    ERROR
}
