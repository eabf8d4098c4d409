package com.zalralix.util;

/**
 * Base class for credentials used to login
 *
 */
public abstract class MLoginCredentials {

}
