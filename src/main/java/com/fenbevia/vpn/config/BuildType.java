/*
 * Enumerates the two kinds of build, debug and release.
 */
package com.fenbevia.vpn.config;

public enum BuildType {
    DEBUG,
    RELEASE,
}
