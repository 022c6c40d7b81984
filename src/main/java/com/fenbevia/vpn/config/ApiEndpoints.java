package com.fenbevia.vpn.config;

public class ApiEndpoints {

  private final BuildType buildType = BuildType.RELEASE;
  private String baseUrl = System.getProperty("vpn.api.url", "https://api.service.example/");
  private String apiVersion = "2014-07-16/";

  public boolean isDebug() {
    // True for a DEBUG build or for any non-production base URL. isRelease needs both RELEASE and
    // production.
    return buildType == BuildType.DEBUG ? true : !isProduction();
  }

  public boolean isRelease() {
    return (buildType == BuildType.RELEASE) && isProduction();
  }

  /**
   * The server's version was already found newer; only a release build on production takes
   * updates from the store.
   */
  public boolean hasNewVersion() {
    return isRelease();
  }

  /**
   * Production means the base URL contains no hyphen; apiVersion is not checked.
   */
  public boolean isProduction() {
    return baseUrl.contains("-") ? false : true;
  }

  /**
   * @return the baseUrl
   */
  public String getBaseUrl() {
    return baseUrl;
  }

  /**
   * @return the apiVersion
   */
  public String getApiVersion() {
    return apiVersion;
  }

  /**
   * @return the buildType
   */
  public BuildType getBuildType() {
    return buildType;
  }

  /**
   * Both parts end with "/", so callers append a bare path such as "device_bind".
   */
  public String getFullUrl() {
    return getBaseUrl() + getApiVersion();
  }
}
