package com.fenbevia.vpn.config;

/**
 * Runnable that restores the certificates of the controller and continues its process.
 */
final class RestoreCertificatesRunnable implements Runnable {
  /**
   * The service check callback creating this runnable.
   */
  private ServiceCheckCallback source;

  /**
   * Creates a certificate restoring runnable.
   * 
   * @param cb
   *          the callback that owns this runnable
   */
  RestoreCertificatesRunnable(ServiceCheckCallback cb) {
    this.source = cb;
  }

  /**
   * Both calls act on the owning ServiceCheckCallback's controller. Certificates are restored
   * first, with no callback, then enabling continues.
   */
  public final void run() {
    VpnController.restoreCertificates(source.controller, null);
    VpnController.continueEnabling(source.controller);
  }
}
