/*
 * Holds a label, an enabled flag and a string code for display. The code defaults to "0" and the
 * flag to false unless the four-argument constructor sets them. No constructor stores its int
 * argument.
 */
package com.fenbevia.vpndefender.view;

public final class InfoItem {
  private String code;
  private boolean enabled;
  private String label;

  public InfoItem() {
    this.code = "0";
    this.enabled = false;
  }

  public InfoItem(final String label, final int n) {
    this.code = "0";
    this.enabled = false;
    this.label = label;
  }

  public InfoItem(final String label, final int n, final boolean enabled, final String code) {
    this.code = "0";
    this.enabled = false;
    this.label = label;
    this.enabled = enabled;
    this.code = code;
  }

  public final String getLabel() {
    return this.label;
  }

  public final String getCode() {
    return this.code;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }
}
