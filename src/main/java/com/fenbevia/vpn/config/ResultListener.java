package com.fenbevia.vpn.config;

import com.fenbevia.vpn.stats.ErrorMessage;

/**
 * Listener for reporting a result to a client.
 */
public interface ResultListener {
  /**
   * Reports that the execution completed successfully.
   */
  void onComplete();

  /**
   * Reports that the execution failed.
   * 
   * @param m
   *          the error that occurred
   */
  void onError(ErrorMessage m);
}
